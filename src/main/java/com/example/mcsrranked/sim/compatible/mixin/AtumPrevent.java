/*
 * Injects at the head of the target class's scheduleReset() so a reset proceeds only when
 * SimCompatibleWorker allows it; @Pseudo and require = 0 let loading continue when that class is
 * absent.
 */
package com.example.mcsrranked.sim.compatible.mixin;

import com.example.mcsrranked.sim.world.SimCompatibleWorker;

import net.minecraft.class_310;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = {
        "me.voidxwalker.autoreset.Atum"
}, remap = false)
public class AtumPrevent {
    @Inject(method = "scheduleReset()V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private static void onTryReset(CallbackInfo ci) {
        if (SimCompatibleWorker.shouldAtumCancel()) {
            ci.cancel();
            return;
        }

        // submitAtumWarning is called only when shouldAtumCancel was false and field_1755 is a
        // class_442; a true result cancels.
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 instanceof class_442) {
            if (SimCompatibleWorker.submitAtumWarning()) {
                ci.cancel();
                return;
            }
        }

        // After both checks pass, the reset runs only if APPROVED_ATUM_RESET is true.
        if (!SimCompatibleWorker.APPROVED_ATUM_RESET) {
            ci.cancel();
        }
    }
}
