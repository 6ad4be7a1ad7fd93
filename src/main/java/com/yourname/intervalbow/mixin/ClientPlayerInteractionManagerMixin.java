/*
 * Cancels class_636.method_2897 at its first line while AutoDraw.shouldHoldDraw() is true, so a
 * let-go call, like the one Session.play makes, leaves the draw running; the tests show this only
 * for tapped draws.
 */
package com.yourname.intervalbow.mixin;

import com.yourname.intervalbow.client.AutoDraw;

import net.minecraft.class_1657;
import net.minecraft.class_636;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {
    @Inject(method = "method_2897(Lnet/minecraft/class_1657;)V", at = @At("HEAD"), cancellable = true)
    private void intervalbow$holdDraw(class_1657 player, CallbackInfo info) {
        if (AutoDraw.shouldHoldDraw()) info.cancel();
    }
}
