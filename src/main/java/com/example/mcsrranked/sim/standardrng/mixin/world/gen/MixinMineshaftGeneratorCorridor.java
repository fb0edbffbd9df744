/*
 * Blocks placements in the targeted class_3353.class_3354 piece wherever
 * RNGConstant.shouldCancelBlockEntity approves cancelling for the position. In method_14915 it
 * ends the method with false just before its class_3341.method_14662 check. In method_14931 it
 * makes that same check report false, so the original code carries on as if the check had failed.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world.gen;

import com.example.mcsrranked.sim.standardrng.RNGConstant;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Random;

import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2960;
import net.minecraft.class_3341;
import net.minecraft.class_3353;
import net.minecraft.class_5281;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3353.class_3354.class)
public class MixinMineshaftGeneratorCorridor {
    @Inject(method = "method_14915", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3341;method_14662(Lnet/minecraft/class_2382;)Z"), cancellable = true)
    public void onAddChestCart(class_1936 world, class_3341 boundingBox, Random random, int x, int y, int z,
                               class_2960 lootTableId, CallbackInfoReturnable<Boolean> cir,
                               @Local class_2338 blockPos) {
        if (RNGConstant.shouldCancelBlockEntity(world.method_8410(), blockPos)) {
            // Ends method_14915 with false before method_14662 runs.
            cir.setReturnValue(false);
        }
    }

    /**
     * Wraps every method_14662 call in method_14931, so each position that method tests goes
     * through this check first.
     */
    @WrapOperation(method = "method_14931", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3341;method_14662(Lnet/minecraft/class_2382;)Z"))
    public boolean checkSpawnerPos(class_3341 instance, class_2382 blockPos, Operation<Boolean> operation,
                                   @Local(argsOnly = true) class_5281 world) {
        if (RNGConstant.shouldCancelBlockEntity(world.method_8410(), blockPos)) {
            return false;
        }

        // Otherwise returns the real method_14662 result for the same box and position.
        return operation.call(instance, blockPos);
    }
}
