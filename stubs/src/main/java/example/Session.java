// The example, a stand-in for Fabric Loader and a game: starts the mod as the loader does, joins a player, plays.
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public final class Session {
    public final MinecraftServer server = new MinecraftServer();
    public final class_3222 player = new class_3222(server);
    public final class_310 client = new class_310();

    public Session(class_1792 item) {
        Event.reset();
        JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(Session.class.getResourceAsStream("/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints");
        // Each entry is read as a plain class name; Fabric Loader also accepts an object with an
        // adapter and a value, which getAsString cannot read.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(name)).onInitialize();
        for (JsonElement name : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(name)).onInitializeClient();
        client.method_1574();
        player.hands[0] = new class_1799(item);
        client.field_1724 = new class_746(player);
    }

    private static Object create(JsonElement name) {
        try {
            return Class.forName(name.getAsString()).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void press() {
        client.field_1761.method_2919(client.field_1724, class_1268.field_5808);
    }

    public void tick() {
        server.tick();
        client.method_1574();
        List<int[]> fills = client.hud.fills;
        if (!fills.isEmpty()) {
            int[] bar = fills.get(fills.size() - 1);
            server.log("bar " + (bar[2] - bar[0]) + " " + Integer.toHexString(bar[4]));
        }
    }

    public void play(int holdTicks, int ticks) {
        press();
        for (int t = 1; t <= ticks; t++) {
            tick();
            boolean using = client.field_1724.method_6115();
            if (t < holdTicks && t % 4 == 0 && !using) press();
            if (t == holdTicks && using) client.field_1761.method_2897(client.field_1724);
        }
    }

    public static void main(String[] args) {
        boolean attack = args[0].equals("attack");
        String name = args[attack ? 1 : 0];
        Session session = new Session(name.equals("bow") ? new class_1753() : name.equals("crossbow") ? new class_1764() : new class_1792());
        if (attack) {
            class_1269 result = AttackBlockCallback.EVENT.invoker().interact(session.player, session.player.method_37908(), class_1268.field_5808, null, null);
            System.out.println(result == class_1269.field_5814 ? "FAIL" : "PASS");
            return;
        }
        int holdTicks = Integer.parseInt(args[1]);
        session.play(holdTicks, args.length > 2 ? Integer.parseInt(args[2]) : holdTicks + 20);
        session.server.log.forEach(System.out::println);
    }
}
