/*
 * Server-side handling of drawn weapons, meaning items whose use action is field_8953 or
 * field_8947. Fabric callbacks intercept item use and block attacks, then either record a timed
 * charge (legacy mode) or fire at once and keep firing while use is held (instant interval mode).
 * Per-player state lives in two concurrent maps keyed by UUID, and onServerTick drains them at the
 * end of every server tick. A client payload can request a single opening shot. ALLOW_RELEASE_ONCE
 * lets the mod's own releases past shouldSuppressRelease, which otherwise returns true for drawn
 * weapons while auto-charge-on-tap is off.
 */
package com.yourname.intervalbow;

import com.yourname.intervalbow.config.ModConfig;
import com.yourname.intervalbow.net.OpeningShotPayload;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1811;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class IntervalBowMod implements ModInitializer {

    /**
     * Holds at most one pending charge per player, because computeIfAbsent keeps a repeated use
     * from restarting the timer; tickLegacyStates removes an entry once it fires or stops
     * matching.
     */
    private static final Map<UUID, LegacyChargeState> LEGACY_CHARGING = new ConcurrentHashMap<>();
    /**
     * Holds players in instant interval mode who are still using the item; each new use replaces
     * the entry rather than merging with it.
     */
    private static final Map<UUID, RapidFireState> RAPID_FIRE = new ConcurrentHashMap<>();

    // Players whose next release is triggered by the mod itself and must not be suppressed.
    private static final Set<UUID> ALLOW_RELEASE_ONCE = ConcurrentHashMap.newKeySet();

    /**
     * These two actions are the ones the rest of the code routes to its bow paths (field_8953) and
     * crossbow paths (field_8947).
     */
    public static boolean isDrawnWeapon(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (!(stack.method_7909() instanceof class_1811)) return false;

        class_1839 action = stack.method_7976();
        return action == class_1839.field_8953 || action == class_1839.field_8947;
    }

    /**
     * Checks the item currently being used, not merely held; a null player or no active use yields
     * false.
     */
    public static boolean shouldIgnoreUseSlowdown(class_1657 player) {
        if (!ModConfig.noSlowWhileDrawing) return false;
        if (player == null || !player.method_6115()) return false;
        return isDrawnWeapon(player.method_6030());
    }

    /**
     * Non-weapon stacks are never suppressed. The pass is consumed by remove, so each add lets
     * exactly one later check return false.
     */
    public static boolean shouldSuppressRelease(class_1657 player, class_1799 stack) {
        if (!isDrawnWeapon(stack)) return false;
        if (ModConfig.autoChargeOnTap) return false;

        if (ALLOW_RELEASE_ONCE.remove(player.method_5667())) {
            return false;
        }
        return true;
    }

    @Override
    public void onInitialize() {
        // Config is loaded before any callback is registered, so handlers read loaded values from
        // the first event.
        ModConfig.load();

        // The payload type must be registered for the client-to-server direction before a receiver
        // can be attached to its ID.
        PayloadTypeRegistry.playC2S().register(OpeningShotPayload.ID, OpeningShotPayload.CODEC);

        // The shot is handed to execute on the player's field_13995, so fireOpeningShot runs as a
        // scheduled task rather than inline in the receiver.
        ServerPlayNetworking.registerGlobalReceiver(OpeningShotPayload.ID, (payload, context) ->
                context.player().field_13995.execute(() -> fireOpeningShot(context.player(), payload.offHand())));

        // A drawn weapon in the attacking hand gets field_5814; every other stack gets field_5811.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            class_1799 stack = player.method_5998(hand);
            if (isDrawnWeapon(stack)) {
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // Order of checks: empty stacks, non-weapons and auto-charge-on-tap all return
        // method_22430; otherwise instant interval mode takes precedence over the legacy timed
        // charge.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            if (stack.method_7960()) {
                return class_1271.method_22430(stack);
            }

            if (!isDrawnWeapon(stack)) {
                return class_1271.method_22430(stack);
            }

            class_1839 action = stack.method_7976();

            if (ModConfig.autoChargeOnTap) {
                return class_1271.method_22430(stack);
            }

            if (ModConfig.instantIntervalMode) {
                return handleInstantIntervalUse(player, world, hand, stack, action);
            }

            return handleLegacyUse(player, world, hand, stack, action);
        });

        ServerTickEvents.END_SERVER_TICK.register(this::onServerTick);
    }

    /**
     * Fires only if the config allows it, the chosen hand holds a field_8953 weapon that is off
     * cooldown, and no use is already active. The release pass is added before method_6019,
     * method_7840 with 0 and method_6021, so the release is not suppressed; the cooldown is
     * applied afterwards.
     */
    private void fireOpeningShot(class_3222 player, boolean offHand) {
        if (!ModConfig.outOfCombatInstantShot) return;

        class_1268 hand = offHand ? class_1268.field_5810 : class_1268.field_5808;
        class_1799 stack = player.method_5998(hand);
        if (!isDrawnWeapon(stack)) return;

        class_1839 action = stack.method_7976();
        if (action != class_1839.field_8953) return;
        if (player.method_7357().method_7904(stack.method_7909())) return;
        if (player.method_6115()) return;

        ALLOW_RELEASE_ONCE.add(player.method_5667());
        player.method_6019(hand);
        stack.method_7909().method_7840(stack, player.method_37908(), player, 0);
        player.method_6021();
        applyCooldown(player, stack);
    }

    /**
     * Legacy mode never fires here; on the server it only records a deadline, and it always
     * returns method_22430. Negative pull ticks clamp to 0, so a use at server tick 1000 with pull
     * -5 gets endTick 1000 and fires at the end of that same tick.
     */
    private class_1271<class_1799> handleLegacyUse(class_1657 player, class_1937 world,
                                                   class_1268 hand, class_1799 stack, class_1839 action) {
        if (player.method_7357().method_7904(stack.method_7909())) {
            return class_1271.method_22430(stack);
        }

        if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
            LEGACY_CHARGING.computeIfAbsent(serverPlayer.method_5667(), ignored -> {
                int pullTicks = action == class_1839.field_8947
                        ? getCrossbowPull(stack, serverPlayer)
                        : ModConfig.chargeTicks;

                long endTick = serverPlayer.method_5682().method_3780() + Math.max(0, pullTicks);
                return new LegacyChargeState(endTick, hand, action);
            });
        }

        return class_1271.method_22430(stack);
    }

    /**
     * Use starts on both sides. On the server, the first shot fires immediately and sets the
     * cooldown that spaces the later shots made by tickRapidFireStates.
     */
    private class_1271<class_1799> handleInstantIntervalUse(class_1657 player, class_1937 world,
                                                            class_1268 hand, class_1799 stack, class_1839 action) {
        if (player.method_7357().method_7904(stack.method_7909())) {
            // The same result is returned on cooldown and after firing, and use only starts when
            // the weapon is off cooldown. SUCCESS on the client sends the use to the server.
            return class_1271.method_29237(stack, world.field_9236);
        }

        player.method_6019(hand);

        if (!world.field_9236 && player instanceof class_3222 serverPlayer) {
            RAPID_FIRE.put(serverPlayer.method_5667(), new RapidFireState(hand, action));
            fireInstantShot(serverPlayer, stack, hand, action);
        }

        return class_1271.method_29237(stack, world.field_9236);
    }

    private void onServerTick(MinecraftServer server) {
        tickLegacyStates(server);
        tickRapidFireStates(server);
    }

    /**
     * A charge is dropped without firing if use stopped, the hand now holds a stack with another
     * action or a non-weapon, or the item went on cooldown. Only players in the server's player
     * list are visited.
     */
    private void tickLegacyStates(MinecraftServer server) {
        if (LEGACY_CHARGING.isEmpty()) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            LegacyChargeState state = LEGACY_CHARGING.get(player.method_5667());
            if (state == null) continue;

            if (!player.method_6115()) {
                LEGACY_CHARGING.remove(player.method_5667());
                continue;
            }

            class_1799 stack = player.method_5998(state.hand);
            if (!isMatchingWeapon(stack, state.useAction)) {
                LEGACY_CHARGING.remove(player.method_5667());
                continue;
            }
            if (player.method_7357().method_7904(stack.method_7909())) {
                LEGACY_CHARGING.remove(player.method_5667());
                continue;
            }
            // With endTick 1020, ticks up to 1019 keep the entry and tick 1020 fires.
            if (server.method_3780() < state.endTick) continue;

            // Both release paths add a release pass first; the cooldown and the removal of the
            // entry follow whichever path ran.
            if (state.useAction == class_1839.field_8953) {
                autoReleaseBow(player);
            } else {
                autoFireCrossbowAfterLoad(player, stack, state.hand);
            }

            applyCooldown(player, stack);
            LEGACY_CHARGING.remove(player.method_5667());
        }

    }

    /**
     * An entry ends when interval mode is off, use stops, the used hand changes or the stack no
     * longer matches. While on cooldown the entry is kept without firing, so cooldownTicks sets
     * the firing interval; with cooldownTicks at 0 a shot fires every tick.
     */
    private void tickRapidFireStates(MinecraftServer server) {
        if (RAPID_FIRE.isEmpty()) return;

        for (class_3222 player : server.method_3760().method_14571()) {
            RapidFireState state = RAPID_FIRE.get(player.method_5667());
            if (state == null) continue;

            if (!ModConfig.instantIntervalMode || !player.method_6115() || player.method_6058() != state.hand) {
                RAPID_FIRE.remove(player.method_5667());
                continue;
            }

            class_1799 stack = player.method_5998(state.hand);
            if (!isMatchingWeapon(stack, state.useAction)) {
                RAPID_FIRE.remove(player.method_5667());
                continue;
            }
            if (player.method_7357().method_7904(stack.method_7909())) continue;

            fireInstantShot(player, stack, state.hand, state.useAction);
        }
    }

    /**
     * An empty stack returns false before its use action is read.
     */
    private boolean isMatchingWeapon(class_1799 stack, class_1839 expectedAction) {
        if (stack.method_7960()) return false;
        return stack.method_7976() == expectedAction && isDrawnWeapon(stack);
    }

    private void fireInstantShot(class_3222 player, class_1799 stack, class_1268 hand, class_1839 action) {
        if (action == class_1839.field_8953) {
            fireFullPowerBow(player, stack);
        } else {
            fireReadyCrossbow(player, stack, hand);
        }
        applyCooldown(player, stack);
    }

    /**
     * Makes the same method_7840 call with 0 that fireOpeningShot uses.
     */
    private void fireFullPowerBow(class_3222 player, class_1799 stack) {
        stack.method_7909().method_7840(stack, player.method_37908(), player, 0);
    }

    /**
     * A throw from method_7836 is swallowed, so the reload after it still runs.
     */
    private void fireReadyCrossbow(class_3222 player, class_1799 stack, class_1268 hand) {
        ensureCrossbowLoaded(player, stack);
        try {
            stack.method_7909().method_7836(player.method_37908(), player, hand);
        } catch (Throwable ignored) {}
        // Reload right away so the next interval shot is ready.
        ensureCrossbowLoaded(player, stack);
    }

    /**
     * Loading is skipped only for a class_1764 that method_7781 reports as loaded; any other item
     * always gets method_7840, and its exceptions are ignored.
     */
    private void ensureCrossbowLoaded(class_3222 player, class_1799 stack) {
        if (stack.method_7909() instanceof class_1764 && class_1764.method_7781(stack)) {
            return;
        }
        try {
            stack.method_7909().method_7840(stack, player.method_37908(), player, 0);
        } catch (Throwable ignored) {}
    }

    /**
     * A zero or negative cooldownTicks sets no cooldown.
     */
    private void applyCooldown(class_3222 player, class_1799 stack) {
        if (ModConfig.cooldownTicks > 0) {
            player.method_7357().method_7906(stack.method_7909(), ModConfig.cooldownTicks);
        }
    }

    /**
     * The pass must be added before method_6075 so the release it triggers is not suppressed.
     */
    private void autoReleaseBow(class_3222 player) {
        ALLOW_RELEASE_ONCE.add(player.method_5667());
        player.method_6075();
    }

    /**
     * Releases with a pass, then calls method_7836 on the same hand; exceptions from that call are
     * ignored.
     */
    private void autoFireCrossbowAfterLoad(class_3222 player, class_1799 stack, class_1268 hand) {
        ALLOW_RELEASE_ONCE.add(player.method_5667());
        player.method_6075();

        try {
            stack.method_7909().method_7836(player.method_37908(), player, hand);
        } catch (Throwable ignored) {}
    }

    /**
     * Order of sources: crossbowChargeTicks when auto pull time is off; method_7775 for
     * class_1764; a reflected getPullTime returning an Integer; a positive method_7935; and
     * finally crossbowChargeTicks. A reflective lookup that fails moves on to the next step.
     */
    private int getCrossbowPull(class_1799 stack, class_1657 player) {
        if (!ModConfig.crossbowAutoPullTime) {
            return ModConfig.crossbowChargeTicks;
        }

        if (stack.method_7909() instanceof class_1764) {
            return class_1764.method_7775(stack, player);
        }

        // Modded crossbows may expose their own pull time method.
        try {
            Method method = stack.method_7909().getClass().getMethod("getPullTime", class_1799.class, class_1309.class);
            Object result = method.invoke(stack.method_7909(), stack, player);
            if (result instanceof Integer pullTicks) {
                return pullTicks;
            }
        } catch (Throwable ignored) {}

        int maxUse = stack.method_7935(player);
        if (maxUse > 0) {
            return maxUse;
        }

        return ModConfig.crossbowChargeTicks;
    }

    /**
     * Snapshot of one timed charge: the server tick at which it fires, plus the hand and action
     * that are checked on every tick before it fires.
     */
    private static final class LegacyChargeState {
        private final long endTick;
        private final class_1268 hand;
        private final class_1839 useAction;

        private LegacyChargeState(long endTick, class_1268 hand, class_1839 useAction) {
            this.endTick = endTick;
            this.hand = hand;
            this.useAction = useAction;
        }
    }

    /**
     * Each tick the rapid-fire loop compares these against the player's current use; a mismatch
     * ends the entry.
     */
    private static final class RapidFireState {
        private final class_1268 hand;
        private final class_1839 useAction;

        private RapidFireState(class_1268 hand, class_1839 useAction) {
            this.hand = hand;
            this.useAction = useAction;
        }
    }
}
