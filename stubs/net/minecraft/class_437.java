// Stand-in for Minecraft 1.16.1's Screen (class_437): a title, buttons and child elements; init(client, w, h) resets them
// and calls init(); ESC closes it when shouldCloseOnEsc allows (onClose opens the previous/title screen); rendering draws
// the buttons.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 extends class_362 implements class_4893, class_4068 {
    /** title */
    protected final class_2561 field_22785;
    /** children */
    protected final List<class_364> field_22786 = new ArrayList<>();
    /** client */
    protected class_310 field_22787;
    /** itemRenderer */
    protected class_918 field_22788;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** buttons */
    protected final List<class_339> field_22791 = new ArrayList<>();
    /** textRenderer */
    protected class_327 field_22793;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** getTitle */
    public class_2561 method_25440() {
        return this.field_22785;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        for (int i = 0; i < this.field_22791.size(); i++) {
            this.field_22791.get(i).method_25394(matrices, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only ESC is handled here. Minecraft's screen also uses Tab to move focus between
        // children, forward or backward with Shift.
        if (keyCode == 256 && this.method_25422()) {
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    /** onClose */
    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    /** addButton */
    protected <T extends class_339> T method_25411(T button) {
        this.field_22791.add(button);
        return this.method_25429(button);
    }

    /** addChild */
    protected <T extends class_364> T method_25429(T child) {
        this.field_22786.add(child);
        return child;
    }

    /** renderTooltip(text): draws the text lines */
    public void method_25424(class_4587 matrices, class_5348 text, int x, int y) {
        this.method_25417(matrices, java.util.Collections.singletonList(text), x, y);
    }

    /** renderTooltip(lines): draws the lines beside the mouse */
    public void method_25417(class_4587 matrices, List<? extends class_5348> lines, int x, int y) {
        // This stub draws only the text lines, offset from the mouse. Minecraft draws them in a
        // background box and keeps the box inside the screen.
        if (lines.isEmpty() || this.field_22793 == null) {
            return;
        }
        int lineY = y - 12;
        for (class_5348 line : lines) {
            this.field_22793.method_27517(matrices, line, (float) (x + 12), (float) lineY, -1);
            lineY += 10;
        }
    }

    /** init(client, width, height): clears buttons and children, then calls init() */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22788 = client.method_1480();
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22791.clear();
        this.field_22786.clear();
        this.method_25395(null);
        this.method_25426();
    }

    @Override
    public List<? extends class_364> method_25396() {
        return this.field_22786;
    }

    /** init */
    protected void method_25426() {
    }

    @Override
    public void method_25393() {
    }

    /** removed */
    public void method_25432() {
    }

    /** renderBackground */
    public void method_25420(class_4587 matrices) {
        // Background drawing is empty in this stub, so nothing is painted. Minecraft fills the
        // screen with a gradient in a world, or with its background texture otherwise.
        this.method_25433(matrices, 0);
    }

    /** renderBackground(vOffset) */
    public void method_25433(class_4587 matrices, int vOffset) {
    }

    /** isPauseScreen */
    public boolean method_25421() {
        return true;
    }

    /** resize */
    public void method_25410(class_310 client, int width, int height) {
        this.method_25423(client, width, height);
    }

    /** hasControlDown */
    public static boolean method_25441() {
        return class_309.isModifierDown(2);
    }

    /** hasShiftDown */
    public static boolean method_25442() {
        return class_309.isModifierDown(1);
    }
}
