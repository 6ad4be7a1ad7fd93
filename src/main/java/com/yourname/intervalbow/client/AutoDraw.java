/*
 * Client-side tracker for a draw of any stack that IntervalBowMod.isDrawnWeapon accepts, advanced
 * by one tick call per client tick. It estimates the ticks a full draw needs from several sources,
 * exposes progress and full-draw state, and schedules movement freezes at full draw and after a
 * shot. With auto-charge-on-tap on, it releases through method_2897 once the release delay passes
 * or a wait limit is reached. After a field_8947 release it pauses until a loaded stack appears or
 * a grace period ends. All state is static and shared between calls.
 */
package com.yourname.intervalbow.client;

import com.yourname.intervalbow.IntervalBowMod;
import com.yourname.intervalbow.config.ModConfig;

import java.lang.reflect.Method;

import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1657;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class AutoDraw {

    private AutoDraw() {
    }

    private static final class_2960 RANGED_WEAPON_PULL_TIME = class_2960.method_60655("ranged_weapon", "pull_time");
    /**
     * Upper bound for accepted tick counts, and the number of power values curveDrawTicks probes.
     */
    private static final int MAX_SANE_DRAW_TICKS = 200;
    // Method name and argument order ("stack" = stack first, "entity" = entity first) probed on modded weapons.
    private static final String[][] DECLARED_DRAW_METHODS = {
            {"getPullTime", "stack"},
            {"getDrawTime", "entity"},
            {"getChargeDuration", "stack"},
            {"getDrawTime", "stack"},
            {"getPullTime", "entity"},
    };
    /**
     * Client ticks to wait after a crossbow release before resuming, even if no loaded stack
     * appears.
     */
    private static final int LOAD_SYNC_GRACE_TICKS = 6;

    private static boolean awaitingLoad;
    private static long awaitingLoadUntil;

    /**
     * Set for each draw by maybeStart; tick treats 0 or less as already fully drawn.
     */
    private static int requiredTicks = 1;
    private static boolean active;
    private static boolean autoMode;
    private static boolean releasing;
    private static long startTick;
    /**
     * -1 means full draw has not been reached yet; otherwise it holds the clientTick at which it
     * was reached.
     */
    private static long fullDrawTick = -1L;
    /**
     * Increments on every tick call, even with no player present, and is the clock for every
     * deadline here.
     */
    private static long clientTick;
    /**
     * Movement is frozen while clientTick is below this value.
     */
    private static long frozenUntilTick;
    private static float progress;

    public static boolean isMovementFrozen() {
        return ModConfig.freezeOnFullDraw && clientTick < frozenUntilTick;
    }

    public static float progress() {
        return active ? progress : 0.0f;
    }

    public static boolean isFullyDrawn() {
        return active && fullDrawTick >= 0L;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean shouldHoldDraw() {
        return active && autoMode && !releasing;
    }

    public static boolean inputsLocked() {
        return active && autoMode && ModConfig.lockInputsWhileCharging;
    }

    /**
     * Leaves frozenUntilTick and awaitingLoad untouched, so a freeze or crossbow wait set just
     * before reset survives it.
     */
    public static void reset() {
        active = false;
        autoMode = false;
        releasing = false;
        fullDrawTick = -1L;
        progress = 0.0f;
    }

    public static void tick(class_310 client) {
        clientTick++;

        class_1657 player = client.field_1724;
        // With no player or no field_1761, all tracking is cleared, including freezes and the
        // crossbow wait.
        if (player == null || client.field_1761 == null) {
            reset();
            awaitingLoad = false;
            frozenUntilTick = 0L;
            return;
        }

        // After an auto-fired crossbow shot, wait briefly for the server to sync the reload.
        if (awaitingLoad) {
            // Returning here skips both starting and advancing a draw; the wait ends at the
            // deadline or when either hand holds a loaded class_1764 stack.
            if (clientTick < awaitingLoadUntil && !holdingLoadedCrossbow(player)) {
                return;
            }
            awaitingLoad = false;
        }

        if (!active) {
            maybeStart(player);
            return;
        }

        class_1799 stack = player.method_6030();
        // If full draw had been reached, a post-shot freeze starts now, before state is cleared.
        if (!player.method_6115() || !isRanged(stack)) {
            if (fullDrawTick >= 0L) {
                frozenUntilTick = clientTick + ModConfig.postShotFreezeTicks;
            }
            reset();
            return;
        }

        // Example: method_7935 of 100 and method_6014 of 85 give 15 drawn ticks, so with
        // requiredTicks 20, progress is 0.75.
        int drawn = stack.method_7935(player) - player.method_6014();
        // requiredTicks <= 0 counts as fully drawn instead of dividing by zero.
        progress = Math.min(1.0f, requiredTicks <= 0 ? 1.0f : drawn / (float) requiredTicks);

        if (fullDrawTick < 0L && drawn >= requiredTicks) {
            fullDrawTick = clientTick;
        }

        // Each tick pushes the freeze at least two ticks ahead, so it lasts for the rest of the
        // draw and briefly after it.
        if (fullDrawTick >= 0L && clientTick - fullDrawTick >= ModConfig.freezeDelayTicks) {
            frozenUntilTick = Math.max(frozenUntilTick, clientTick + 2L);
        }

        if (!autoMode) {
            return;
        }

        boolean delayElapsed = fullDrawTick >= 0L
                && clientTick - fullDrawTick >= ModConfig.releaseDelayTicks;
        // With requiredTicks 20 and releaseDelayTicks 5, the limit is 45 ticks unless
        // maxChargeWaitTicks is larger.
        long waitLimit = Math.max(ModConfig.maxChargeWaitTicks, requiredTicks + ModConfig.releaseDelayTicks + 20L);
        boolean waitedTooLong = clientTick - startTick >= waitLimit;

        if (delayElapsed || waitedTooLong) {
            boolean crossbow = stack.method_7976() == class_1839.field_8947;
            // releasing is set before method_2897, so shouldHoldDraw reports false during that
            // call.
            releasing = true;
            client.field_1761.method_2897(player);
            frozenUntilTick = clientTick + ModConfig.postShotFreezeTicks;
            reset();
            if (crossbow) {
                awaitingLoad = true;
                awaitingLoadUntil = clientTick + LOAD_SYNC_GRACE_TICKS;
            }
        }
    }

    public static boolean awaitingCrossbowLoad() {
        return awaitingLoad;
    }

    private static boolean holdingLoadedCrossbow(class_1657 player) {
        return isLoaded(player.method_6047()) || isLoaded(player.method_6079());
    }

    /**
     * Any exception counts as not loaded, so the check cannot break the crossbow wait.
     */
    private static boolean isLoaded(class_1799 stack) {
        try {
            return !stack.method_7960() && class_1764.method_7781(stack);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Tracking starts only if auto-charge, freeze or charge bar is enabled; autoMode keeps
     * autoChargeOnTap as it was when the draw began.
     */
    private static void maybeStart(class_1657 player) {
        if (!player.method_6115() || !isRanged(player.method_6030())) {
            return;
        }
        if (!ModConfig.autoChargeOnTap && !ModConfig.freezeOnFullDraw && !ModConfig.chargeBarEnabled) {
            return;
        }
        requiredTicks = requiredDrawTicks(player.method_6030(), player);
        active = true;
        autoMode = ModConfig.autoChargeOnTap;
        releasing = false;
        startTick = clientTick;
        fullDrawTick = -1L;
        progress = 0.0f;
    }

    private static boolean isRanged(class_1799 stack) {
        return IntervalBowMod.isDrawnWeapon(stack);
    }

    /**
     * Order of sources: crossbowChargeTicks (minimum 1) when auto pull time is off; a reflected
     * draw method; the power curve; method_7775; the pull-time attribute; method_7935 for
     * crossbows; then the configured ticks, minimum 1.
     */
    private static int requiredDrawTicks(class_1799 stack, class_1657 player) {
        boolean crossbow = stack.method_7976() == class_1839.field_8947;

        if (crossbow && !ModConfig.crossbowAutoPullTime) {
            return Math.max(1, ModConfig.crossbowChargeTicks);
        }

        Integer declared = declaredDrawTicks(stack, player);
        if (declared != null) {
            return declared;
        }

        Integer curve = curveDrawTicks(stack);
        if (curve != null) {
            return curve;
        }

        if (crossbow && stack.method_7909() instanceof class_1764) {
            Integer vanilla = sane(class_1764.method_7775(stack, player));
            if (vanilla != null) {
                return vanilla;
            }
        }

        Integer attribute = rangedWeaponPullTicks(player);
        if (attribute != null) {
            return attribute;
        }

        if (crossbow) {
            Integer use = sane(stack.method_7935(player));
            if (use != null) {
                return use;
            }
        }

        return Math.max(1, crossbow ? ModConfig.crossbowChargeTicks : ModConfig.bowChargeTicks);
    }

    /**
     * Values from 1 to MAX_SANE_DRAW_TICKS pass. Zero, negative and larger values become null, so
     * the caller tries its next source.
     */
    private static Integer sane(int ticks) {
        return ticks > 0 && ticks <= MAX_SANE_DRAW_TICKS ? ticks : null;
    }

    // Finds the first tick count at which the weapon's power curve reaches full power.
    private static Integer curveDrawTicks(class_1799 stack) {
        try {
            // If getPowerForTime first reaches 1.0 at 20 ticks, the result is 20; a missing method
            // or a curve that never gets there yields null.
            Method method = stack.method_7909().getClass().getMethod("getPowerForTime", int.class);
            for (int ticks = 1; ticks <= MAX_SANE_DRAW_TICKS; ticks++) {
                Object result = method.invoke(stack.method_7909(), ticks);
                if (result instanceof Float power && power >= 1.0f) {
                    return ticks;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static Integer declaredDrawTicks(class_1799 stack, class_1657 player) {
        // Entries are tried in table order, and the first Integer that sane accepts wins; a failed
        // lookup or a throw moves on to the next entry.
        for (String[] shape : DECLARED_DRAW_METHODS) {
            boolean stackFirst = "stack".equals(shape[1]);
            try {
                Method method = stackFirst
                        ? stack.method_7909().getClass().getMethod(shape[0], class_1799.class, class_1309.class)
                        : stack.method_7909().getClass().getMethod(shape[0], class_1309.class, class_1799.class);
                Object result = stackFirst
                        ? method.invoke(stack.method_7909(), stack, player)
                        : method.invoke(stack.method_7909(), player, stack);
                if (!(result instanceof Integer ticks)) {
                    continue;
                }
                Integer accepted = sane(ticks);
                if (accepted == null) {
                    continue;
                }
                return accepted;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Null comes back when the registry has no such attribute or the player lacks it. Example:
     * 1.25 becomes 25 ticks after multiplying by 20 and rounding.
     */
    private static Integer rangedWeaponPullTicks(class_1657 player) {
        try {
            class_6880<class_1320> attribute = class_7923.field_41190
                    .method_40264(class_5321.method_29179(class_7924.field_41251, RANGED_WEAPON_PULL_TIME))
                    .orElse(null);
            if (attribute == null || player.method_5996(attribute) == null) {
                return null;
            }
            // Attribute value is in seconds.
            return sane((int) Math.round(player.method_45325(attribute) * 20.0));
        } catch (Throwable ignored) {
            return null;
        }
    }
}
