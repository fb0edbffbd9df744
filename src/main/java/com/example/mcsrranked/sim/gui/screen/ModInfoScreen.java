/*
 * Shows a static information page: a coloured title, three translated paragraphs wrapped to the
 * window width and centred line by line, and one button that closes the screen. Render stacks the
 * paragraphs by passing each paragraph's returned y to the next one, with a fixed gap between
 * them.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

/**
 * Static mod introduction page.
 */
public class ModInfoScreen extends RankedScreen {
    private static final int HORIZONTAL_MARGIN = 32;
    private static final int LINE_HEIGHT = 12;
    private static final int PARAGRAPH_GAP = 16;

    public ModInfoScreen(class_437 parent) {
        super(parent, new class_2588("mcsrranked_simulator.mod_info.title"));
    }

    @Override
    protected void method_25426() {
        this.method_25411(new class_4185(
                this.field_22789 / 2 - 100,
                this.field_22790 - 30,
                200,
                20,
                RankedScreenTexts.CANCEL.text(),
                (button) -> this.method_25419()
        ));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_25420(matrices);
        this.drawCenteredTextWithShadow(matrices, this.field_22785.method_27662().method_27692(net.minecraft.class_124.field_1065),
                this.field_22789 / 2, 28, 16777215);

        // The width left after 32 px margins on each side, but never below 160. A width of 320
        // gives 256, and a width of 200 gives 136, which is raised to 160.
        int maxWidth = Math.max(160, this.field_22789 - HORIZONTAL_MARGIN * 2);
        int y = 56;

        // Each call returns the y just below its last line, so the next paragraph starts 16 px
        // lower.
        y = drawParagraph(matrices, new class_2588("mcsrranked_simulator.mod_info.paragraph1"), maxWidth, y, 0xE0E0E0);
        y += PARAGRAPH_GAP;
        y = drawParagraph(matrices, new class_2588("mcsrranked_simulator.mod_info.paragraph2"), maxWidth, y, 0xE0E0E0);
        y += PARAGRAPH_GAP;
        drawParagraph(matrices, new class_2588("mcsrranked_simulator.mod_info.paragraph3"), maxWidth, y, 0xE0E0E0);

        this.renderQueUiContent(matrices, mouseX, mouseY, delta);
    }

    private int drawParagraph(class_4587 matrices, class_2561 text, int maxWidth, int y, int color) {
        // The text is split into lines of at most maxWidth; each line is centred by subtracting
        // half its measured width from the screen centre. A 100 px line on a 320 px screen starts
        // at x=110, and lines are 12 px apart.
        List<class_5348> lines = this.field_22793.method_1728(text, maxWidth);
        for (class_5348 line : lines) {
            String raw = line.getString();
            this.field_22793.method_1720(matrices, raw, this.field_22789 / 2 - this.field_22793.method_1727(raw) / 2, y, color);
            y += LINE_HEIGHT;
        }
        return y;
    }
}
