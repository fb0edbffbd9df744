/*
 * Yes/no confirmation for forfeiting the match, with the prompt drawn red and bold. Accepting only
 * emits "p$forfeit" to the local simulator, and declining reopens the parent screen.
 */
package com.example.mcsrranked.sim.gui.screen.match;

import com.example.mcsrranked.sim.local.LocalRankedSimulator;

import net.minecraft.class_124;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_410;
import net.minecraft.class_437;

public class ForfeitMatchConfirmScreen extends class_410 {

    public ForfeitMatchConfirmScreen(class_437 parent) {
        super(accept -> {
            // On accept this dialog opens no screen itself.
            if (accept) {
                LocalRankedSimulator.getInstance().emit("p$forfeit");
            } else {
                class_310 client = class_310.method_1551();
                if (client != null) {
                    client.method_1507(parent);
                }
            }
        }, new class_2588("projectelo.button.forfeit_match"),
                new class_2588("projectelo.text.confirm_leave_match").method_27695(class_124.field_1061, class_124.field_1067),
                new class_2588("gui.yes"),
                new class_2588("gui.no"));
    }
}
