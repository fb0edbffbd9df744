/*
 * Fixes the color roll in class_1472's method_5943 to the block position for whitelisted spawn
 * reasons. It also routes every nextInt in method_6636 through the server's SHEEP_SHEARS stream.
 * The two hooks share no state.
 */
package com.example.mcsrranked.sim.standardrng.mixin;

import com.example.mcsrranked.sim.standardrng.RNGConstant;
import com.example.mcsrranked.sim.standardrng.WorldRNGState;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Objects;
import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1472;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_3730;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1472.class)
public abstract class MixinSheepEntity extends class_1309 {
    protected MixinSheepEntity(class_1299<? extends class_1309> entityType, class_1937 world) {
        super(entityType, world);
    }

    @WrapOperation(method = "method_5943", at = @At(
        value = "INVOKE",
        target = "Lnet/minecraft/class_1936;method_8409()Ljava/util/Random;"
    ))
    public Random onColorRandom(class_1936 instance, Operation<Random> original, @Local(argsOnly = true) class_3730 spawnReason) {
        // For reasons in WHITELISTED_SPAWN_REASONS, a new Random is seeded from the packed block
        // position, so the same spot always gives the same sequence. Any other reason keeps the
        // world's Random.
        return RNGConstant.WHITELISTED_SPAWN_REASONS.contains(spawnReason) ? new Random(method_24515().method_10063()) : original.call(instance);
    }

    @Redirect(method = "method_6636", at = @At(
            value = "INVOKE",
            target = "Ljava/util/Random;nextInt(I)I"
    ))
    public int onShearRandom(Random random, int bound) {
        // The passed Random is ignored but its bound is kept, and requireNonNull throws if
        // method_5682 returns null.
        final WorldRNGState rngState = WorldRNGState.fromServer(Objects.requireNonNull(method_5682()));
        return rngState.getRandom(WorldRNGState.Type.SHEEP_SHEARS).nextInt(bound);
    }
}
