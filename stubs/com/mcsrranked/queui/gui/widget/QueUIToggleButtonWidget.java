// Stand-in for QueUI's QueUIToggleButtonWidget: a button showing an on or off label from its getter; a press flips the value through its setter.
package com.mcsrranked.queui.gui.widget;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public class QueUIToggleButtonWidget<T extends QueUIToggleButtonWidget<T>> extends QueUIButtonWidget<T> {
    private class_2561 onMessage;
    private class_2561 offMessage;
    private Supplier<Boolean> getter;
    private Consumer<Boolean> setter;
    private boolean value;

    public QueUIToggleButtonWidget(int x, int y, int width, int height) {
        super(x, y, width, height);
        this.setText(() -> this.isToggled() ? this.onMessage : this.offMessage);
    }

    public T setOnOffMessage(class_2561 on, class_2561 off) {
        this.onMessage = on;
        this.offMessage = off;
        return this.self();
    }

    public T setToggleUpdater(Supplier<Boolean> getter, Consumer<Boolean> setter) {
        this.getter = getter;
        this.setter = setter;
        return this.self();
    }

    public boolean isToggled() {
        if (this.getter != null) {
            Boolean current = this.getter.get();
            return current != null && current;
        }
        return this.value;
    }

    @Override
    protected void onPressed() {
        boolean next = !this.isToggled();
        this.value = next;
        if (this.setter != null) {
            this.setter.accept(next);
        }
        super.onPressed();
    }
}
