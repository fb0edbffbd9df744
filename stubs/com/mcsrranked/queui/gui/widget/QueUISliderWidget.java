// Stand-in for QueUI's QueUISliderWidget: a slider over a number range (Integer, Float or Double) bound to a getter and a setter.
package com.mcsrranked.queui.gui.widget;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class QueUISliderWidget<T extends QueUISliderWidget<T, N>, N extends Number> extends QueUISliderBase {
    private final Class<N> type;
    private Supplier<N> getter;
    private Consumer<N> setter;

    public QueUISliderWidget(int x, int y, int width, int height, Class<N> type) {
        super(x, y, width, height);
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T setValueRange(double min, double max) {
        this.min = min;
        this.max = max;
        this.value = this.normalize(this.value);
        return this.self();
    }

    public T setValueStep(double step) {
        this.step = step;
        return this.self();
    }

    public T setValueUpdater(Supplier<N> getter, Consumer<N> setter) {
        this.getter = getter;
        this.setter = setter;
        return this.self();
    }

    @Override
    public double getRawValue() {
        if (this.getter != null) {
            N current = this.getter.get();
            if (current != null) {
                return current.doubleValue();
            }
        }
        return this.value;
    }

    /** The value in the slider's number type. */
    public N getValue() {
        return this.convert(this.getRawValue());
    }

    @Override
    protected void applyValue(double value) {
        this.value = value;
        if (this.setter != null) {
            this.setter.accept(this.convert(value));
        }
    }

    @SuppressWarnings("unchecked")
    private N convert(double v) {
        if (this.type == Integer.class) {
            return (N) Integer.valueOf((int) Math.round(v));
        }
        if (this.type == Float.class) {
            return (N) Float.valueOf((float) v);
        }
        if (this.type == Long.class) {
            return (N) Long.valueOf(Math.round(v));
        }
        return (N) Double.valueOf(v);
    }
}
