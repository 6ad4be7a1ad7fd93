/*
 * Drives the mod end to end through example.Session, which starts the entrypoints named in
 * fabric.mod.json, joins one player and plays ticks while the server logs lines such as "20 shot
 * bow 1.0" and "20 cooldown 10". Tests compare those lines, and the answers of AutoDraw and
 * IntervalBowMod, with expected values. The config file is deleted after each test, so the next
 * Session loads defaults. Tick numbers count from the first press, made before tick 1.
 */
package com.yourname.intervalbow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.intervalbow.client.AutoDraw;
import com.yourname.intervalbow.config.ModConfig;
import example.Session;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class IntervalBowTest {

    static final Path CONFIG = Path.of("config", "intervalbow.properties");

    /** Not a CrossbowItem; 14 ticks of use at most. */
    public static class ModdedCrossbow extends class_1753 {
        @Override
        public class_1839 method_7853(class_1799 stack) { return class_1839.field_8947; }

        @Override
        public int method_7881(class_1799 stack, class_1309 user) { return 14; }
    }

    public static class PullTimeCrossbow extends ModdedCrossbow {
        public int getPullTime(class_1799 stack, class_1309 user) { return 7; }
    }

    /** Full power after 12 ticks of draw. */
    public static class CurveBow extends class_1753 {
        public float getPowerForTime(int ticks) { return ticks / 12.0f; }
    }

    /**
     * The Session comes first because building it runs the entrypoints and reloads the config
     * file, which would overwrite any settings made earlier.
     */
    static Session start(class_1792 item, Runnable settings) {
        Session session = new Session(item);
        settings.run();
        return session;
    }

    static List<String> shots(Session session) {
        return session.server.log.stream().filter(line -> !line.contains(" bar ")).toList();
    }

    static List<String> shotsOf(class_1792 item, int holdTicks, int ticks, Runnable settings) {
        Session session = start(item, settings);
        session.play(holdTicks, ticks);
        return shots(session);
    }

    static List<String> firedAt(String item, int... ticks) {
        List<String> lines = new ArrayList<>();
        // firedAt("bow", 0, 10) gives "0 shot bow 1.0", "0 cooldown 10", "10 shot bow 1.0", "10
        // cooldown 10": one full shot and its 10-tick cooldown per tick given.
        for (int tick : ticks) lines.addAll(List.of(tick + " shot " + item + " 1.0", tick + " cooldown 10"));
        return lines;
    }

    static int letGoAfter(Session session, Runnable tick) {
        session.press();
        for (int ticks = 1; ticks < 300; ticks++) {
            tick.run();
            if (!session.player.method_6115()) return ticks;
        }
        return -1;
    }

    static int tapReleaseTick(class_1792 item, Runnable settings) {
        Session session = start(item, () -> {
            ModConfig.autoChargeOnTap = true;
            settings.run();
        });
        return letGoAfter(session, session::tick);
    }

    @AfterEach
    void removeConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    @Test
    void startLoadsTheSettingsAndRegistersTheHandlers() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // A chargeTicks of 5 moves the default release from tick 20 to tick 5, which shows the
        // file was read when the Session started.
        Files.writeString(CONFIG, "chargeTicks=5\n");
        assertEquals(List.of("5 shot bow 0.25", "5 cooldown 10"), shotsOf(new class_1753(), 10, 10, () -> { }));
    }

    @Test
    void settingsFileSetsEveryFieldAndABadValueKeepsItsDefault() throws Exception {
        ModConfig.load();
        StringBuilder text = new StringBuilder();
        for (Field field : ModConfig.class.getFields()) {
            // getFields lists public fields only, so FILE is skipped; each boolean is written as
            // the opposite of its default, such as chargeBarEnabled=false, and each int as 7.
            text.append(field.getName()).append(field.getType() == int.class ? "=7\n" : "=" + !field.getBoolean(null) + "\n");
        }
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, text);
        ModConfig.load();
        for (Field field : ModConfig.class.getFields()) {
            assertTrue(text.toString().contains(field.getName() + "=" + field.get(null) + "\n"), field.getName());
        }

        // Neither value parses, so chargeTicks goes back to 20 and crossbowAutoPullTime to true,
        // though the previous load had set them to 7 and false.
        Files.writeString(CONFIG, "chargeTicks=twenty\ncrossbowAutoPullTime=maybe\n");
        ModConfig.load();
        assertEquals(20, ModConfig.chargeTicks);
        assertTrue(ModConfig.crossbowAutoPullTime);
    }

    @Test
    void attackingABlockWithADrawnWeaponIsRefused() {
        Session session = new Session(new class_1753());
        for (class_1792 item : new class_1792[] {new class_1753(), new class_1792()}) {
            session.player.hands[0] = new class_1799(item);
            // A class_1811 in hand gets field_5814; any other item gets field_5811, which the
            // invoker also returns when no listener answers otherwise.
            assertEquals(item instanceof class_1811 ? class_1269.field_5814 : class_1269.field_5811,
                    AttackBlockCallback.EVENT.invoker().interact(session.player, session.player.method_37908(), class_1268.field_5808, null, null));
        }
    }

    @Test
    void defaultModeReleasesTheBowAtChargeTicks() {
        Session session = new Session(new class_1753());
        session.play(30, 30);
        assertEquals(firedAt("bow", 20), shots(session));

        // No mixin took the allowance of that release.
        class_1799 bow = session.player.method_6047();
        assertFalse(IntervalBowMod.shouldSuppressRelease(session.player, bow));
        // The same question now gets true, so the answer depends on earlier calls; turning on
        // autoChargeOnTap makes it false again.
        assertTrue(IntervalBowMod.shouldSuppressRelease(session.player, bow));
        ModConfig.autoChargeOnTap = true;
        assertFalse(IntervalBowMod.shouldSuppressRelease(session.player, bow));
    }

    @Test
    void instantModeFiresAtOnceAndWheneverTheCooldownEnds() {
        for (class_1792 weapon : new class_1792[] {new class_1753(), new class_1764()}) {
            // Shots come at the press and whenever the 10-tick cooldown ends, for bow and crossbow
            // alike; a fourth would come at 30, past the 25 ticks played.
            assertEquals(firedAt(weapon instanceof class_1764 ? "crossbow" : "bow", 0, 10, 20),
                    shotsOf(weapon, 30, 25, () -> ModConfig.instantIntervalMode = true));
        }
    }

    @Test
    void aCoolingWeaponStartsNoCharge() {
        class_1753 bow = new class_1753();
        Session session = start(bow, () -> ModConfig.instantIntervalMode = true);
        session.player.method_7357().method_7906(bow, 6);
        session.play(20, 12);
        // The cooldown set before the press logs "0 cooldown 6". The presses at 0 and 4 fall
        // inside it, and play presses again only every 4 idle ticks, so the shot comes at 8.
        assertEquals(List.of("0 cooldown 6", "8 shot bow 1.0", "8 cooldown 10"), shots(session));
    }

    @Test
    void aWeaponSwapEndsTheCharge() {
        for (boolean instant : new boolean[] {false, true}) {
            Session session = start(new class_1753(), () -> ModConfig.instantIntervalMode = instant);
            session.press();
            for (int tick = 1; tick <= 30; tick++) {
                session.tick();
                if (tick == 5) session.player.hands[0] = new class_1799(new class_1764());
            }
            // After the swap at tick 5, the default mode never fires, and instant mode keeps only
            // its shot at the press, with none at 10.
            assertEquals(instant ? firedAt("bow", 0) : List.of(), shots(session));
        }
    }

    @Test
    void defaultModeFiresTheCrossbowAfterThePullOfTheFirstSourceThatGivesOne() {
        // The plain crossbow fires at 25. Below, each cooldown line gives the release tick: 7 from
        // getPullTime, 14 from the use time, and 9 from crossbowChargeTicks with
        // crossbowAutoPullTime off.
        assertEquals(firedAt("crossbow", 25), shotsOf(new class_1764(), 40, 40, () -> { }));
        assertTrue(shotsOf(new PullTimeCrossbow(), 30, 30, () -> { }).contains("7 cooldown 10"));
        assertTrue(shotsOf(new ModdedCrossbow(), 30, 30, () -> { }).contains("14 cooldown 10"));
        assertTrue(shotsOf(new class_1764(), 30, 30, () -> {
            ModConfig.crossbowAutoPullTime = false;
            ModConfig.crossbowChargeTicks = 9;
        }).contains("9 cooldown 10"));
    }

    @Test
    void theClientEntrypointTicksAutoDrawAndTheMixinDecisionsFollowTheSettings() {
        for (boolean tap : new boolean[] {false, true}) {
            Session session = start(new class_1753(), () -> ModConfig.autoChargeOnTap = tap);
            class_746 player = session.client.field_1724;
            session.press();
            session.tick();
            assertTrue(AutoDraw.isActive());
            assertEquals(tap, AutoDraw.shouldHoldDraw());
            assertFalse(AutoDraw.inputsLocked());
            // A setting changed mid-draw changes the answer at once. inputsLocked follows
            // lockInputsWhileCharging only for a tapped draw, while shouldIgnoreUseSlowdown
            // follows noSlowWhileDrawing until a plain item is in use.
            ModConfig.lockInputsWhileCharging = true;
            assertEquals(tap, AutoDraw.inputsLocked());
            assertFalse(IntervalBowMod.shouldIgnoreUseSlowdown(player));
            ModConfig.noSlowWhileDrawing = true;
            assertTrue(IntervalBowMod.shouldIgnoreUseSlowdown(player));
            player.hands[0] = new class_1799(new class_1792());
            player.method_6019(class_1268.field_5808);
            assertFalse(IntervalBowMod.shouldIgnoreUseSlowdown(player));
        }
    }

    @Test
    void anOpeningShotIsSentAndFiredByTheServer() {
        // With the option on, the press at 0 gives a full shot logged at tick 1, followed by the
        // usual 10-tick cooldown.
        assertEquals(firedAt("bow", 1), shotsOf(new class_1753(), 5, 5, () -> ModConfig.outOfCombatInstantShot = true));
    }

    @Test
    void aTappedDrawIsLetGoByTheClientAtFullDraw() {
        Session session = start(new class_1753(), () -> {
            ModConfig.autoChargeOnTap = true;
            ModConfig.chargeBarEnabled = false;
        });
        session.play(21, 21);
        // With the bar off, the log has no bar lines and holds only the shot at full draw, tick
        // 20, with no cooldown line after it.
        assertEquals(List.of("20 shot bow 1.0"), session.server.log);
    }

    @Test
    void theChargeBarFillsAndTurnsGreenAtFullDraw() {
        Session session = start(new class_1753(), () -> {
            ModConfig.autoChargeOnTap = true;
            ModConfig.releaseDelayTicks = 2;
        });
        // Full draw at 20 plus a releaseDelayTicks of 2 leaves a bar on ticks 1 to 21, 21 in all.
        // At tick 10 the bar is round(40 * 10/20) = 20 wide and white; at 20 it is all 40 wide and
        // green.
        session.play(30, 22);
        List<String> bars = session.server.log.stream().filter(line -> line.contains(" bar ")).toList();
        assertEquals(21, bars.size());
        assertEquals(List.of("10 bar 20 ffffffff", "20 bar 40 ff55ff55"), List.of(bars.get(9), bars.get(19)));
    }

    @Test
    void theDrawTimeComesFromTheFirstSourceThatGivesOne() {
        // Tapped draws end at each item's full-draw tick: 7 from getPullTime, 12 where
        // getPowerForTime reaches 1.0, 25 for the plain crossbow, 14 from the use time, 9 from
        // crossbowChargeTicks and 15 from bowChargeTicks.
        assertEquals(7, tapReleaseTick(new PullTimeCrossbow(), () -> { }));
        assertEquals(12, tapReleaseTick(new CurveBow(), () -> { }));
        assertEquals(25, tapReleaseTick(new class_1764(), () -> { }));
        assertEquals(14, tapReleaseTick(new ModdedCrossbow(), () -> { }));
        assertEquals(9, tapReleaseTick(new class_1764(), () -> {
            ModConfig.crossbowAutoPullTime = false;
            ModConfig.crossbowChargeTicks = 9;
        }));
        assertEquals(15, tapReleaseTick(new class_1753(), () -> ModConfig.bowChargeTicks = 15));
    }

    @Test
    void movementFreezesFromTheFreezeDelayAfterFullDrawUntilThePostShotFreezeEnds() {
        Session session = start(new class_1753(), () -> {
            ModConfig.autoChargeOnTap = true;
            ModConfig.freezeOnFullDraw = true;
            ModConfig.freezeDelayTicks = 3;
            ModConfig.releaseDelayTicks = 6;
        });
        session.press();
        StringBuilder frozen = new StringBuilder();
        for (int tick = 1; tick <= 32; tick++) {
            session.tick();
            frozen.append(AutoDraw.isMovementFrozen() ? 'F' : '-');
        }
        // Full draw comes at 20. The freeze starts 3 ticks later at 23, the shot comes 6 after
        // full draw at 26, and the freeze lasts through 30, the fifth tick from the shot: 22 free,
        // 8 frozen, 2 free.
        assertEquals("-".repeat(22) + "F".repeat(8) + "--", frozen.toString());
        assertEquals(List.of("26 shot bow 1.0"), shots(session));
    }

    @Test
    void aTappedDrawThatStandsStillIsLetGoAtTheWaitLimit() {
        // Only AutoDraw ticks: the draw stands still. A limit of 30 is raised to draw + delay + 20 = 40.
        Session session = start(new class_1753(), () -> {
            ModConfig.autoChargeOnTap = true;
            ModConfig.maxChargeWaitTicks = 30;
        });
        assertEquals(41, letGoAfter(session, () -> AutoDraw.tick(session.client)));
    }

    @Test
    void afterATappedCrossbowNoUseStartsUntilItsReloadSyncs() {
        for (boolean synced : new boolean[] {true, false}) {
            Session session = start(new class_1764(), () -> ModConfig.autoChargeOnTap = true);
            session.play(30, 25);
            // Whether the stack is marked charged decides the wait. true lets presses draw from
            // the second tick, while false keeps AutoDraw waiting through five ticks of swallowed
            // presses, "w-", before the sixth press draws.
            session.player.method_6047().charged = synced;
            StringBuilder states = new StringBuilder();
            for (int tick = 1; tick <= 6; tick++) {
                session.tick();
                session.press();
                states.append(AutoDraw.awaitingCrossbowLoad() ? "w" : "").append(session.player.method_6115() ? "d" : "-");
            }
            assertEquals(synced ? "-ddddd" : "w-w-w-w-w-d", states.toString());
        }
    }
}
