/*
 * Invoker that lets callers run method_20813 on a class_1255 cast to this interface.
 */
package com.example.mcsrranked.sim.mixin.access;

import net.minecraft.class_1255;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1255.class)
public interface ThreadExecutorAccess {
    @Invoker("method_20813")
    void mcsrranked$waitForTasks();
}
