/*
 * Confirmation screen with a fixed heading, an optional message and two buttons that pass true or
 * false to a callback. check evaluates the supplier and opens the screen only when it returns
 * true. It then returns that result, so the caller knows a confirmation is pending. The buttons
 * only call the callback, which decides what happens next.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

public class WarningScreen extends RankedScreen {
    private final class_2561 warningMessage;
    private final Consumer<Boolean> consumer;

    public static boolean check(Supplier<Boolean> checkWarning, Consumer<Boolean> booleanConsumer, class_2561 warningMessage) {
        boolean result = checkWarning.get();
        if (result) {
            class_310.method_1551().method_1507(new WarningScreen(warningMessage, booleanConsumer));
        }
        return result;
    }

    private WarningScreen(class_2561 warningMessage, Consumer<Boolean> consumer) {
        super(null, class_2585.field_24366);
        this.warningMessage = warningMessage;
        this.consumer = consumer;
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Yes and Cancel are 100 wide with a 4-pixel gap, centred horizontally and placed 40 below
        // the middle. The heading sits at -50 and the message at -30.
        this.method_25411(new class_4185(this.field_22789 / 2 - 100 - 2, this.field_22790 / 2 + 40,
                100, 20, RankedScreenTexts.YES.text(), button -> consumer.accept(true)));
        this.method_25411(new class_4185(this.field_22789 / 2 + 2, this.field_22790 / 2 + 40,
                100, 20, RankedScreenTexts.CANCEL.text(), button -> consumer.accept(false)));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_25420(matrices);
        super.method_25394(matrices, mouseX, mouseY, delta);
        this.method_25300(matrices, this.field_22793, "WARNING!!!", this.field_22789 / 2, this.field_22790 / 2 - 50, 0xFFFFFF);
        // A null message leaves only the heading.
        if (warningMessage != null) {
            this.method_25300(matrices, this.field_22793, this.warningMessage.getString(), this.field_22789 / 2, this.field_22790 / 2 - 30, 0xFFFFFF);
        }
    }
}
