// Stand-in for part of QueUI's QueUISliderWidget: the untyped slider core (value in a range with a step, label function, drag).
// Kept non-generic so a label lambda passed through a raw QueUISliderWidget still sees the slider type.
package com.mcsrranked.queui.gui.widget;

import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4587;

@SuppressWarnings("rawtypes")
public abstract class QueUISliderBase extends class_339 {
    protected double min = 0.0;
    protected double max = 1.0;
    protected double step = 0.0;
    protected double value;
    private Function<QueUISliderWidget<?, ?>, class_2561> text;
    private boolean dragging;

    protected QueUISliderBase(int x, int y, int width, int height) {
        super(x, y, width, height, class_2585.field_24366);
    }

    public QueUISliderWidget setText(Function<QueUISliderWidget<?, ?>, class_2561> text) {
        this.text = text;
        return (QueUISliderWidget) this;
    }

    /** Current value as a double in [min, max]. */
    public abstract double getRawValue();

    /** Stores the value (already clamped and stepped) and reports it. */
    protected abstract void applyValue(double value);

    @Override
    public class_2561 method_25369() {
        if (this.text != null) {
            class_2561 current = this.text.apply((QueUISliderWidget<?, ?>) this);
            return current != null ? current : class_2585.field_24366;
        }
        return super.method_25369();
    }

    protected double normalize(double raw) {
        double v = Math.max(this.min, Math.min(this.max, raw));
        if (this.step > 0.0) {
            v = this.min + Math.round((v - this.min) / this.step) * this.step;
            v = Math.max(this.min, Math.min(this.max, v));
        }
        return v;
    }

    /** Sets the value from a mouse x on the track (4 px knob margin at each end). */
    private void setFromMouse(double mouseX) {
        double track = Math.max(1, this.field_22758 - 8);
        double ratio = Math.max(0.0, Math.min(1.0, (mouseX - (this.field_22760 + 4)) / track));
        this.applyValue(this.normalize(this.min + ratio * (this.max - this.min)));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !this.method_25361(mouseX, mouseY)) {
            return false;
        }
        this.dragging = true;
        this.setFromMouse(mouseX);
        return true;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (!this.dragging || button != 0) {
            return false;
        }
        this.setFromMouse(mouseX);
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        boolean was = this.dragging;
        this.dragging = false;
        return was;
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
        class_2561 label = this.method_25369();
        int w = client.field_1772.method_27525(label);
        client.field_1772.method_27517(matrices, label, this.field_22760 + (this.field_22758 - w) / 2,
                this.field_22761 + (this.field_22759 - 8) / 2, this.field_22763 ? 0xFFFFFF : 0xA0A0A0);
    }
}
