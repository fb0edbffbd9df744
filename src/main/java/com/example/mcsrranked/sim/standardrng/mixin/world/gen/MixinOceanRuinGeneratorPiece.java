/*
 * Stops method_15026 of the targeted class_3409.class_3410 at its start when metadata is exactly
 * "chest" and RNGConstant.shouldCancelBlockEntity approves cancelling for pos; any other metadata
 * runs normally.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world.gen;

import com.example.mcsrranked.sim.standardrng.RNGConstant;

import java.util.Random;

import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_3341;
import net.minecraft.class_3409;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3409.class_3410.class)
public class MixinOceanRuinGeneratorPiece {
    @Inject(method = "method_15026", at = @At("HEAD"), cancellable = true)
    public void onGenerateChest(String metadata, class_2338 pos, class_1936 world, Random random,
                                class_3341 boundingBox, CallbackInfo ci) {
        // Comparing from the literal means a null metadata gives false instead of throwing.
        if ("chest".equals(metadata)) {
            // Checked only for chest metadata, so shouldCancelBlockEntity is never called for
            // other markers.
            if (RNGConstant.shouldCancelBlockEntity(world.method_8410(), pos)) {
                ci.cancel();
            }
        }
    }
}
