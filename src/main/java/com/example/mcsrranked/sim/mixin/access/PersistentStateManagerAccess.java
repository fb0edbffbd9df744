package com.example.mcsrranked.sim.mixin.access;

import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_26;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private map of loaded states held by the persistent state manager.
 */
@Mixin(class_26.class)
public interface PersistentStateManagerAccess {
    /**
     * Returns the manager's own map object, so edits through it change the loaded states directly.
     */
    @Accessor("field_134")
    Map<String, class_18> mcsrranked$getLoadedStates();
}
