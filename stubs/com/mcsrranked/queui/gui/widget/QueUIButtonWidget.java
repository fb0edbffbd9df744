// Stand-in for QueUI's QueUIButtonWidget: a self-typed button with a (possibly dynamic) label, an optional icon and a press action.
package com.mcsrranked.queui.gui.widget;

import com.mcsrranked.queui.type.AlignmentDirection;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_339;
import net.minecraft.class_4587;

public class QueUIButtonWidget<T extends QueUIButtonWidget<T>> extends class_339 {
    /** Draws a button's icon at (x, y). */
    public interface IconRenderer<B> {
        void render(B button, class_4587 matrices, int mouseX, int mouseY, int x, int y);
    }

    private Supplier<class_2561> text;
    private Consumer<T> onPress;
    private AlignmentDirection iconAlignment = AlignmentDirection.CENTER;
    private AlignmentDirection textAlignment = AlignmentDirection.CENTER;
    private int iconWidth;
    private int iconHeight;
    private IconRenderer<T> iconRenderer;

    public QueUIButtonWidget(int x, int y, int width, int height) {
        super(x, y, width, height, class_2585.field_24366);
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setText(String text) {
        return this.setText(new class_2585(text));
    }

    public T setText(class_2561 text) {
        this.text = null;
        this.method_25355(text);
        return this.self();
    }

    /** Label read again each time it is shown. */
    public T setText(Supplier<class_2561> text) {
        this.text = text;
        return this.self();
    }

    public T setOnPress(Consumer<T> onPress) {
        this.onPress = onPress;
        return this.self();
    }

    public T setIconTextAlignment(AlignmentDirection icon, AlignmentDirection text) {
        this.iconAlignment = icon;
        this.textAlignment = text;
        return this.self();
    }

    public T setIconDimension(int width, int height) {
        this.iconWidth = width;
        this.iconHeight = height;
        return this.self();
    }

    public T setIconRenderer(IconRenderer<T> iconRenderer) {
        this.iconRenderer = iconRenderer;
        return this.self();
    }

    @Override
    public class_2561 method_25369() {
        if (this.text != null) {
            class_2561 current = this.text.get();
            return current != null ? current : class_2585.field_24366;
        }
        return super.method_25369();
    }

    /** Runs the press action; subclasses change their value first. */
    protected void onPressed() {
        if (this.onPress != null) {
            this.onPress.accept(this.self());
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !this.method_25361(mouseX, mouseY)) {
            return false;
        }
        this.onPressed();
        return true;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        if (!this.field_22764) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        class_327 renderer = client.field_1772;
        class_2561 label = this.method_25369();
        int textWidth = renderer.method_27525(label);
        int contentWidth = this.iconWidth + (this.iconWidth > 0 && textWidth > 0 ? 4 : 0) + textWidth;
        int left = this.textAlignment == AlignmentDirection.LEFT || this.iconAlignment == AlignmentDirection.LEFT
                ? this.field_22760 + 4
                : this.textAlignment == AlignmentDirection.RIGHT
                ? this.field_22760 + this.field_22758 - 4 - contentWidth
                : this.field_22760 + (this.field_22758 - contentWidth) / 2;
        if (this.iconRenderer != null) {
            int iconY = this.field_22761 + (this.field_22759 - this.iconHeight) / 2;
            this.iconRenderer.render(this.self(), matrices, mouseX, mouseY, left, iconY);
            left += this.iconWidth + 4;
        }
        int color = this.field_22763 ? 0xFFFFFF : 0xA0A0A0;
        renderer.method_27517(matrices, label, left, this.field_22761 + (this.field_22759 - 8) / 2, color);
    }
}
