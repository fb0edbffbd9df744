/*
 * Refuses a spawn at positions listed in the world's WorldSpawnPreventState, before class_1420's
 * own check in method_20661 runs. The wrapper casts worldAccess.method_8410() to class_3218,
 * fetches that world's state and asks containsBlockPos(blockPos). A listed position returns false
 * without calling method_20636 at all.
 */
package com.example.mcsrranked.sim.standardrng.mixin.spawn;

import com.example.mcsrranked.sim.standardrng.WorldSpawnPreventState;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_1420;
import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1420.class)
public class MixinBatEntity {
    @WrapOperation(
            method = "method_20661",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1420;method_20636(Lnet/minecraft/class_1299;Lnet/minecraft/class_1936;Lnet/minecraft/class_3730;Lnet/minecraft/class_2338;Ljava/util/Random;)Z"
            )
    )
    private static boolean checkTemple(class_1299<?> entityType, class_1936 worldAccess, class_3730 spawnReason, class_2338 blockPos, Random random, Operation<Boolean> original) {
        // The cast assumes method_8410() yields a class_3218; any other world type would throw
        // ClassCastException here.
        if (WorldSpawnPreventState.fromWorld((class_3218) worldAccess.method_8410()).containsBlockPos(blockPos)) {
            return false;
        }
        // Unlisted positions pass every argument through unchanged, so the original result and its
        // random draws are kept.
        return original.call(entityType, worldAccess, spawnReason, blockPos, random);
    }
}
