/*
 * Cancels method_28947 of the targeted class_4785.class_4786 when x and z are both 0, so none of
 * that method runs for that pair; every other pair proceeds unchanged.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world.gen;

import net.minecraft.class_1959;
import net.minecraft.class_2794;
import net.minecraft.class_3111;
import net.minecraft.class_3485;
import net.minecraft.class_4785;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4785.class_4786.class)
public class MixinNetherFossilFeature {
    /**
     * HEAD together with cancellable lets ci.cancel() skip the whole body.
     */
    @Inject(method = "method_28947", at = @At("HEAD"), cancellable = true)
    public void onGenerate(class_2794 chunkGenerator, class_3485 structureManager,
                           int x, int z, class_1959 biome, class_3111 defaultFeatureConfig,
                           CallbackInfo ci) {
        // Both values must be zero: x 0 with z 1 still generates.
        if (x == 0 && z == 0) {
            ci.cancel();
        }
    }
}
