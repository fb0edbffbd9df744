/*
 * Hands out one class_2919 per (x, z) pair for each class_3233 and caches it, building it on first
 * request from the region's method_8412() value, the pair, and the fixed arguments 11 and 4.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world;

import com.example.mcsrranked.sim.standardrng.interfaces.LootRandomAccessor;
import com.mojang.datafixers.util.Pair;

import java.util.HashMap;

import net.minecraft.class_2919;
import net.minecraft.class_3233;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_3233.class)
public abstract class MixinChunkRegion implements LootRandomAccessor {
    @Unique private final HashMap<Pair<Integer, Integer>, class_2919> lootRandomMap = new HashMap<>();

    @Shadow public abstract long method_8412();

    @Override
    public class_2919 ranked$getLootRandom(int x, int z) {
        Pair<Integer, Integer> pair = Pair.of(x, z);
        // Later requests for the same pair get the cached object, so its sequence continues from
        // where it stopped instead of restarting from the seed.
        if (!lootRandomMap.containsKey(pair)) {
            class_2919 rand = new class_2919();
            long populationSeed = rand.method_12661(method_8412(), pair.getFirst(), pair.getSecond());
            rand.method_12664(populationSeed, 11, 4);
            lootRandomMap.put(pair, rand);
        }
        return lootRandomMap.get(pair);
    }
}
