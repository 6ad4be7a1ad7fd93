package com.yourname.intervalbow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yourname.intervalbow.config.ModConfig;
import example.Session;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1811;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class IntervalBowModTest {

    static final Path CONFIG = Path.of("config", "intervalbow.properties");

    /** A modded crossbow: no CrossbowItem, used with the crossbow action for maxUse ticks. */
    public static class ModdedCrossbow extends class_1811 {
        private final int maxUse;

        public ModdedCrossbow(int maxUse) { this.maxUse = maxUse; }

        @Override
        public class_1839 method_7853(class_1799 stack) { return class_1839.field_8947; }

        @Override
        public int method_7881(class_1799 stack, class_1309 user) { return maxUse; }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            user.method_6019(hand);
            return class_1271.method_22428(user.method_5998(hand));
        }
    }

    public static class PullTimeCrossbow extends ModdedCrossbow {
        public PullTimeCrossbow() { super(12); }

        public int getPullTime(class_1799 stack, class_1309 user) { return 7; }
    }

    /** The session's shots and cooldowns, without charge-bar draws. */
    static List<String> shots(Session session) {
        return session.server.log.stream().filter(line -> !line.contains(" bar ")).toList();
    }

    static List<String> firedAt(String item, int... ticks) {
        List<String> lines = new ArrayList<>();
        for (int tick : ticks) lines.addAll(List.of(tick + " shot " + item + " 1.0", tick + " cooldown 10"));
        return lines;
    }

    static class_1269 attack(Session session, class_1792 item) {
        session.player.hands[0] = new class_1799(item);
        return AttackBlockCallback.EVENT.invoker().interact(session.player, session.player.method_37908(), class_1268.field_5808, null, null);
    }

    @AfterEach
    void removeConfig() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    @Test
    void startLoadsTheSettingsAndRegistersTheHandlers() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "chargeTicks=5\n");
        Session session = new Session(new class_1753());
        session.play(10, 10);
        assertEquals(List.of("5 shot bow 0.25", "5 cooldown 10"), shots(session));
    }

    @Test
    void settingsFileSetsEveryFieldAndABadValueKeepsItsDefault() throws Exception {
        ModConfig.load();
        StringBuilder text = new StringBuilder();
        for (Field field : ModConfig.class.getFields()) {
            text.append(field.getName()).append(field.getType() == int.class ? "=7\n" : "=" + !field.getBoolean(null) + "\n");
        }
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, text);
        ModConfig.load();
        for (Field field : ModConfig.class.getFields()) {
            assertTrue(text.toString().contains(field.getName() + "=" + field.get(null) + "\n"), field.getName());
        }

        Files.writeString(CONFIG, "chargeTicks=twenty\ncrossbowAutoPullTime=maybe\n");
        ModConfig.load();
        assertEquals(20, ModConfig.chargeTicks);
        assertTrue(ModConfig.crossbowAutoPullTime);
    }

    @Test
    void attackingABlockWithADrawnWeaponIsRefused() throws Exception {
        Session session = new Session(new class_1753());
        assertEquals(class_1269.field_5814, attack(session, new class_1753()));
        assertEquals(class_1269.field_5814, attack(session, new class_1764()));
        assertEquals(class_1269.field_5811, attack(session, new class_1792()));
    }

    @Test
    void defaultModeReleasesTheBowAtChargeTicks() throws Exception {
        Session session = new Session(new class_1753());
        session.play(30, 30);
        assertEquals(firedAt("bow", 20), shots(session));
    }

    @Test
    void defaultModeLoadsAndFiresTheCrossbowAfterItsPull() throws Exception {
        Session session = new Session(new class_1764());
        session.play(40, 40);
        assertEquals(firedAt("crossbow", 25), shots(session));
    }

    @Test
    void instantModeFiresAtOnceAndWheneverTheCooldownEnds() throws Exception {
        for (class_1792 weapon : new class_1792[] {new class_1753(), new class_1764()}) {
            Session session = new Session(weapon);
            ModConfig.instantIntervalMode = true;
            session.play(30, 25);
            assertEquals(firedAt(weapon instanceof class_1753 ? "bow" : "crossbow", 0, 10, 20), shots(session));
        }
    }

    @Test
    void aCoolingWeaponStartsNoCharge() throws Exception {
        class_1753 bow = new class_1753();
        Session session = new Session(bow);
        ModConfig.instantIntervalMode = true;
        session.player.method_7357().method_7906(bow, 6);
        session.play(20, 12);
        assertEquals(List.of("0 cooldown 6", "8 shot bow 1.0", "8 cooldown 10"), shots(session));
    }

    @Test
    void aWeaponSwapEndsTheCharge() throws Exception {
        for (boolean instant : new boolean[] {false, true}) {
            Session session = new Session(new class_1753());
            ModConfig.instantIntervalMode = instant;
            session.press();
            for (int tick = 1; tick <= 30; tick++) {
                session.tick();
                if (tick == 5) session.player.hands[0] = new class_1799(new class_1764());
            }
            assertEquals(instant ? firedAt("bow", 0) : List.of(), shots(session));
        }
    }

    @Test
    void theCrossbowPullComesFromTheFirstSourceThatGivesOne() throws Exception {
        assertEquals("7 cooldown 10", shots(playCrossbow(new PullTimeCrossbow(), true)).get(0));
        assertEquals("12 cooldown 10", shots(playCrossbow(new ModdedCrossbow(12), true)).get(0));
        assertEquals("9 cooldown 10", shots(playCrossbow(new class_1764(), false)).get(0));
    }

    static Session playCrossbow(class_1792 crossbow, boolean autoPullTime) throws Exception {
        Session session = new Session(crossbow);
        ModConfig.crossbowAutoPullTime = autoPullTime;
        ModConfig.crossbowChargeTicks = 9;
        session.play(30, 30);
        return session;
    }
}
