package com.example.mcsrranked.sim.gui;

import net.minecraft.class_2561;
import net.minecraft.class_2588;

/**
 * Text helpers built on translatable text.
 */
public final class Texts {

    private Texts() {}

    /**
     * Build a translatable text bound to {@code key} with positional
     * {@code args}.
     */
    public static class_2561 tr(String key, Object... args) {
        return new class_2588(key, args);
    }

    /**
     * Resolve {@code key} into a plain {@link String}.
     */
    public static String get(String key, Object... args) {
        // Unlike tr, this returns a String produced once at call time rather than a text object.
        return new class_2588(key, args).getString();
    }

    /**
     * Return a copy of {@code label} with a trailing {@code ...} appended.
     */
    public static class_2561 appendDots(class_2561 label) {
        return label.method_27662().method_27693("...");
    }
}
