// Stand-in for Minecraft's MinecraftServer and the session log.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.*;

public class MinecraftServer {
    public final List<String> log = new ArrayList<>();
    private final class_3324 players = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int ticks;

    public int method_3780() { return ticks; }
    public class_3324 method_3760() { return players; }
    public void execute(Runnable task) { tasks.add(task); }
    public void log(String line) { log.add(ticks + " " + line); }

    public void tick() {
        ticks++;
        while (!tasks.isEmpty()) tasks.remove().run();
        players.method_14571().forEach(class_3222::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
