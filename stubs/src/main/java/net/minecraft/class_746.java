// Stand-in for Minecraft's ClientPlayerEntity, synced to its server player.
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_3222 server;

    public class_746(class_3222 server) {
        // Shares the server player's hands and cooldowns, whereas Minecraft keeps separate synced
        // copies.
        super(new class_1937(null), server.hands, server.method_7357());
        this.server = server;
    }

    @Override
    public void tick() {
        if (!server.method_6115()) method_6021();
        super.tick();
    }
}
