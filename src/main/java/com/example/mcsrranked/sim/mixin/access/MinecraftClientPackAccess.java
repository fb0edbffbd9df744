/*
 * The getter is generated by Mixin and only reads field_1722 from a class_310 cast to this
 * interface, returning it as a class_1066.
 */
package com.example.mcsrranked.sim.mixin.access;

import net.minecraft.class_1066;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the client's built-in pack provider.
 */
@Mixin(class_310.class)
public interface MinecraftClientPackAccess {
    @Accessor("field_1722")
    class_1066 mcsrranked$getBuiltinPackProvider();
}
