// Stand-in for Minecraft's ItemCooldownManager, logging each one set.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class class_1796 {
    private final Map<class_1792, Integer> ticksLeft = new HashMap<>();
    private final MinecraftServer server;

    public class_1796(MinecraftServer server) { this.server = server; }

    public boolean method_7904(class_1792 item) { return ticksLeft.getOrDefault(item, 0) > 0; }

    public void method_7906(class_1792 item, int ticks) {
        ticksLeft.put(item, ticks);
        server.log("cooldown " + ticks);
    }

    /**
     * Expired entries stay, counting below zero; vanilla removes them.
     */
    public void tick() { ticksLeft.replaceAll((item, ticks) -> ticks - 1); }
}
