// Stand-in for Minecraft's LivingEntity, with no attributes.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_1309 {
    public final class_1799[] hands;
    private final class_1937 world;
    private final UUID uuid = UUID.randomUUID();
    private class_1799 active = class_1799.field_8037;
    private class_1268 activeHand = class_1268.field_5808;
    private int useTimeLeft;

    protected class_1309(class_1937 world, class_1799[] hands) {
        this.world = world;
        this.hands = hands;
    }

    public UUID method_5667() { return uuid; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world.server; }
    public class_1799 method_5998(class_1268 hand) { return hands[hand.ordinal()]; }
    public class_1799 method_6047() { return hands[0]; }
    public class_1799 method_6079() { return hands[1]; }
    public boolean method_6115() { return !active.method_7960(); }
    public class_1799 method_6030() { return active; }
    public class_1268 method_6058() { return activeHand; }
    public int method_6014() { return useTimeLeft; }
    /**
     * Give null and 0.0 for any attribute, unlike Minecraft.
     */
    public class_1324 method_5996(class_6880<class_1320> attribute) { return null; }
    public double method_45325(class_6880<class_1320> attribute) { return 0.0; }

    public void method_6019(class_1268 hand) {
        activeHand = hand;
        active = method_5998(hand);
        useTimeLeft = active.method_7935(this);
    }

    public void method_6021() {
        active = class_1799.field_8037;
        useTimeLeft = 0;
    }

    public void method_6075() {
        active.method_7930(world, this, useTimeLeft);
        method_6021();
    }

    /**
     * Only counts down; Minecraft also runs the item's use step and drops a use whose hand stack
     * changed.
     */
    public void tick() {
        if (method_6115()) useTimeLeft--;
    }
}
