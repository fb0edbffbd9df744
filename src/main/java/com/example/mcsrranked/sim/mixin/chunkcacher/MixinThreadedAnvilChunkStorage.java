/*
 * Feeds and reads a chunk cache kept by the WorldCreator singleton for the world in field_17214.
 * When method_17225 returns a future that has already completed, a left-side chunk is stored
 * through addCachedChunk under its method_12004 key while the status is CACHING. When method_17979
 * stores a null class_2487 local, getCachedChunkTag for the same position takes its place while
 * the status is READY. Both hooks do nothing unless method_3780 on the world's server returns 0
 * and isInCreator accepts that server.
 */
package com.example.mcsrranked.sim.mixin.chunkcacher;

import com.example.mcsrranked.sim.world.WorldCacheStatus;
import com.example.mcsrranked.sim.world.WorldCreator;
import com.mojang.datafixers.util.Either;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1923;
import net.minecraft.class_2487;
import net.minecraft.class_2791;
import net.minecraft.class_3193;
import net.minecraft.class_3218;
import net.minecraft.class_3898;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3898.class)
public class MixinThreadedAnvilChunkStorage {

    @Shadow
    @Final
    private class_3218 field_17214; //world

    @Inject(method="method_17225", remap = false, at= @At(value = "RETURN"))
    private void addToCache(CallbackInfoReturnable<CompletableFuture<Either<class_2791, class_3193.class_3724>>> cir){
        // The isDone test must stay ahead of getNow: a pending future would hand back the null
        // fallback, and ifLeft on it would throw.
        if (field_17214.method_8503().method_3780() != 0 ||
                !cir.getReturnValue().isDone() ||
                !WorldCreator.getInstance().isInCreator(this.field_17214.method_8503()) ||
                WorldCreator.getInstance().getCacheStatus() != WorldCacheStatus.CACHING){
            return;
        }
        // A right-side result is skipped, so only a chunk value reaches the cache.
        cir.getReturnValue().getNow(null).ifLeft((chunk -> WorldCreator.getInstance().addCachedChunk(chunk.method_12004(), chunk, field_17214)));

    }

    @ModifyVariable(method= "method_17979", remap = false, at = @At("STORE"))
    private class_2487 loadFromCache(class_2487 nbtCompound, class_1923 pos){
        if (field_17214.method_8503().method_3780() != 0 ||
                nbtCompound != null ||
                !WorldCreator.getInstance().isInCreator(this.field_17214.method_8503()) ||
                WorldCreator.getInstance().getCacheStatus() != WorldCacheStatus.READY){
            return nbtCompound;
        }

        return WorldCreator.getInstance().getCachedChunkTag(pos, field_17214);
    }

}
