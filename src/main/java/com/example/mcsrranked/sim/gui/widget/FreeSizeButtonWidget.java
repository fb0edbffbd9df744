/*
 * Draws the standard button texture at any width and height by copying its 3-pixel corners and
 * stretching 1-pixel strips along the edges. The interior is filled with a translucent color
 * instead of the stretched texture middle. The setters write straight into the inherited position
 * and size fields, so a change shows on the next render. Width and height are assumed to be at
 * least 6, since the stretched edges are sized width - 6 and height - 6.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

public class FreeSizeButtonWidget extends class_4185 {
    private static final int BG_ACTIVE = -1778384896;
    private static final int BG_INACTIVE = 1342177280;

    public FreeSizeButtonWidget(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message, onPress);
    }

    public void setHeight(int height) {
        field_22759 = height;
    }

    public void setPosition(int x, int y) {
        field_22760 = x;
        field_22761 = y;
    }

    public void method_25358(int width) {
        field_22758 = width;
    }

    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;
        client.method_1531().method_22813(field_22757);
        RenderSystem.pushMatrix();
        RenderSystem.color4f(1f, 1f, 1f, this.field_22765);
        // The texture row starts at 46 + image * 20. Within it, corners come from columns 0 and
        // 197 and from rows 0 and 17, which are the last 3 of the 20 rows, and the side edges
        // stretch row 3.
        int image = this.method_25356(method_25367());
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        this.method_25302(matrices, this.field_22760, this.field_22761, 0, 46 + image * 20, 3, 3);
        // The top edge stretches the single column at u = 3 to width - 6, keeping the corners
        // unscaled.
        class_332.method_25293(matrices, this.field_22760 + 3, this.field_22761, this.field_22758 - 6, 3, 3, 46 + image * 20, 1, 3, 256, 256);
        this.method_25302(matrices, this.field_22760 + this.field_22758 - 3, this.field_22761, 197, 46 + image * 20, 3, 3);

        class_332.method_25293(matrices, this.field_22760, this.field_22761 + 3, 3, this.field_22759 - 6, 0, 49 + image * 20, 3, 1, 256, 256);
        this.method_25302(matrices, this.field_22760, this.field_22761 + this.field_22759 - 3, 0, 63 + image * 20, 3, 3);
        class_332.method_25293(matrices, this.field_22760 + 3, this.field_22761 + this.field_22759 - 3, this.field_22758 - 6, 3, 3, 63 + image * 20, 1, 3, 256, 256);
        this.method_25302(matrices, this.field_22760 + this.field_22758 - 3, this.field_22761 + this.field_22759 - 3, 197, 63 + image * 20, 3, 3);

        class_332.method_25293(matrices, this.field_22760 + this.field_22758 - 3, this.field_22761 + 3, 3, this.field_22759 - 6, 197, 49 + image * 20, 3, 1, 256, 256);

        // The interior fill follows field_22763, so disabled buttons get the lighter fill even
        // when hovered.
        class_332.method_25294(matrices, this.field_22760 + 3, this.field_22761 + 3, this.field_22760 + this.field_22758 - 3, this.field_22761 + this.field_22759 - 3, this.field_22763 ? BG_ACTIVE : BG_INACTIVE);

        if (!this.method_25369().getString().isEmpty()) {
            int color = this.field_22763 ? 16777215 : 10526880;
            // Alpha is field_22765 * 255 rounded up and shifted into the top byte, e.g. 0.5 gives
            // 128. The text is centered horizontally and placed (height - 8) / 2 from the top.
            int textColor = color | class_3532.method_15386(this.field_22765 * 255.0f) << 24;
            this.method_27534(matrices, textRenderer, this.method_25369(), this.field_22760 +
                    this.field_22758 / 2, this.field_22761 + (this.field_22759 - 8) / 2, textColor);
        }
        if (this.method_25367() && this.field_22763) {
            this.method_25352(matrices, mouseX, mouseY);
        }
        RenderUtils.prepareWidgetRenderState();
        RenderSystem.popMatrix();
    }
}
