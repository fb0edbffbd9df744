/*
 * Registers one sound event in the mcsrranked namespace during class initialization and checks
 * separately for its ogg resource.
 */
package com.example.mcsrranked.sim.client;

import com.example.mcsrranked.sim.gui.ResourceUtils;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;

/**
 * Registers simulator sound events ({@code UI_RANK_UP}).
 * When {@link #hasRankUpOgg()} is false, playback substitutes a vanilla sound.
 */
public final class RankedSoundEvents {

    public static final class_3414 UI_RANK_UP = register("ui.rank_up");

    private RankedSoundEvents() {
    }

    /**
     * Empty: calling it only forces class initialization, which runs the static registration of
     * UI_RANK_UP once.
     */
    public static void registerAll() {
    }

    private static class_3414 register(String path) {
        class_2960 id = new class_2960("mcsrranked", path);
        return class_2378.method_10230(class_2378.field_11156, id,
                new class_3414(id));
    }

    public static boolean hasRankUpOgg() {
        return ResourceUtils.hasResource(
                new class_2960("mcsrranked", "sounds/rank_up.ogg"));
    }

}
