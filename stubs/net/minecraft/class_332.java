// Stand-in for Minecraft 1.16.1's DrawableHelper (class_332): fills and textures draw nothing; text helpers go through the
// TextRenderer, which records what is drawn.
package net.minecraft;

public abstract class class_332 {
    /** GUI_ICONS_TEXTURE */
    public static final class_2960 field_22737 = new class_2960("textures/gui/icons.png");

    /** fill */
    public static void method_25294(class_4587 matrices, int x1, int y1, int x2, int y2, int color) {
    }

    /** drawTexture(matrices, x, y, u, v, width, height, textureWidth, textureHeight) */
    public static void method_25290(class_4587 matrices, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    /** drawTexture(matrices, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight) */
    public static void method_25293(class_4587 matrices, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
    }

    /** drawTexture(matrices, x, y, u, v, width, height) */
    public void method_25302(class_4587 matrices, int x, int y, int u, int v, int width, int height) {
    }

    /** drawCenteredString */
    public void method_25300(class_4587 matrices, class_327 textRenderer, String text, int centerX, int y, int color) {
        textRenderer.method_1720(matrices, text, (float) (centerX - textRenderer.method_1727(text) / 2), (float) y, color);
    }

    /** drawCenteredText */
    public void method_27534(class_4587 matrices, class_327 textRenderer, class_5348 text, int centerX, int y, int color) {
        textRenderer.method_27517(matrices, text, (float) (centerX - textRenderer.method_27525(text) / 2), (float) y, color);
    }
}
