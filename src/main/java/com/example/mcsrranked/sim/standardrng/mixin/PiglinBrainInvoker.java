/*
 * Exposes class_4838's static method_24776 as invokeGetBarteredItem, returning the item list it
 * produces for a given piglin.
 */
package com.example.mcsrranked.sim.standardrng.mixin;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_4836;
import net.minecraft.class_4838;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_4838.class)
public interface PiglinBrainInvoker {
    @Invoker("method_24776")
    static List<class_1799> invokeGetBarteredItem(class_4836 piglin) {
        // Mixin replaces this body when it applies the invoker, so the AssertionError fires only
        // if that never happened.
        throw new AssertionError();
    }
}
