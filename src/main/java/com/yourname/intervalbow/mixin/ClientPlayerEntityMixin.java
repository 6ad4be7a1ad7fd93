/*
 * Redirects only the first method_6115() call inside class_746.method_6007, so when
 * IntervalBowMod.shouldIgnoreUseSlowdown says yes, that check sees no item in use; other calls
 * stay unchanged.
 */
package com.yourname.intervalbow.mixin;

import com.yourname.intervalbow.IntervalBowMod;

import net.minecraft.class_746;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_746.class)
public abstract class ClientPlayerEntityMixin {
    @Redirect(method = "method_6007()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_6115()Z", ordinal = 0))
    private boolean intervalbow$isSlowedByUse(class_746 player) {
        return player.method_6115() && !IntervalBowMod.shouldIgnoreUseSlowdown(player);
    }
}
