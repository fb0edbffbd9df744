/*
 * Replaces the world random read in class_1541's constructor with a fresh class_2919 when the
 * world is a class_3218. It is seeded from the world seed, the X and Z of method_24515(), the
 * constant 30 and a per-position index from WorldBlockRNGState for PRIME_TNT. TNT at a given spot
 * therefore draws from its own sequence, apart from the world's shared field_9229 random. Other
 * world types get the original field value.
 */
package com.example.mcsrranked.sim.standardrng.mixin.spawn;

import com.example.mcsrranked.sim.standardrng.WorldBlockRNGState;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Random;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1541;
import net.minecraft.class_1937;
import net.minecraft.class_2919;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1541.class)
public abstract class MixinTNTEntity extends class_1297 {
    public MixinTNTEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @WrapOperation(
            method = "<init>(Lnet/minecraft/class_1937;DDDLnet/minecraft/class_1309;)V",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/class_1937;field_9229:Ljava/util/Random;"
            )
    )
    public Random modifyRandom(class_1937 instance, Operation<Random> original) {
        if (instance instanceof class_3218) {
            class_2919 newRand = new class_2919();
            // The seed uses only the world seed and the position's X and Z, so two TNT at
            // different heights in one column share this value and differ only by index.
            long popSeed = newRand.method_12661(((class_3218) instance).method_8412(), this.method_24515().method_10263(), this.method_24515().method_10260());
            // The index from getAndIncreaseIndex for PRIME_TNT at this position is the last input,
            // so successive TNT at the same spot get different sequences if that index changes
            // between calls.
            newRand.method_12664(popSeed, 30, WorldBlockRNGState.fromWorld((class_3218) instance).getAndIncreaseIndex(WorldBlockRNGState.Type.PRIME_TNT, this.method_24515()));
            return newRand;
        }
        return original.call(instance);
    }
}
