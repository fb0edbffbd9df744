/*
 * Gives QueueInfoHud first look at each key passed to class_437's method_25404.
 */
package com.example.mcsrranked.sim.mixin;

import com.example.mcsrranked.sim.gui.QueueInfoHud;

import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_437.class)
public class ScreenMixin {

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void mcsrranked$queueHudKey(int keyCode, int scanCode, int modifiers,
                                        CallbackInfoReturnable<Boolean> cir) {
        // Let the queue HUD consume the key before the screen handles it
        if (QueueInfoHud.getInstance().handleKey(keyCode)) {
            // Setting a return value on a cancellable HEAD inject cancels the original, so the
            // screen never sees a key the HUD reports it handled.
            cir.setReturnValue(true);
        }
    }
}
