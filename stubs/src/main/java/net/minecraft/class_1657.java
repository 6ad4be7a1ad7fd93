// Stand-in for Minecraft's PlayerEntity.
package net.minecraft;

public class class_1657 extends class_1309 {
    private final class_1796 cooldowns;

    /**
     * Cooldowns are passed in here, whereas Minecraft's PlayerEntity creates its own manager.
     */
    protected class_1657(class_1937 world, class_1799[] hands, class_1796 cooldowns) {
        super(world, hands);
        this.cooldowns = cooldowns;
    }

    public class_1796 method_7357() { return cooldowns; }
}
