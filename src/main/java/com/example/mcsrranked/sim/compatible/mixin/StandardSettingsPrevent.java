/*
 * Makes the target class's isEnabled() report false during an online match unless
 * SimCompatibleWorker asks for a reset; require = 0 keeps loading from failing without the target.
 */
package com.example.mcsrranked.sim.compatible.mixin;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.world.SimCompatibleWorker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "me.contaria.standardsettings.StandardSettings", remap = false)
public class StandardSettingsPrevent {

    @Inject(method = "isEnabled()Z",
            cancellable = true,
            at = @At("HEAD"),
            require = 0,
            remap = false)
    private static void cancelEnabled(CallbackInfoReturnable<Boolean> cir) {
        // With no match, or when shouldResetStandardSettings() is true, the original method runs
        // unchanged.
        if (MCSRRankedSimulatorClient.getOnlineMatch().isPresent() && !SimCompatibleWorker.shouldResetStandardSettings()) {
            cir.setReturnValue(false);
        }
    }
}
