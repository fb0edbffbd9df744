/*
 * Shows a placeholder screen with its title centered just above the middle and a single Back
 * button below it that closes the screen.
 */
package com.example.mcsrranked.sim.gui.screen.crashreport;

import com.example.mcsrranked.sim.gui.RankedScreen;

import net.minecraft.class_2585;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class BugReportScreen extends RankedScreen {

    public BugReportScreen(class_437 parent) {
        super(parent, new class_2585("Bug Report"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 / 2 + 20, 200, 20, new class_2585("Back"), button -> {
            this.close();
        }));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_25420(matrices);
        // Background and base content are drawn first, so the title is painted on top, 20 px above
        // the center.
        super.method_25394(matrices, mouseX, mouseY, delta);
        this.method_25300(matrices, this.field_22793, this.field_22785.method_10851(), this.field_22789 / 2, this.field_22790 / 2 - 20, 0xFFFFFF);
    }
}
