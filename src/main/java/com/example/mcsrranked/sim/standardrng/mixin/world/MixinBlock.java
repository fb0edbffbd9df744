/*
 * Makes method_9577 of class_2248 draw from a class_2919 built for each call, instead of the
 * world's field_9229 Random, when the world is a class_3218. The HEAD injection seeds that
 * generator from the world's method_8412() value, two values read from pos and a
 * WorldBlockRNGState counter for Type.BREAK_OFFSET. It stores the generator in a static field, and
 * the wrap returns it at each field_9229 read inside the same call.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world;

import com.example.mcsrranked.sim.standardrng.WorldBlockRNGState;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Random;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2919;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2248.class)
public class MixinBlock {
    /**
     * Static, so every call shares it; it starts null and is only ever replaced, so it holds the
     * generator from the latest class_3218 call.
     */
    @Unique
    private static class_2919 standardizeRandom = null;

    @Inject(method = "method_9577", at = @At("HEAD"))
    private static void initRNG(class_1937 world, class_2338 pos, class_1799 stack, CallbackInfo ci) {
        if (world instanceof class_3218) {
            class_2919 newRand = new class_2919();
            long popSeed = newRand.method_12661(((class_3218) world).method_8412(),
                    pos.method_10263(), pos.method_10260());
            newRand.method_12664(popSeed, 40,
                    WorldBlockRNGState.fromWorld((class_3218) world).getAndIncreaseIndex(
                            WorldBlockRNGState.Type.BREAK_OFFSET, pos));
            standardizeRandom = newRand;
        }
    }

    @WrapOperation(method = "method_9577", at = @At(value = "FIELD", target = "Lnet/minecraft/class_1937;field_9229:Ljava/util/Random;"))
    private static Random modifyRNG(
            class_1937 instance,
            Operation<Random> original,
            @Local(argsOnly = true) class_2338 pos
            ) {
        // Worlds that are not class_3218, and reads before any generator has been stored, keep the
        // original field read.
        if (instance instanceof class_3218 && standardizeRandom != null) {
            return standardizeRandom;
        }
        return original.call(instance);
    }
}
