/*
 * Static Mixin invokers that call two class_2874 methods, each turning a seed into a class_2794.
 */
package com.example.mcsrranked.sim.mixin.access;

import net.minecraft.class_2794;
import net.minecraft.class_2874;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_2874.class)
public interface DimensionTypeInvoker {
    @Invoker("method_28535")
    static class_2794 invokeCreateNetherGenerator(long seed) {
        // Mixin replaces this body when it applies the interface; the throw runs only otherwise.
        throw new AssertionError();
    }

    @Invoker("method_28533")
    static class_2794 invokeCreateEndGenerator(long seed) {
        throw new AssertionError();
    }
}
