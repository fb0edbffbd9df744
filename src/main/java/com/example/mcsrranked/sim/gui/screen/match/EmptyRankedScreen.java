/*
 * Presents a fully black screen whose only content is a match chat widget near the bottom-left,
 * which receives initial focus. Escape does not close it, and each tick drives the client's
 * field_1705 object and the chat widget.
 */
package com.example.mcsrranked.sim.gui.screen.match;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.widget.MatchChatWidget;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class EmptyRankedScreen extends RankedScreen {

    private MatchChatWidget matchChatWidget;

    public EmptyRankedScreen() {
        this(null);
    }

    public EmptyRankedScreen(class_437 parent) {
        super(parent, class_2585.field_24366);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Chat width is 70% of half the screen; a width of 854 gives 298 px.
        this.matchChatWidget = this.method_25429(new MatchChatWidget(this.field_22793, 10, this.field_22790 - 27, (int) (this.field_22789 / 2.0F * 0.7F), this));
        this.method_20085(matchChatWidget);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Nothing is drawn until the screen has a client.
        if (this.field_22787 == null) return;
        class_332.method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0xFF000000);
        if (this.matchChatWidget != null) {
            matchChatWidget.method_25394(matrices, mouseX, mouseY, delta);
        }
    }

    @Override
    public void method_25393() {
        // Null checks let tick run safely before the client or its field_1705 exists.
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1705 != null) {
            client.field_1705.method_1748();
        }
        if (this.matchChatWidget != null) {
            this.matchChatWidget.method_1865();
        }
        super.method_25393();
    }
}
