/*
 * Shows a pause overlay during a match, with the title centered and one button near the top. The
 * button emits "p$pause" with false to the local simulator and then disables itself so the event
 * is not sent again from it.
 */
package com.example.mcsrranked.sim.gui.screen.match;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;

import net.minecraft.class_2588;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class MatchPauseScreen extends RankedScreen {

    public MatchPauseScreen(class_437 parent) {
        super(parent, new class_2588("projectelo.text.match_paused"));
    }

    @Override
    protected void method_25426() {
        this.method_25411(new class_4185(field_22789 / 2 - 100, 24, 200, 20, new class_2588("projectelo.text.back_to_match"),
                b -> {
                    LocalRankedSimulator.getInstance().emit("p$pause", false);
                    b.field_22763 = false;
                }));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Draw order is the match overlay background, then the title, then the base class's
        // renderQueUiContent.
        this.renderMatchOverlayBackground(matrices);
        this.drawCenteredTextWithShadow(matrices, this.field_22785, field_22789 / 2, field_22790 / 2 - 28, 0xFFFFFF);
        renderQueUiContent(matrices, mouseX, mouseY, delta);
    }
}
