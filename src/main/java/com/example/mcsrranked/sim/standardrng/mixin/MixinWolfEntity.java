/*
 * Routes every nextInt call in class_1493's method_5992 through the server-wide WOLF_TAME stream,
 * so those rolls ignore the entity's own Random.
 */
package com.example.mcsrranked.sim.standardrng.mixin;

import com.example.mcsrranked.sim.standardrng.WorldRNGState;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Objects;
import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_1321;
import net.minecraft.class_1493;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1493.class)
public abstract class MixinWolfEntity extends class_1321 {
    protected MixinWolfEntity(class_1299<? extends class_1321> entityType, class_1937 world) {
        super(entityType, world);
    }

    @WrapOperation(method = "method_5992", at = @At(
            value = "INVOKE",
            target = "Ljava/util/Random;nextInt(I)I"
    ))
    public int onRandomInteract(Random instance, int bound, Operation<Integer> original) {
        // The original operation is never called, and a null server makes requireNonNull throw
        // NullPointerException.
        return WorldRNGState.fromServer(Objects.requireNonNull(method_5682())).getRandom(WorldRNGState.Type.WOLF_TAME).nextInt(bound);
    }
}
