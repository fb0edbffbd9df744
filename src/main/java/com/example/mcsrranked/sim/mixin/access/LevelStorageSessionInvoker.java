/*
 * Casting an instance of the nested class_32.class_5143 type to this interface lets callers run
 * its method_27425 with a class_5318 and a class_5219.
 */
package com.example.mcsrranked.sim.mixin.access;

import net.minecraft.class_32;
import net.minecraft.class_5219;
import net.minecraft.class_5318;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_32.class_5143.class)
public interface LevelStorageSessionInvoker {
    @Invoker("method_27425")
    void mcsrranked$writeLevelProperties(class_5318 saveProperties, class_5219 levelProperties);
}
