/*
 * Intercepts the client's screen change (method_1507) and drops vanilla loading screens while
 * WorldCreator reports that the online match's world is being prepared, so the current screen
 * stays shown. Every other screen, including null, passes through.
 */
package com.example.mcsrranked.sim.mixin;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.world.WorldCreator;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public class MinecraftClientScreenMixin {

    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void mcsrranked$suppressVanillaLoadingScreensDuringRankedPrep(class_437 screen, CallbackInfo ci) {
        if (screen == null) {
            return;
        }

        if (!WorldCreator.isVanillaLoadingScreen(screen)) {
            return;
        }

        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        // With no match, or one that is not preparing, the loading screen is shown normally.
        if (match != null && WorldCreator.isRankedMatchPreparingPublic(match)) {
            ci.cancel();
        }
    }
}
