/*
 * Shows a centred 320 by 128 confirmation modal over a dimmed rendering of the parent screen, with
 * a title, a wrapped body and yes/no buttons. The yes button only runs the supplied callback, if
 * any; the no button closes the screen. method_25426 and render derive the modal bounds from the
 * same constants, so the buttons land in the footer band that drawModalFrame paints.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.RankedScreen;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

public class NewPlayerConfirmScreen extends RankedScreen {
    /**
     * May be null; the yes button then does nothing.
     */
    private final Runnable onConfirm;

    private static final int MODAL_W = 320;
    private static final int MODAL_H = 128;
    /**
     * This is the height of the bottom band holding the buttons. Both method_25426 and render use
     * it, so button placement matches the painted footer.
     */
    private static final int FOOTER_H = 28;

    public NewPlayerConfirmScreen(class_437 parent, Runnable onConfirm) {
        super(parent, EditScreenTexts.key("new_player_confirm_title"));
        this.onConfirm = onConfirm;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        // This matches render's bottom (top + MODAL_H). At height 240: cy 120, bottom = 120 - 64 +
        // 128 = 184, and the buttons sit at 184 - 28 + 4 = 160, 4 px into the footer.
        int modalBottom = cy - MODAL_H / 2 + MODAL_H;
        int btnY = modalBottom - FOOTER_H + 4;
        // Two 100-wide buttons with a 4 px gap are centred on cx: yes spans cx - 102 to cx - 2 and
        // no spans cx + 2 to cx + 102.
        this.method_25411(new class_4185(cx - 102, btnY, 100, 20,
            EditScreenTexts.key("new_player_confirm_yes"),
            b -> { if (this.onConfirm != null) this.onConfirm.run(); }));
        this.method_25411(new class_4185(cx + 2, btnY, 100, 20,
            EditScreenTexts.key("new_player_confirm_no"),
            b -> this.method_25419()));
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        class_437 parent = this.getParent();
        if (parent != null) {
            // The parent gets an off-screen mouse position so its widgets are not drawn as hovered
            // behind the modal.
            parent.method_25394(ms, -1, -1, delta);
        } else {
            this.method_25420(ms);
        }

        // A translucent black overlay (alpha 0x99) dims everything drawn beneath it.
        class_332.method_25294(ms, 0, 0, this.field_22789, this.field_22790, 0x99000000);

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        int left = cx - MODAL_W / 2;
        int top = cy - MODAL_H / 2;
        int right = left + MODAL_W;
        int bottom = top + MODAL_H;
        // The header band is the top 30 px; body text starts 6 px below it.
        int headerBottom = top + 30;
        int footerTop = bottom - FOOTER_H;
        drawModalFrame(ms, left, top, right, bottom, headerBottom, footerTop);

        class_2561 title = EditScreenTexts.formatted("new_player_confirm_title", class_124.field_1068, class_124.field_1067);
        int titleW = this.field_22793.method_27525(title);
        this.field_22793.method_27517(ms, title, this.field_22789 / 2 - titleW / 2, top + 8, 0xFFFFFF);

        class_2561 body = EditScreenTexts.formatted("new_player_confirm_body", class_124.field_1061, class_124.field_1056);
        int by = headerBottom + 6;
        // The body is wrapped to MODAL_W - 24 = 296 px, and each line is centred with 10 px
        // spacing.
        for (class_5348 line : this.field_22793.method_1728(body, MODAL_W - 24)) {
            int w = this.field_22793.method_27525(line);
            this.field_22793.method_27517(ms, line, this.field_22789 / 2 - w / 2, by, 0xFFFF5555);
            by += 10;
        }

        // Buttons are drawn last so they sit above the frame and text.
        this.renderButtonsOnly(ms, mouseX, mouseY, delta);
    }

    /**
     * Paints the filled box, then three inset bands for header, body and footer. The 1 px border
     * and the two divider lines go last so no fill covers them.
     */
    private static void drawModalFrame(class_4587 ms, int left, int top, int right, int bottom, int headerBottom, int footerTop) {
        class_332.method_25294(ms, left, top, right, bottom, 0xF1141414);
        class_332.method_25294(ms, left + 1, top + 1, right - 1, headerBottom - 1, 0xB01F1F1F);
        class_332.method_25294(ms, left + 1, headerBottom + 1, right - 1, footerTop - 1, 0xA0181818);
        class_332.method_25294(ms, left + 1, footerTop + 1, right - 1, bottom - 1, 0xB0121212);
        class_332.method_25294(ms, left, top, right, top + 1, 0xFF666666);
        class_332.method_25294(ms, left, bottom - 1, right, bottom, 0xFF666666);
        class_332.method_25294(ms, left, top, left + 1, bottom, 0xFF4A4A4A);
        class_332.method_25294(ms, right - 1, top, right, bottom, 0xFF4A4A4A);
        class_332.method_25294(ms, left + 1, headerBottom, right - 1, headerBottom + 1, 0x505A5A5A);
        class_332.method_25294(ms, left + 1, footerTop, right - 1, footerTop + 1, 0x505A5A5A);
    }
}
