/*
 * Gives each class_1542 created through its (class_1937, double, double, double) constructor in a
 * class_3218 world its own class_2919. The generator is seeded from the world's method_8412()
 * value, values read from method_24515() and a WorldBlockRNGState counter for Type.BREAK_DROP. It
 * is then returned for field_5974 reads in that constructor. The class extends class_1297 so it
 * can call the inherited method_24515(), and its constructor only forwards to super.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world;

import com.example.mcsrranked.sim.standardrng.WorldBlockRNGState;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Random;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1542;
import net.minecraft.class_1937;
import net.minecraft.class_2919;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public abstract class MixinItemEntity extends class_1297 {
    @Unique
    private class_2919 standardizeRandom = null;

    public MixinItemEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Runs right after method_5814(DDD), so method_24515() is read only once that call has run.
     * field_5974 reads earlier in the constructor find standardizeRandom still null and fall
     * through to the original.
     */
    @Inject(method = "<init>(Lnet/minecraft/class_1937;DDD)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_1542;method_5814(DDD)V",
                    shift = At.Shift.AFTER))
    private void onInit(class_1937 world, double x, double y, double z, CallbackInfo ci) {
        if (world instanceof class_3218) {
            class_2919 newRand = new class_2919();
            long popSeed = newRand.method_12661(((class_3218) world).method_8412(),
                    method_24515().method_10263(), method_24515().method_10260());
            newRand.method_12664(popSeed, 50,
                    WorldBlockRNGState.fromWorld((class_3218) world).getAndIncreaseIndex(
                            WorldBlockRNGState.Type.BREAK_DROP, method_24515()));
            standardizeRandom = newRand;
        }
    }

    @WrapOperation(method = "<init>(Lnet/minecraft/class_1937;DDD)V",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_1542;field_5974:Ljava/util/Random;"))
    private Random modifyRNG(
            class_1542 instance,
            Operation<Random> original,
            @Local(argsOnly = true) class_1937 world
    ) {
        // Worlds that are not class_3218 leave the field null, so they also get the original field
        // value.
        if (world instanceof class_3218 && standardizeRandom != null) {
            return standardizeRandom;
        }
        return original.call(instance);
    }
}
