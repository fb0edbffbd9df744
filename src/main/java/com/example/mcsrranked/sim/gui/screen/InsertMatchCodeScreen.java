/*
 * Asks the player for a match room code and joins that room's queue. Setup builds the code field,
 * a show/hide toggle, a join button and a cancel button. Join trims and upper-cases the text and,
 * if anything is left, calls MatchRoomScreen.openQueue with this screen as the parent. While
 * codeVisible is false the field is simply not drawn.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class InsertMatchCodeScreen extends RankedScreen {
    private class_342 codeField;
    private FreeSizeButtonWidget showButton;
    /**
     * Starts true, so the toggle first reads as hide. Flipping it swaps the label and decides
     * whether the field is drawn.
     */
    private boolean codeVisible = true;

    public InsertMatchCodeScreen(class_437 parent) {
        super(parent, new class_2588("projectelo.button.join_room"));
    }

    @Override
    protected void method_25426() {
        this.codeField = new class_342(this.field_22793, this.field_22789 / 2 - 60, this.field_22790 / 2 - 25, 120, 20, class_2585.field_24366);
        // Codes are capped at 8 characters.
        this.codeField.method_1880(8);
        this.codeField.method_1862(true);
        this.codeField.method_1856(true);
        this.codeField.method_1858(true);
        this.method_25429(this.codeField);
        this.method_20085(this.codeField);

        this.showButton = this.method_25411(new FreeSizeButtonWidget(this.field_22789 / 2 + 66, this.field_22790 / 2 - 24, 40, 18, this.codeVisible ? RankedScreenTexts.HIDE.text() : RankedScreenTexts.SHOW.text(), b -> {
            this.codeVisible = !this.codeVisible;
            this.showButton.method_25355(this.codeVisible ? RankedScreenTexts.HIDE.text() : RankedScreenTexts.SHOW.text());
        }));

        this.method_25411(new class_4185(this.field_22789 / 2 - 60, this.field_22790 / 2, 120, 20, new class_2588("projectelo.button.join"), b -> {
            // Case and surrounding spaces are ignored: " ab12 " joins as "AB12". A blank field
            // does nothing and the screen stays open.
            String code = this.codeField.method_1882().trim().toUpperCase();
            if (!code.isEmpty() && this.field_22787 != null) {
                MatchRoomScreen.openQueue(this.field_22787, this, code);
            }
        }));

        this.method_25411(new class_4185(this.field_22789 / 2 - 60, this.field_22790 / 2 + 35, 120, 20, RankedScreenTexts.CANCEL.text(), b -> this.method_25419()));
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        // Nothing is drawn until field_22787 is set.
        if (this.field_22787 == null) return;
        
        this.method_25420(ms);
        this.renderWidgetsOnly(ms, mouseX, mouseY, delta);
        if (this.codeVisible) {
            this.codeField.method_25394(ms, mouseX, mouseY, delta);
        }
        // The label sits 11 above the field and is drawn even while the field is hidden.
        this.field_22793.method_27517(ms, new class_2588("projectelo.text.insert_match_code"), this.codeField.field_22760, this.codeField.field_22761 - 11, 0xFFFFFF);
    }

    @Override
    public void method_25393() {
        // Relies on setup having created codeField before the first tick, as there is no null
        // check.
        this.codeField.method_1865();
    }
}
