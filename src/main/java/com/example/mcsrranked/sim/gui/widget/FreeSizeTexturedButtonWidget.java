/*
 * A button with no text that draws a region of its own texture at the button's exact size,
 * shifting the region by the hovered offsets while the pointer is over it. With u 0, v 0 and a
 * hovered V offset of 20, a hovered button draws from row 20. The region is copied one to one, so
 * the texture must hold an area as large as the button at those coordinates. Rendering is skipped
 * when field_22764 is false, and afterwards the texture, alpha, blend and color state are reset
 * for later drawing.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

public class FreeSizeTexturedButtonWidget extends class_4185 {
    private final int u;
    private final int v;
    private int hoveredUOffset;
    private int hoveredVOffset;
    private final int textureWidth;
    private final int textureHeight;
    private final class_2960 texture;

    public FreeSizeTexturedButtonWidget(int x, int y, int width, int height, int u, int v, int hoveredUOffset,
            int hoveredVOffset, class_2960 texture, int textureWidth, int textureHeight, class_4241 onPress) {
        super(x, y, width, height, class_2585.field_24366, onPress);
        this.u = u;
        this.v = v;
        this.hoveredUOffset = hoveredUOffset;
        this.hoveredVOffset = hoveredVOffset;
        this.texture = texture;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    public void setHoveredOffset(int hoveredUOffset, int hoveredVOffset) {
        this.hoveredUOffset = hoveredUOffset;
        this.hoveredVOffset = hoveredVOffset;
    }

    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        if (!this.field_22764) {
            return;
        }
        class_310 client = class_310.method_1551();
        client.method_1531().method_22813(this.texture);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        int drawU = this.u + (this.method_25367() ? this.hoveredUOffset : 0);
        int drawV = this.v + (this.method_25367() ? this.hoveredVOffset : 0);
        method_25293(matrices, this.field_22760, this.field_22761, this.field_22758, this.field_22759, drawU, drawV, this.field_22758, this.field_22759, this.textureWidth, this.textureHeight);
        RenderSystem.enableTexture();
        RenderSystem.enableAlphaTest();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        if (this.method_25367()) {
            this.method_25352(matrices, mouseX, mouseY);
        }
    }
}
