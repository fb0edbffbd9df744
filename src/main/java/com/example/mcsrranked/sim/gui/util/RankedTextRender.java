package com.example.mcsrranked.sim.gui.util;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;

/**
 * White text helpers for Ranked panels.
 */
public final class RankedTextRender {
    /** White. */
    public static final int SHADOW_COLOR = 0xFFFFFF;

    private RankedTextRender() {
    }

    /** Draws white text with shadow. */
    public static void drawWithShadow(class_4587 matrices, class_2561 text, float x, float y) {
        class_310 client = class_310.method_1551();
        if (client == null || text == null) {
            return;
        }
        client.field_1772.method_27517(matrices, text, x, y, SHADOW_COLOR);
    }

    /** Draws white text with shadow, horizontally centered at {@code centerX}. */
    public static void drawCentered(class_4587 matrices, class_327 textRenderer, class_2561 text, int centerX, int y) {
        if (text == null || textRenderer == null) {
            return;
        }
        // Dividing by 2.0F keeps half pixels; for example, a text width of 51 starts 25.5 px left
        // of centerX.
        textRenderer.method_27517(matrices, text, centerX - textRenderer.method_27525(text) / 2.0F, y, SHADOW_COLOR);
    }
}
