// Stand-in for QueUI's TooltipOverlay: a tooltip queued on a QueUIScreen and drawn in its post-render pass.
package com.mcsrranked.queui.gui.overlay;

import com.mcsrranked.queui.gui.screen.QueUIScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

public class TooltipOverlay {
    private final QueUIScreen screen;
    private final List<class_5348> texts;
    private final Integer x;
    private final Integer y;
    private final int wrapWidth;
    private final boolean wrap;
    private final int firstLinePadding;

    private TooltipOverlay(QueUIScreen screen, Builder builder) {
        this.screen = screen;
        this.texts = new ArrayList<>(builder.texts);
        this.x = builder.x;
        this.y = builder.y;
        this.wrapWidth = builder.wrapWidth;
        this.wrap = builder.wrap;
        this.firstLinePadding = builder.firstLinePadding;
    }

    /** Lines as shown: each text wrapped to the wrap width unless wrapping is off. */
    public List<class_5348> getLines() {
        class_327 renderer = this.screen.getClient() != null ? this.screen.getClient().field_1772 : null;
        if (!this.wrap || renderer == null) {
            return this.texts;
        }
        List<class_5348> lines = new ArrayList<>();
        for (class_5348 text : this.texts) {
            lines.addAll(renderer.method_1728(text, this.wrapWidth));
        }
        return lines;
    }

    /** Draws the box's lines at the set position, else beside the mouse like vanilla tooltips. */
    public void render(class_4587 matrices, int mouseX, int mouseY) {
        if (this.screen.getClient() == null) {
            return;
        }
        class_327 renderer = this.screen.getClient().field_1772;
        int drawX = this.x != null ? this.x : mouseX + 12;
        int drawY = this.y != null ? this.y : mouseY - 12;
        boolean first = true;
        for (class_5348 line : this.getLines()) {
            renderer.method_27517(matrices, line, drawX, drawY, 0xFFFFFF);
            drawY += 10;
            if (first) {
                drawY += this.firstLinePadding;
                first = false;
            }
        }
    }

    public static class Builder {
        private final List<class_5348> texts = new ArrayList<>();
        private Integer x;
        private Integer y;
        private int wrapWidth = 200;
        private boolean wrap = true;
        private int firstLinePadding = 2;

        public Builder setText(class_5348 text) {
            this.texts.clear();
            this.texts.add(text);
            return this;
        }

        public Builder setTexts(List<? extends class_5348> texts) {
            this.texts.clear();
            this.texts.addAll(texts);
            return this;
        }

        public Builder setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setWrapWidth(int wrapWidth) {
            this.wrapWidth = wrapWidth;
            return this;
        }

        public Builder disableWrap() {
            this.wrap = false;
            return this;
        }

        public Builder disableFirstLinePadding() {
            this.firstLinePadding = 0;
            return this;
        }

        public Builder setFirstLinePaddingHeight(int height) {
            this.firstLinePadding = height;
            return this;
        }

        public TooltipOverlay build(QueUIScreen screen) {
            return new TooltipOverlay(screen, this);
        }
    }
}
