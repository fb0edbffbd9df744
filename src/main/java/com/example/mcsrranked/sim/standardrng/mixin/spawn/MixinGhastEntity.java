/*
 * During an online match, forces class_1571.method_20675 to return false when any player in
 * world.method_18456() is within 80 blocks of pos horizontally. Outside a match the hook returns
 * at once, and the original method runs untouched.
 */
package com.example.mcsrranked.sim.standardrng.mixin.spawn;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;

import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_1571;
import net.minecraft.class_1657;
import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_3730;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1571.class)
public class MixinGhastEntity {
    @Inject(
            method = "method_20675",
            remap = false,
            at = @At(value = "HEAD"),
            cancellable = true
    )
    private static void onCanSpawn(class_1299<class_1571> type, class_1936 world, class_3730 spawnReason, class_2338 pos, Random random, CallbackInfoReturnable<Boolean> cir) {
        if (!MCSRRankedSimulatorClient.getOnlineMatch().isPresent()) {
            return;
        }
        for (class_1657 playerEntity : world.method_18456()) {
            // Passing the player's own Y from method_23318 cancels out height, so only X and Z
            // count. A player 50 blocks east and 60 north of pos gives 2500 + 3600 = 6100, which
            // is under 6400, so the result is false.
            double squareDistance = playerEntity.method_5649(pos.method_10263(), playerEntity.method_23318(), pos.method_10260());
            if (!(squareDistance < Math.pow(80, 2))) {
                continue;
            }
            // setReturnValue cancels the original method, but the loop still runs over the
            // remaining players; extra matches only set false again.
            cir.setReturnValue(false);
        }
    }
}
