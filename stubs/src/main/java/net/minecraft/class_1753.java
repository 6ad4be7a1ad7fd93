// Stand-in for Minecraft's BowItem: releases log power min(1, drawn/20).
package net.minecraft;

public class class_1753 extends class_1811 {
    @Override
    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8953; }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) { return 72000; }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        user.method_6019(hand);
        return class_1271.method_22428(user.method_5998(hand));
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int useTimeLeft) {
        // Linear here, whereas Minecraft's BowItem curves it: f = t/20, then (f*f + 2f)/3, capped
        // at 1.
        float power = Math.min(1.0f, (method_7881(stack, user) - useTimeLeft) / 20.0f);
        if (power >= 0.1f && !world.field_9236) world.server.log("shot bow " + power);
    }
}
