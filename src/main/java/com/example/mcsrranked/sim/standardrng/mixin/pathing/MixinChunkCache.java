/*
 * Exposes the shadowed world field of class_1950 through ChunkWorldAccessor as a class_1936, so
 * code holding only the interface can reach the world behind the cache.
 */
package com.example.mcsrranked.sim.standardrng.mixin.pathing;

import com.example.mcsrranked.sim.standardrng.interfaces.ChunkWorldAccessor;

import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_1950;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_1950.class)
public class MixinChunkCache implements ChunkWorldAccessor {
    @Shadow @Final protected class_1937 field_9306;

    @Override
    public class_1936 ranked$getWorld() {
        return this.field_9306;
    }
}
