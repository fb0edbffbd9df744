/*
 * After the targeted class_3346 method returns, this records a lava lake and an exclusion box for
 * the given position, storing both in per-world states taken from the server world.
 * WorldSpawnPreventState is read first and written last. A position that the state already
 * contains is skipped, and otherwise a box around it is added. Because the containment check runs
 * before this call's own box is added, a call never matches its own box.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world.gen;

import com.example.mcsrranked.sim.standardrng.LavaLakeInfo;
import com.example.mcsrranked.sim.standardrng.WorldSpawnPreventState;
import com.example.mcsrranked.sim.standardrng.WorldSpawnState;

import java.util.Random;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3346;
import net.minecraft.class_5138;
import net.minecraft.class_5281;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3346.class)
public class MixinDesertTempleGenerator {
    /**
     * Runs at RETURN, so the original generation has already finished; the Boolean result is
     * neither read nor changed.
     */
    @Inject(method = "method_14931", at = @At(value = "RETURN"))
    public void onGenerate(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator, Random random,
                           class_3341 boundingBox, class_1923 chunkPos, class_2338 blockPos,
                           CallbackInfoReturnable<Boolean> cir) {
        WorldSpawnPreventState spawnPrevent =
                WorldSpawnPreventState.fromWorld((class_3218) world.method_8410());
        // Returning here also skips adding another box.
        if (spawnPrevent.containsBlockPos(blockPos)) return;

        // A lava lake is added only when both method_10263 and method_10260 lie strictly within
        // -500..500; for example, 499 passes but 500 or -500 does not.
        if (Math.abs(blockPos.method_10263()) < 500 && Math.abs(blockPos.method_10260()) < 500) {
            // A new class_2338 is built from blockPos instead of passing blockPos itself; 64, 16,
            // 3 and the seed from method_8412 go to LavaLakeInfo as they are.
            LavaLakeInfo lavaLake =
                    new LavaLakeInfo(new class_2338(blockPos), 64, 16, 3, world.method_8412());
            WorldSpawnState.fromWorld((class_3218) world.method_8410()).addLavaLake(world.method_8410(), lavaLake);
        }

        // The box spans 11 either side of method_10263 and method_10260, and from 30 less to 14
        // more than method_10264; for example, a value of 100 there gives 70 to 114.
        WorldSpawnPreventState.fromWorld((class_3218) world.method_8410()).addBlockBox(
                class_3341.method_14666(blockPos.method_10263() - 11, blockPos.method_10264() - 30,
                        blockPos.method_10260() - 11, blockPos.method_10263() + 11, blockPos.method_10264() + 14,
                        blockPos.method_10260() + 11));
    }
}
