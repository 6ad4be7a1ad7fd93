/*
 * Wires up the client side. AutoDraw.tick runs after every client tick, a HUD callback draws a
 * charge bar from AutoDraw's progress, and a use-item callback rules on each item use before the
 * normal use starts. That callback passes off the client world and swallows uses while AutoDraw
 * waits for a crossbow load. When outOfCombatInstantShot allows it, the callback turns a use into
 * an opening-shot request instead. Nothing is cached here: AutoDraw and ModConfig are read on
 * every call.
 */
package com.yourname.intervalbow.client;

import com.yourname.intervalbow.config.ModConfig;
import com.yourname.intervalbow.net.OpeningShotPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_1839;

public class IntervalBowClient implements ClientModInitializer {

    private static final int BAR_WIDTH = 40;
    private static final int BACKGROUND_COLOR = 0x80000000;
    private static final int DRAWING_COLOR = 0xFFFFFFFF;
    private static final int FULL_COLOR = 0xFF55FF55;

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(AutoDraw::tick);

        HudRenderCallback.EVENT.register((context, tickCounter) -> {
            if (!ModConfig.chargeBarEnabled || !AutoDraw.isActive()) return;
            int x = context.method_51421() / 2 - BAR_WIDTH / 2;
            int y = context.method_51443() - 30;
            context.method_25294(x, y, x + BAR_WIDTH, y + 3, BACKGROUND_COLOR);
            // Drawn over the background fill, Math.round(40 * progress) wide, so a progress of 0.5
            // fills 20 of the 40, and it turns FULL_COLOR only at full draw.
            context.method_25294(x, y, x + Math.round(BAR_WIDTH * AutoDraw.progress()), y + 3,
                    AutoDraw.isFullyDrawn() ? FULL_COLOR : DRAWING_COLOR);
        });

        // CONSUME on the client sends no use to the server and starts no vanilla draw.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            if (!world.field_9236) return class_1271.method_22430(stack);

            if (AutoDraw.awaitingCrossbowLoad()) return class_1271.method_22428(stack);

            // The request is sent only when the option is on, the use action is field_8953, no use
            // is under way and the item is not cooling down; the payload's flag is true only for
            // field_5810.
            if (ModConfig.outOfCombatInstantShot && stack.method_7976() == class_1839.field_8953
                    && !player.method_6115() && !player.method_7357().method_7904(stack.method_7909())) {
                ClientPlayNetworking.send(new OpeningShotPayload(hand == class_1268.field_5810));
                return class_1271.method_22428(stack);
            }
            return class_1271.method_22430(stack);
        });
    }
}
