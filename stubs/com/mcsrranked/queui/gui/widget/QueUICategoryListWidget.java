// Stand-in for QueUI's QueUICategoryListWidget: a scrolling list of option rows grouped under category headers;
// a row shows its label and, on the right, its widget (button, toggle, slider), or runs its action when clicked.
package com.mcsrranked.queui.gui.widget;

import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mcsrranked.queui.gui.screen.QueUIScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

public class QueUICategoryListWidget implements class_364, class_4068 {
    private static final int ROW_HEIGHT = 24;
    private static final int HEADER_HEIGHT = 20;
    private static final int LINE_HEIGHT = 10;

    private final QueUIScreen screen;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int padding;
    private final int margin;
    private final List<Option> options;
    private double scroll;
    private int contentHeight;
    private class_339 pressed;

    /**
     * @param padding space between a row's edges and its label or widget
     * @param margin  empty space left and right of the rows
     */
    public QueUICategoryListWidget(QueUIScreen screen, int x, int y, int width, int height, int padding, int margin,
                                   List<Option> options) {
        this.screen = screen;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.margin = margin;
        this.options = new ArrayList<>(options);
        this.layout();
    }

    public List<Option> getOptions() {
        return this.options;
    }

    /** Places the rows and their widgets for the current scroll position. */
    public void layout() {
        class_327 renderer = this.textRenderer();
        int rowLeft = this.x + this.margin;
        int rowWidth = Math.max(0, this.width - 2 * this.margin);
        int top = this.y - (int) this.scroll;
        String category = null;
        for (Option option : this.options) {
            if (option.category != null && !option.category.equals(category)) {
                category = option.category;
                option.headerY = top;
                top += HEADER_HEIGHT;
            } else {
                option.headerY = Integer.MIN_VALUE;
            }
            int rowHeight = ROW_HEIGHT;
            if (option.description != null && renderer != null) {
                rowHeight += renderer.method_1728(new class_2585(option.description), Math.max(1, rowWidth - 2 * this.padding)).size() * LINE_HEIGHT;
            }
            option.rowX = rowLeft;
            option.rowY = top;
            option.rowWidth = rowWidth;
            option.rowHeight = rowHeight;
            if (option.element != null) {
                option.element.field_22760 = rowLeft + rowWidth - this.padding - option.element.method_25368();
                option.element.field_22761 = top + (ROW_HEIGHT - option.element.method_25364()) / 2;
            }
            top += rowHeight;
        }
        this.contentHeight = top + (int) this.scroll - this.y;
    }

    /** True when the row lies wholly inside the list's area. */
    public boolean isRowShown(Option option) {
        return option.rowY >= this.y && option.rowY + ROW_HEIGHT <= this.y + this.height;
    }

    private class_327 textRenderer() {
        class_310 client = this.screen.getClient() != null ? this.screen.getClient() : class_310.method_1551();
        return client != null ? client.field_1772 : null;
    }

    private boolean isInsideList(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return this.isInsideList(mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!this.isInsideList(mouseX, mouseY)) {
            return false;
        }
        this.layout();
        for (Option option : this.options) {
            if (!this.isRowShown(option)) {
                continue;
            }
            if (option.element != null && option.element.method_25402(mouseX, mouseY, button)) {
                this.pressed = option.element;
                return true;
            }
            if (option.onClick != null && button == 0 && mouseX >= option.rowX && mouseX < option.rowX + option.rowWidth
                    && mouseY >= option.rowY && mouseY < option.rowY + option.rowHeight) {
                option.onClick.run();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return this.pressed != null && this.pressed.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        class_339 target = this.pressed;
        this.pressed = null;
        return target != null && target.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (!this.isInsideList(mouseX, mouseY)) {
            return false;
        }
        double maxScroll = Math.max(0, this.contentHeight - this.height);
        this.scroll = Math.max(0, Math.min(maxScroll, this.scroll - amount * ROW_HEIGHT));
        this.layout();
        return true;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.layout();
        class_327 renderer = this.textRenderer();
        if (renderer == null) {
            return;
        }
        for (Option option : this.options) {
            if (option.headerY >= this.y && option.headerY + HEADER_HEIGHT <= this.y + this.height) {
                class_2561 header = new class_2585(option.category);
                renderer.method_27517(matrices, header, this.x + (this.width - renderer.method_27525(header)) / 2,
                        option.headerY + 6, 0xFFFF55);
            }
            if (!this.isRowShown(option)) {
                continue;
            }
            renderer.method_27517(matrices, option.label, option.rowX + this.padding, option.rowY + (ROW_HEIGHT - 8) / 2, 0xFFFFFF);
            if (option.description != null) {
                int lineY = option.rowY + ROW_HEIGHT;
                for (class_5348 line : renderer.method_1728(new class_2585(option.description), Math.max(1, option.rowWidth - 2 * this.padding))) {
                    renderer.method_27517(matrices, line, option.rowX + this.padding, lineY, 0xA0A0A0);
                    lineY += LINE_HEIGHT;
                }
            }
            if (option.element != null) {
                option.element.method_25394(matrices, mouseX, mouseY, delta);
            }
            boolean hovered = mouseX >= option.rowX && mouseX < option.rowX + option.rowWidth
                    && mouseY >= option.rowY && mouseY < option.rowY + option.rowHeight;
            if (hovered && option.tooltip != null) {
                TooltipOverlay.Builder builder = new TooltipOverlay.Builder().setText(option.tooltip);
                if (option.tooltipBuilder != null) {
                    builder = option.tooltipBuilder.apply(builder);
                }
                this.screen.addOverlay(builder.build(this.screen));
            }
        }
    }

    public static class Option {
        private final class_2561 label;
        private String category;
        private class_339 element;
        private Runnable onClick;
        private class_2561 tooltip;
        private Function<TooltipOverlay.Builder, TooltipOverlay.Builder> tooltipBuilder;
        private String description;
        private int headerY = Integer.MIN_VALUE;
        private int rowX;
        private int rowY;
        private int rowWidth;
        private int rowHeight;

        public Option(String label) {
            this(new class_2585(label));
        }

        public Option(class_2561 label) {
            this.label = label;
        }

        public Option setCategory(String category) {
            this.category = category;
            return this;
        }

        public Option setElement(class_339 element) {
            this.element = element;
            return this;
        }

        public Option setOnClick(Runnable onClick) {
            this.onClick = onClick;
            return this;
        }

        public Option setTooltip(String tooltip) {
            return this.setTooltip(new class_2585(tooltip));
        }

        public Option setTooltip(class_2561 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Option setTooltipBuilder(Function<TooltipOverlay.Builder, TooltipOverlay.Builder> tooltipBuilder) {
            this.tooltipBuilder = tooltipBuilder;
            return this;
        }

        public Option setDescription(String description) {
            this.description = description;
            return this;
        }

        public class_2561 getLabel() {
            return this.label;
        }

        public String getCategory() {
            return this.category;
        }

        public class_339 getElement() {
            return this.element;
        }

        public boolean isClickable() {
            return this.onClick != null;
        }

        public int getRowX() {
            return this.rowX;
        }

        public int getRowY() {
            return this.rowY;
        }

        public int getRowWidth() {
            return this.rowWidth;
        }

        public int getRowHeight() {
            return this.rowHeight;
        }
    }
}
