// Stand-in for Minecraft's MinecraftClient.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_310 {
    public static class_310 instance;
    public class_746 field_1724;
    public final class_636 field_1761 = new class_636();
    public final class_332 hud = new class_332();

    public class_310() { instance = this; }

    public void method_1574() {
        if (field_1724 != null) field_1724.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        hud.fills.clear();
        // The HUD is drawn once per tick with a null counter here, whereas Minecraft draws it
        // every frame.
        HudRenderCallback.EVENT.invoker().onHudRender(hud, null);
    }
}
