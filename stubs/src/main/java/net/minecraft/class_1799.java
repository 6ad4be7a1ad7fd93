// Stand-in for Minecraft's ItemStack.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(new class_1792());
    public boolean charged;
    private final class_1792 item;

    public class_1799(class_1792 item) { this.item = item; }

    /**
     * Only the shared constant counts as empty here, whereas Minecraft's ItemStack also treats air
     * or a zero count as empty.
     */
    public boolean method_7960() { return this == field_8037; }
    public class_1792 method_7909() { return item; }
    public class_1839 method_7976() { return item.method_7853(this); }
    public int method_7935(class_1309 user) { return item.method_7881(this, user); }

    public class_1271<class_1799> method_7913(class_1937 world, class_1657 user, class_1268 hand) {
        return item.method_7836(world, user, hand);
    }

    public void method_7930(class_1937 world, class_1309 user, int useTimeLeft) {
        item.method_7840(this, world, user, useTimeLeft);
    }
}
