/*
 * Replaces the entry, group size and one random draw in class_1948.method_24930 with a precomputed
 * WorldSpawnState.SpawnPick. This happens only when the entry list is class_3195.field_24855's
 * method_13149() list and STANDARDIZED_FORTRESS_SPAWN is on. onStart clears state, onPickEntry
 * sets isInFortressSpawn, and pickFortressSpawnEntry swaps in pickNextSpawn's entry as
 * currentPick. While currentPick is set, the count read uses the pick, the fifth nextInt returns
 * 0, failed checks bump the spawnTry local, and spawned mobs are marked. clear at RETURN gives
 * unspawned count back. All state is static, so the code assumes only one method_24930 runs at a
 * time.
 */
package com.example.mcsrranked.sim.standardrng.mixin.spawn;

import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.standardrng.WorldSpawnState;
import com.example.mcsrranked.sim.standardrng.interfaces.SpawnPickMarker;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.llamalad7.mixinextras.sugar.ref.LocalIntRef;

import java.util.List;
import java.util.Random;

import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3549;
import net.minecraft.class_5138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1948.class)
public abstract class MixinSpawnHelper {

    /**
     * Set by onPickEntry and read by pickFortressSpawnEntry within the same method_24930 pass;
     * clear resets it.
     */
    @Unique private static boolean isInFortressSpawn = false;
    /**
     * Non-null only between a fortress pick and the next clear; every other hook uses null to mean
     * "act as normal".
     */
    @Unique private static WorldSpawnState.SpawnPick currentPick = null;

    @WrapOperation(
            method = "method_8664",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_3549;method_15446(Ljava/util/Random;Ljava/util/List;)Lnet/minecraft/class_3549$class_3550;"
            )
    )
    private static <T extends class_3549.class_3550> T onPickEntry(Random random, List<T> list, Operation<T> original, @Local(argsOnly = true) class_3218 world, @Local(argsOnly = true) class_2338 blockPos) {
        // The list is compared by identity, so only the very list object returned by method_13149
        // counts, not an equal copy.
        if (list == class_3195.field_24855.method_13149() && world.method_8450().method_8355(RankedGameRules.STANDARDIZED_FORTRESS_SPAWN)) {
            isInFortressSpawn = true;
        }
        // The original pick still runs and draws from random, so the random sequence matches a
        // normal spawn even when its result is replaced later.
        return original.call(random, list);
    }

    @WrapOperation(
            method = "method_24930",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1948;method_8664(Lnet/minecraft/class_3218;Lnet/minecraft/class_5138;Lnet/minecraft/class_2794;Lnet/minecraft/class_1311;Ljava/util/Random;Lnet/minecraft/class_2338;)Lnet/minecraft/class_1959$class_1964;"
            )
    )
    private static class_1959.class_1964 pickFortressSpawnEntry(class_3218 world, class_5138 structureAccessor, class_2794 chunkGenerator, class_1311 spawnGroup, Random random, class_2338 blockPos, Operation<class_1959.class_1964> original) {
        class_1959.class_1964 result = original.call(world, structureAccessor, chunkGenerator, spawnGroup, random, blockPos);
        // A null entry consumes no pick. Each non-null entry while the flag is set takes a new
        // pick and overwrites currentPick.
        if (isInFortressSpawn && result != null) {
            currentPick = WorldSpawnState.fromWorld(world).pickNextSpawn();
            return currentPick.getEntry();
        }
        return result;
    }

    @WrapOperation(
            method = "method_24930",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/class_1959$class_1964;field_9388:I"
            )
    )
    private static int spawnRework(class_1959.class_1964 instance, Operation<Integer> original) {
        if (currentPick == null) return original.call(instance);
        // The group size comes from the pick: a pick with count 3 makes the method see 3 whatever
        // field_9388 holds.
        return currentPick.getCount();
    }

    @WrapOperation(
            method = "method_24930",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/Random;nextInt(I)I",
                    ordinal = 4
            )
    )
    private static int spawnRework(Random instance, int bound, Operation<Integer> original) {
        if (currentPick == null) return original.call(instance, bound);
        // Only the fifth nextInt call (ordinal 4) is replaced. The bound is ignored and random is
        // not advanced, so that value is always 0 for picked spawns.
        return 0;
    }
    
    @WrapOperation(
            method = "method_24930",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1948;method_24934(Lnet/minecraft/class_3218;Lnet/minecraft/class_1311;Lnet/minecraft/class_5138;Lnet/minecraft/class_2794;Lnet/minecraft/class_1959$class_1964;Lnet/minecraft/class_2338$class_2339;D)Z"
            )
    )
    private static boolean spawnRework(class_3218 world, class_1311 group, class_5138 structureAccessor, class_2794 chunkGenerator, class_1959.class_1964 spawnEntry, class_2338.class_2339 pos, double squaredDistance, Operation<Boolean> original, @Local(ordinal = 6) LocalIntRef spawnTry) {
        boolean result = original.call(world, group, structureAccessor, chunkGenerator, spawnEntry, pos, squaredDistance); 
        if (currentPick == null) return result;
        // spawnTry is the seventh int local (ordinal 6). Each failed check adds one while it is
        // below 10: a value of 9 becomes 10, and a value of 10 stays 10.
        if (!result && spawnTry.get() < 10) spawnTry.set(spawnTry.get() + 1); // 补上失败次数
        return result;
    }

    @WrapOperation(
            method = "method_24930",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1948;method_24932(Lnet/minecraft/class_3218;Lnet/minecraft/class_1308;D)Z"
            )
    )
    private static boolean spawnRework(class_3218 world, class_1308 entity, double squaredDistance, Operation<Boolean> original, @Local(ordinal = 6) LocalIntRef spawnTry) {
        boolean result = original.call(world, entity, squaredDistance);
        if (currentPick == null) return result;
        if (!result && spawnTry.get() < 10) spawnTry.set(spawnTry.get() + 1); // 补上失败次数
        if (result) {
            ((SpawnPickMarker) entity).ranked$initMarker(currentPick);
        }
        return result;
    }

    @Inject(
            method = "method_24930",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_3532;method_15386(F)I"
            )
    )
    private static void onStart(class_1311 spawnGroup, class_3218 world, class_2791 chunk, class_2338 pos, class_1948.class_5261 checker, class_1948.class_5259 runner, CallbackInfo ci) {
        // Clearing before method_15386 is called drops any static state left over from an earlier
        // pass that did not reach RETURN.
        clear(world);
    }

    @Inject(
            method = "method_24930",
            at = @At("RETURN")
    )
    private static void onFinish(class_1311 spawnGroup, class_3218 world, class_2791 chunk, class_2338 pos, class_1948.class_5261 checker, class_1948.class_5259 runner, CallbackInfo ci) {
        // Clearing at RETURN returns unspawned parts of the pick and leaves nothing for the next
        // pass.
        clear(world);
    }

    @Unique
    private static void clear(class_3218 world) {
        if (currentPick != null) {
            // With count 4, an empty list returns the whole pick, one spawned mob returns 4 - 1 =
            // 3, and four or more returns nothing.
            if (currentPick.getEntities().isEmpty()) {
                WorldSpawnState.fromWorld(world).addOldSpawnPick(currentPick);
            } else if (currentPick.getEntities().size() < currentPick.getCount()) {
                WorldSpawnState.fromWorld(world).addOldSpawnPick(currentPick, currentPick.getCount() - currentPick.getEntities().size());
            }
        }
        currentPick = null;
        isInFortressSpawn = false;
    }

}
