/*
 * Shared marker node type for tagged positions; it reuses class_7.field_5.
 */
package com.example.mcsrranked.sim.standardrng.pathing;

import net.minecraft.class_7;

public interface ZombiefiedPiglinAvoid {
    class_7 BLOCK_ZOMBIEFIED_PIGLIN = class_7.field_5;
}
