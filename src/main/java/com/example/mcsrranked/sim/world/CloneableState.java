/*
 * Implementers return a copy of a class_18 subtype T.
 */
package com.example.mcsrranked.sim.world;

import net.minecraft.class_18;

public interface CloneableState<T extends class_18> {
    // 复制 State
    T copy();
}
