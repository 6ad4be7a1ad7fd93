// Stand-in for Minecraft's ServerPlayerEntity.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;

    public class_3222(MinecraftServer server) {
        super(new class_1937(server), new class_1799[] {class_1799.field_8037, class_1799.field_8037}, new class_1796(server));
        field_13995 = server;
        // Registers itself here, whereas in Minecraft the PlayerManager adds players when they
        // join.
        server.method_3760().method_14571().add(this);
    }

    @Override
    public void tick() {
        super.tick();
        method_7357().tick();
    }
}
