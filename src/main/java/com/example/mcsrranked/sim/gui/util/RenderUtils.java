/*
 * Gathers GUI drawing helpers: resetting the render state, drawing player heads, outlined text and
 * thick lines, and scissor clipping. prepareWidgetRenderState and prepareOverlayRenderState both
 * start by calling disableScissor, so either one also ends a clip set by enableScissor. Helpers
 * that change blending, texturing or the matrix stack put back only what they changed, not the
 * full state, so callers reset it with one of the prepare methods when needed. Colors are packed
 * as ARGB ints.
 */
package com.example.mcsrranked.sim.gui.util;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.UUID;

import net.minecraft.class_1159;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.lwjgl.opengl.GL11;

public final class RenderUtils {
    private RenderUtils() {
    }

    /**
     * Resets the GL render state (scissor, texturing, alpha test, blending, depth and color)
     * that GUI widget drawing expects.
     */
    public static void prepareWidgetRenderState() {
        // Clears any clip left by enableScissor before the rest of the state is reset.
        disableScissor();
        RenderSystem.enableTexture();
        RenderSystem.enableAlphaTest();
        RenderSystem.defaultAlphaFunc();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Starts a decorative GUI draw with depth testing and depth writes disabled.
     * Follow every call with {@link #endDecorativeGuiDraw()}.
     */
    public static void beginDecorativeGuiDraw() {
        // endDecorativeGuiDraw only turns depth writes back on; the depth test stays off until one
        // of the prepare methods turns it back on.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
    }

    /** Restores depth writes after a decorative quad and its overlay text are drawn. */
    public static void endDecorativeGuiDraw() {
        RenderSystem.depthMask(true);
    }

    /**
     * Prepares the render state for an overlay: like {@link #prepareWidgetRenderState()},
     * but with depth testing and depth writes disabled.
     */
    public static void prepareOverlayRenderState() {
        // Same steps as prepareWidgetRenderState except for the depth test and depth writes, which
        // stay off so overlays draw on top of everything.
        disableScissor();
        RenderSystem.enableTexture();
        RenderSystem.enableAlphaTest();
        RenderSystem.defaultAlphaFunc();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Renders a player head with its hat layer, using the skin from {@link PlayerSkinCache}.
     */
    public static void renderPlayerHead(UUID uuid, class_4587 matrices, int x, int y, int width, int height) {
        renderPlayerHead(uuid, matrices, x, y, width, height, 1.0f);
    }

    /**
     * Renders a player head with its hat layer at the given alpha, using the skin from
     * {@link PlayerSkinCache}.
     */
    public static void renderPlayerHead(UUID uuid, class_4587 matrices, int x, int y, int width, int height, float alpha) {
        class_310 client = class_310.method_1551();
        if (client == null) return;

        // Passing no nickname means a cache miss requests the skin by UUID only.
        class_2960 skin = PlayerSkinCache.resolve(uuid, null);

        RenderSystem.pushMatrix();
        RenderSystem.enableBlend();
        RenderSystem.color4f(1, 1, 1, alpha);
        // Binding first lets the GL query below read the size of this skin's texture.
        client.method_1531().method_22813(skin);

        // Height is read from the bound texture so that legacy 64x32 skins and 64x64 skins both
        // map their 8x8 face regions to the right UV coordinates.
        int texHeight = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT);
        // Falls back to the 64x64 layout if the driver reports no height.
        if (texHeight <= 0) texHeight = 64;

        // Head front: skin (8, 8, 8, 8) -> x, y, width, height
        class_332.method_25293(matrices, x, y, width, height, 8, 8, 8, 8, 64, texHeight);

        // Hat layer: skin (40, 8, 8, 8) -> x, y, width, height
        class_332.method_25293(matrices, x, y, width, height, 40, 8, 8, 8, 64, texHeight);
        // Blending stays enabled and the color stays at the given alpha after return; callers
        // reset state if later drawing needs otherwise.
        RenderSystem.popMatrix();
    }

    public static void drawOutlineText(class_327 renderer, class_4587 matrices, class_2561 text, int x, int y) {
        // The outline copy is the same text with two extra formatting codes applied to it.
        class_5250 backText = text.method_27662().method_27695(new class_124[]{class_124.field_1067, class_124.field_1074});
        // x is the center, so the text is shifted left by half its width, e.g. x = 100 with a
        // 40-pixel-wide text starts drawing at 80.
        int targetX = x - renderer.method_27525(text) / 2;
        
        // Bold black copies around the text form the outline
        renderer.method_27528(matrices, backText, targetX - 1, y - 1, 0xFFFFFF);
        // The copies fill the eight cells around the text one pixel away, giving an outline on
        // every side including the corners.
        renderer.method_27528(matrices, backText, targetX, y - 1, 0xFFFFFF);
        renderer.method_27528(matrices, backText, targetX + 1, y - 1, 0xFFFFFF);
        renderer.method_27528(matrices, backText, targetX - 1, y, 0xFFFFFF);
        renderer.method_27528(matrices, backText, targetX + 1, y, 0xFFFFFF);
        renderer.method_27528(matrices, backText, targetX - 1, y + 1, 0xFFFFFF);
        renderer.method_27528(matrices, backText, targetX, y + 1, 0xFFFFFF);
        renderer.method_27528(matrices, backText, targetX + 1, y + 1, 0xFFFFFF);
        
        // The original text is drawn last so it sits on top of the outline copies.
        renderer.method_27528(matrices, text, targetX, y, 0xFFFFFF);
    }

    public static void drawTextWithOutline(class_327 renderer, class_4587 matrices, class_2561 text, int x, int y, int color) {
        // The outline copies use the plain string, so they drop the text's own styling and take
        // the solid black color.
        String s = text.getString();
        // Unlike drawOutlineText, x is the left edge and only the four orthogonal neighbours are
        // drawn.
        renderer.method_1729(matrices, s, x - 1, y, 0xFF000000);
        renderer.method_1729(matrices, s, x + 1, y, 0xFF000000);
        renderer.method_1729(matrices, s, x, y - 1, 0xFF000000);
        renderer.method_1729(matrices, s, x, y + 1, 0xFF000000);
        // Drawn last, over the black copies, in the caller's color.
        renderer.method_27517(matrices, text, x, y, color);
    }

    public static void drawLine(class_4587 matrices, int x1, int y1, int x2, int y2, float size, int color) {
        // The matrix stack is pushed and popped around the draw so the stack is left as it was
        // found.
        matrices.method_22903();
        RenderSystem.enableBlend();
        RenderSystem.disableTexture();
        RenderSystem.defaultBlendFunc();

        class_1159 matrix = matrices.method_23760().method_23761();
        // Channels are unpacked from ARGB, e.g. 0xFF3D6B28 gives red 61/255 ≈ 0.24, green 107/255
        // ≈ 0.42, blue 40/255 ≈ 0.16 and alpha 1.0.
        float red = (float) (color >> 16 & 255) / 255.0F;
        float green = (float) (color >> 8 & 255) / 255.0F;
        float blue = (float) (color & 255) / 255.0F;
        float alpha = (float) (color >> 24 & 255) / 255.0F;
        class_289 tessellator = class_289.method_1348();
        class_287 bufferBuilder = tessellator.method_1349();
        // Mode 7 is GL_QUADS, so the four vertices added below form one filled quad with a
        // position and color per vertex.
        bufferBuilder.method_1328(7, class_290.field_1576);

        // When x1 > x2 the points are swapped so the quad's vertices always run from the left end
        // to the right end.
        if (x1 > x2) {
            // Non-vertical lines are thickened vertically: each end is offset by size up and down,
            // so the quad is 2 * size tall.
            bufferBuilder.method_22918(matrix, (float) x2, y2 + size, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x1, y1 + size, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x1, y1 - size, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x2, y2 - size, 0).method_22915(red, green, blue, alpha).method_1344();
        } else if (x1 < x2) {
            bufferBuilder.method_22918(matrix, (float) x1, y1 + size, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x2, y2 + size, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x2, y2 - size, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x1, y1 - size, 0).method_22915(red, green, blue, alpha).method_1344();
        } else if (y1 > y2) {
            bufferBuilder.method_22918(matrix, (float) x2 + size, (float) y2, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x2 - size, (float) y2, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x1 - size, (float) y1, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x1 + size, (float) y1, 0).method_22915(red, green, blue, alpha).method_1344();
        } else {
            bufferBuilder.method_22918(matrix, (float) x1 + size, (float) y1, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x1 - size, (float) y1, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x2 - size, (float) y2, 0).method_22915(red, green, blue, alpha).method_1344();
            bufferBuilder.method_22918(matrix, (float) x2 + size, (float) y2, 0).method_22915(red, green, blue, alpha).method_1344();
        }

        // Submits the quad; texturing is turned back on afterwards, but blending is then disabled
        // whatever its state was before.
        tessellator.method_1350();

        RenderSystem.enableTexture();
        RenderSystem.disableBlend();

        matrices.method_22909();
    }

    public static void enableScissor(int x, int y, int width, int height) {
        class_310 client = class_310.method_1551();
        if (client == null) return;
        
        // Framebuffer height and the GUI scale are needed because GL scissor works in framebuffer
        // pixels with its origin at the bottom.
        int framebufferHeight = client.method_22683().method_4506();
        double scale = client.method_22683().method_4495();
        
        int sx = (int) (x * scale);
        // The y axis is flipped, e.g. with framebuffer height 1080, scale 2, y = 20 and height =
        // 50, sy = 1080 - 70 * 2 = 940, while sx = 2x.
        int sy = (int) (framebufferHeight - (y + height) * scale);
        // Negative sizes are clamped to 0 so the clip shows nothing.
        int sw = Math.max(0, (int) (width * scale));
        int sh = Math.max(0, (int) (height * scale));
        
        RenderSystem.assertThread(RenderSystem::isOnGameThreadOrInit);
        // The scissor test stays on until disableScissor or one of the prepare methods turns it
        // off.
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        RenderSystem.assertThread(RenderSystem::isOnRenderThreadOrInit);
        GL11.glScissor(sx, sy, sw, sh);
    }

    public static void disableScissor() {
        RenderSystem.assertThread(RenderSystem::isOnGameThreadOrInit);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }
}
