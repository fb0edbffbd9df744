/*
 * Cancels class_4760.method_24349 at its head with false whenever
 * RNGConstant.shouldCancelBastionSpawn accepts the world, pos and spawnReason. Otherwise the
 * original check runs as normal. The piglin, zombified piglin and hostile mixins here make the
 * same call.
 */
package com.example.mcsrranked.sim.standardrng.mixin.spawn;

import com.example.mcsrranked.sim.standardrng.RNGConstant;

import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_3730;
import net.minecraft.class_4760;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4760.class)
public class MixinHoglinEntity {
    @Inject(
            method = "method_24349",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void checkBastion(class_1299<class_4760> type, class_1936 world, class_3730 spawnReason, class_2338 pos, Random random, CallbackInfoReturnable<Boolean> cir) {
        if (RNGConstant.shouldCancelBastionSpawn(world.method_8410(), pos, spawnReason)) {
            // Returning from this cancellable HEAD injection skips the whole original body,
            // including any random draws it would make.
            cir.setReturnValue(false);
        }
    }
}
