/*
 * Lets IntervalBowMod cancel class_1799.method_7930 at its first line when the user is a player,
 * so none of that call's body runs.
 */
package com.yourname.intervalbow.mixin;

import com.yourname.intervalbow.IntervalBowMod;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1799.class)
public abstract class ItemStackMixin {
    @Inject(method = "method_7930(Lnet/minecraft/class_1937;Lnet/minecraft/class_1309;I)V", at = @At("HEAD"), cancellable = true)
    private void intervalbow$suppressRelease(class_1937 world, class_1309 user, int useTimeLeft, CallbackInfo info) {
        // The pattern match comes first, so shouldSuppressRelease is asked only for class_1657
        // users, once per call; the tests show its answer can change between calls.
        if (user instanceof class_1657 player && IntervalBowMod.shouldSuppressRelease(player, (class_1799) (Object) this)) {
            info.cancel();
        }
    }
}
