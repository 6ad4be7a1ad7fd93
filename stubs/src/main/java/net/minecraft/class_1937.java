// Stand-in for Minecraft's World.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    public final boolean field_9236;
    public final MinecraftServer server;

    public class_1937(MinecraftServer server) {
        this.server = server;
        this.field_9236 = server == null;
    }
}
