/*
 * After class_743.method_3129 has set the inherited input fields, this sets field_3905 and
 * field_3907 to 0 and field_3904 to false while AutoDraw.isMovementFrozen() holds. At TAIL, the
 * method's own values are written first and then overwritten.
 */
package com.yourname.intervalbow.mixin;

import com.yourname.intervalbow.client.AutoDraw;

import net.minecraft.class_743;
import net.minecraft.class_744;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_743.class)
public abstract class KeyboardInputMixin extends class_744 {
    @Inject(method = "method_3129(ZF)V", at = @At("TAIL"))
    private void intervalbow$freeze(boolean slowDown, float slowDownFactor, CallbackInfo info) {
        if (AutoDraw.isMovementFrozen()) {
            field_3905 = 0.0f;
            field_3907 = 0.0f;
            field_3904 = false;
        }
    }
}
