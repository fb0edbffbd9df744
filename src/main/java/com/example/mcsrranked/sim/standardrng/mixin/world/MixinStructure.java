/*
 * Replaces the long that method_15172 writes into structure NBT when the tag's LootTable string
 * contains "/village/" and the world access is a class_3233. The new value is drawn from the
 * LootRandomAccessor random for the chunk of blockPos instead of being the value passed in. Every
 * other write passes through unchanged.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world;

import com.example.mcsrranked.sim.standardrng.interfaces.LootRandomAccessor;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Random;

import net.minecraft.class_1923;
import net.minecraft.class_1936;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2919;
import net.minecraft.class_3233;
import net.minecraft.class_3499;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@SuppressWarnings("DataFlowIssue")
@Mixin(class_3499.class)
public class MixinStructure {
    @WrapOperation(method = "method_15172",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2487;method_10544(Ljava/lang/String;J)V"))
    public void onSeedUpdate(class_2487 instance, String key, long value, Operation<Void> original, @Local(argsOnly = true) class_1936 serverWorldAccess, @Local(ordinal = 2) class_2338 blockPos, @Local(argsOnly = true) Random random) {
        // Village chest loot seeds come from a per-chunk random during generation
        if (instance.method_10558("LootTable").contains("/village/") && serverWorldAccess instanceof class_3233) {
            // Both arguments come from a class_1923 built from blockPos, so blocks in the same
            // class_1923 pass the same pair. The cast needs class_3233 to implement
            // LootRandomAccessor. The key is kept and only the value changes.
            class_2919 lootRandom = ((LootRandomAccessor) serverWorldAccess).ranked$getLootRandom(new class_1923(blockPos).method_8326(), new class_1923(blockPos).method_8328());
            original.call(instance, key, lootRandom.nextLong());
        } else {
            original.call(instance, key, value);
        }
    }
}
