/*
 * Saved class_18 data named custom_generated that holds a single boolean under the key generated.
 */
package com.example.mcsrranked.sim.world;

import net.minecraft.class_18;
import net.minecraft.class_2487;

/**
 * 生成状态
 */
public class GenerationState extends class_18 {
    /**
     * Stays false until setGenerated or method_77 changes it.
     */
    private boolean isGenerated = false;

    public GenerationState() {
        super("custom_generated");
    }

    public boolean isGenerated() {
        return isGenerated;
    }

    public void setGenerated(boolean generated) {
        isGenerated = generated;
    }

    @Override
    public void method_77(class_2487 nbt) {
        isGenerated = nbt.method_10577("generated");
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        // Writes the same key that method_77 reads, so the flag survives a save and load round
        // trip.
        nbt.method_10556("generated", isGenerated);
        return nbt;
    }
}
