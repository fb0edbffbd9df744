/*
 * Changes two points of method_13548 in the targeted class_3103. It may stop the method before it
 * does anything, and it may swap the entity type chosen for a spawner. The stop comes from
 * RNGConstant.shouldCancelBlockEntity at the given position. The swap depends on the
 * RankedGameRules.REPLACE_ZOMBIE_SPAWNER value, read through method_8450().method_8355 on the
 * world from method_8410.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world.gen;

import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.standardrng.RNGConstant;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_156;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_3103;
import net.minecraft.class_3111;
import net.minecraft.class_5138;
import net.minecraft.class_5281;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3103.class)
public class MixinDungeonFeature {
    /**
     * The pool of the two entity types that the replacement picks from when the rule is on.
     */
    @Unique
    private static final class_1299<?>[] MOB_SPAWNER_ENTITIES_EXCLUDE_ZOMBIE = new class_1299[]{
            class_1299.field_6137,
            class_1299.field_6079
    };

    /**
     * Runs at HEAD, before any of method_13548's own work, so cancelling here skips the whole
     * body.
     */
    @Inject(method = "method_13548", at = @At("HEAD"), cancellable = true)
    public void onGenerateChest(class_5281 serverWorldAccess, class_5138 structureAccessor,
                                class_2794 chunkGenerator, Random random, class_2338 blockPos,
                                class_3111 defaultFeatureConfig, CallbackInfoReturnable<Boolean> cir) {
        if (RNGConstant.shouldCancelBlockEntity(serverWorldAccess.method_8410(), blockPos)) {
            // Setting a return value on a cancellable injection ends method_13548 at once with
            // false.
            cir.setReturnValue(false);
        }
    }

    @WrapOperation(method = "method_13548", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3103;method_13547(Ljava/util/Random;)Lnet/minecraft/class_1299;"))
    public class_1299<?> redirectMobSpawnerEntity(class_3103 instance, Random random, Operation<class_1299<?>> original, @Local(argsOnly = true) class_5281 serverWorldAccess) {
        if (serverWorldAccess.method_8410().method_8450()
                .method_8355(RankedGameRules.REPLACE_ZOMBIE_SPAWNER)) {
            // The pick uses the same Random that the original call would have received.
            return class_156.method_27173(MOB_SPAWNER_ENTITIES_EXCLUDE_ZOMBIE, random);
        }
        // When the rule is off, the original call runs with the same instance and Random.
        return original.call(instance, random);
    }
}
