/*
 * Keeps every setting as a public static field that the rest of the mod reads directly, and fills
 * all of them from a Java properties file whenever load() runs. load reads the file first and then
 * sets each field through flag or number. Every call therefore resets a field whose key is absent
 * to its default, and a value set in code lasts only until the next load.
 */
package com.yourname.intervalbow.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Settings, read from config/intervalbow.properties in the game folder; each key is a field name.
 */
public final class ModConfig {

    /**
     * A relative path, so it resolves against the process's working directory.
     */
    private static final Path FILE = Path.of("config", "intervalbow.properties");

    /**
     * Until load() first runs, these hold Java's own defaults, false and 0, not the defaults named
     * in load.
     */
    public static boolean noSlowWhileDrawing;
    public static boolean autoChargeOnTap;
    public static boolean instantIntervalMode;
    public static boolean outOfCombatInstantShot;
    public static boolean crossbowAutoPullTime;
    public static boolean freezeOnFullDraw;
    public static boolean lockInputsWhileCharging;
    public static boolean chargeBarEnabled;
    public static int chargeTicks;
    public static int bowChargeTicks;
    public static int crossbowChargeTicks;
    public static int cooldownTicks;
    public static int postShotFreezeTicks;
    public static int freezeDelayTicks;
    public static int releaseDelayTicks;
    public static int maxChargeWaitTicks;

    // A missing file or key, or a value that does not parse, gives the default.
    public static void load() {
        Properties file = new Properties();
        // An IOException is swallowed, and Properties keeps whatever it had read before the
        // failure, which is nothing when the file is missing.
        try (Reader reader = Files.newBufferedReader(FILE)) {
            file.load(reader);
        } catch (IOException ignored) {
        }

        noSlowWhileDrawing = flag(file, "noSlowWhileDrawing", false);
        autoChargeOnTap = flag(file, "autoChargeOnTap", false);
        instantIntervalMode = flag(file, "instantIntervalMode", false);
        outOfCombatInstantShot = flag(file, "outOfCombatInstantShot", false);
        crossbowAutoPullTime = flag(file, "crossbowAutoPullTime", true);
        freezeOnFullDraw = flag(file, "freezeOnFullDraw", false);
        lockInputsWhileCharging = flag(file, "lockInputsWhileCharging", false);
        chargeBarEnabled = flag(file, "chargeBarEnabled", true);
        chargeTicks = number(file, "chargeTicks", 20);
        bowChargeTicks = number(file, "bowChargeTicks", 20);
        crossbowChargeTicks = number(file, "crossbowChargeTicks", 25);
        cooldownTicks = number(file, "cooldownTicks", 10);
        postShotFreezeTicks = number(file, "postShotFreezeTicks", 5);
        freezeDelayTicks = number(file, "freezeDelayTicks", 0);
        releaseDelayTicks = number(file, "releaseDelayTicks", 0);
        maxChargeWaitTicks = number(file, "maxChargeWaitTicks", 100);
    }

    private static boolean flag(Properties file, String key, boolean fallback) {
        String value = file.getProperty(key, "").trim();
        // Case and surrounding spaces are ignored: " TRUE " gives true and "false" gives false,
        // while anything else, such as "maybe" or the "" read for a missing key, gives fallback.
        return value.equalsIgnoreCase("true") || (!value.equalsIgnoreCase("false") && fallback);
    }

    private static int number(Properties file, String key, int fallback) {
        try {
            // Integer.parseInt rejects "", "twenty" and anything past int range, such as
            // 2147483648, all of which give fallback; a negative number parses and is kept.
            return Integer.parseInt(file.getProperty(key, "").trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
