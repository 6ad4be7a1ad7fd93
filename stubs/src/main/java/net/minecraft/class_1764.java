// Stand-in for Minecraft's CrossbowItem: 25-tick pull.
package net.minecraft;

public class class_1764 extends class_1811 {
    public static boolean method_7781(class_1799 stack) { return stack.charged; }

    /**
     * Always 25 here, whereas Minecraft's CrossbowItem shortens the pull with Quick Charge.
     */
    public static int method_7775(class_1799 stack, class_1309 user) { return 25; }

    @Override
    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8947; }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) { return method_7775(stack, user) + 3; }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!stack.charged) {
            user.method_6019(hand);
        } else if (!world.field_9236) {
            stack.charged = false;
            world.server.log("shot crossbow 1.0");
        }
        return class_1271.method_22428(stack);
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int useTimeLeft) {
        if (!world.field_9236 && method_7881(stack, user) - useTimeLeft >= method_7775(stack, user)) stack.charged = true;
    }
}
