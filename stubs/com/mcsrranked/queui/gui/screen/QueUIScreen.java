// Stand-in for QueUI's QueUIScreen: a Screen with a parent, a pagination widget and tooltip overlays drawn in a post-render pass.
package com.mcsrranked.queui.gui.screen;

import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mcsrranked.queui.gui.widget.PaginationWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public abstract class QueUIScreen extends class_437 {
    private final class_437 parent;
    private final PaginationWidget pagination = new PaginationWidget();
    private final List<TooltipOverlay> overlays = new ArrayList<>();

    protected QueUIScreen(class_437 parent, class_2561 title) {
        super(title);
        this.parent = parent;
    }

    public class_437 getParent() {
        return this.parent;
    }

    public class_310 getClient() {
        return this.field_22787;
    }

    public PaginationWidget getPagination() {
        return this.pagination;
    }

    /** Switches the client to another screen (the old one is left as is, not closed). */
    public void openScreen(class_437 screen) {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(screen);
        }
    }

    /** Goes back, the way ESC would: through onClose. */
    public void close() {
        this.method_25419();
    }

    /** Queues a tooltip for this frame's post-render pass. */
    public void addOverlay(TooltipOverlay overlay) {
        this.overlays.add(overlay);
    }

    /** Draws the queued overlays above the screen, then drops them. */
    public void postRender(class_4587 matrices, int mouseX, int mouseY) {
        List<TooltipOverlay> drawn = new ArrayList<>(this.overlays);
        this.overlays.clear();
        for (TooltipOverlay overlay : drawn) {
            overlay.render(matrices, mouseX, mouseY);
        }
    }

    /** Each (re)init starts from an empty pagination (the current page is kept), registered as a child so keys reach its focused element. */
    @Override
    protected void method_25426() {
        super.method_25426();
        this.pagination.clear();
        this.overlays.clear();
        if (!this.field_22786.contains(this.pagination)) {
            this.field_22786.add(this.pagination);
        }
    }

    /** Vanilla screen render (buttons) with the current page drawn first. */
    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.pagination.method_25394(matrices, mouseX, mouseY, delta);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }

    /** Overlays not drawn by a post-render pass do not outlive the tick. */
    @Override
    public void method_25393() {
        super.method_25393();
        this.overlays.clear();
    }
}
