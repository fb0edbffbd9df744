/*
 * Exposes class_1948's method_8658 as the static invokeGetEntitySpawnPos, which takes a world, an
 * entity type and x and z and returns a class_2338.
 */
package com.example.mcsrranked.sim.standardrng.mixin.spawn;

import net.minecraft.class_1299;
import net.minecraft.class_1948;
import net.minecraft.class_2338;
import net.minecraft.class_4538;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1948.class)
public interface SpawnHelperInvoker {
    @Invoker("method_8658")
    static class_2338 invokeGetEntitySpawnPos(class_4538 world, class_1299<?> entityType, int x, int z) {
        // Mixin replaces this body with a call to method_8658, so the throw is reached only if the
        // mixin was not applied.
        throw new AssertionError();
    }
}
