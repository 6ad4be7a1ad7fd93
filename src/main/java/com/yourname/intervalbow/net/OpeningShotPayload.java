/*
 * Holds only the hand flag. ID names the intervalbow:opening_shot channel, and CODEC writes and
 * reads the flag with class_9135.field_48547, rebuilding the record through its constructor.
 */
package com.yourname.intervalbow.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Asks the server for the opening shot from the given hand.
 */
public record OpeningShotPayload(boolean offHand) implements class_8710 {

    public static final class_8710.class_9154<OpeningShotPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("intervalbow", "opening_shot"));
    public static final class_9139<class_9129, OpeningShotPayload> CODEC =
            class_9139.method_56434(class_9135.field_48547, OpeningShotPayload::offHand, OpeningShotPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // The codec and the receiver are both looked up by this ID, so it must be the one they
        // were registered under.
        return ID;
    }
}
