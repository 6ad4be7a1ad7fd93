/*
 * Skips class_310.method_1508 wholly, cancelling at its first line, on each call while
 * AutoDraw.inputsLocked() is true; the tests show that only for a tapped draw with
 * lockInputsWhileCharging on.
 */
package com.yourname.intervalbow.mixin;

import com.yourname.intervalbow.client.AutoDraw;

import net.minecraft.class_310;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
    @Inject(method = "method_1508()V", at = @At("HEAD"), cancellable = true)
    private void intervalbow$lockInputs(CallbackInfo info) {
        if (AutoDraw.inputsLocked()) info.cancel();
    }
}
