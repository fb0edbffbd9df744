/*
 * Each time method_14931 of the targeted class_3390.class_3402 reaches its class_1917.method_8274
 * call, this records a direction for a spawner position in WorldSpawnState. The position and the
 * direction are the method's own locals, captured just before that call. They are stored per
 * server world through setSpawnerDirection.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world.gen;

import com.example.mcsrranked.sim.standardrng.WorldSpawnState;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Random;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2794;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3390;
import net.minecraft.class_5138;
import net.minecraft.class_5281;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3390.class_3402.class)
public class MixinNetherFortressGenerator {
    /**
     * With remap = false the method name is used as written. The hook runs only before
     * method_8274, so a run that never reaches that call records nothing.
     */
    @Inject(method = "method_14931",
            remap = false,
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1917;method_8274(Lnet/minecraft/class_1299;)V"))
    public void onGenerate(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator,
                           Random random,
                           class_3341 boundingBox, class_1923 chunkPos, class_2338 blockPos,
                           CallbackInfoReturnable<Boolean> cir,
                           @Local(ordinal = 1) class_2338 spawnerPos,
                           @Local(ordinal = 0) class_2350 facing) {
        // @Local(ordinal = 1) takes the second class_2338 local and ordinal = 0 the first
        // class_2350 local; a null direction is skipped, so setSpawnerDirection never receives
        // one.
        if (facing != null) {
            WorldSpawnState.fromWorld((class_3218) world.method_8410()).setSpawnerDirection(spawnerPos, facing);
        }
    }
}
