/*
 * Provides a base screen that draws one of several backgrounds and routes drawing and mouse clicks
 * through a pagination widget plus the screen's own widget lists. The background comes from the
 * SimulatorOptions background type: a custom texture loaded by CustomBackgroundService comes
 * first, then the ranked or blurred texture, and otherwise the inherited background. Elements
 * added with addPageElement are recorded per page in pagedElements, and that record decides which
 * children are drawn, which receive clicks and which are left to the pagination widget. Most
 * drawing steps end with RenderUtils.prepareWidgetRenderState so later widgets start from the same
 * render state.
 */
package com.example.mcsrranked.sim.gui;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.pagination.PaginationElementRemove;
import com.example.mcsrranked.sim.gui.util.CustomBackgroundService;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.mcsrranked.queui.gui.screen.QueUIScreen;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;

/**
 * Base screen for all simulator QueUI pages.
 * Background order: custom image, then the ranked texture unless the vanilla background is selected.
 */
public abstract class RankedScreen extends QueUIScreen {

    /**
     * Used both as the sampled region and as the full texture size, so the whole image is
     * stretched onto the target rectangle, for example 1920 by 1080 scaled to an 854 by 480
     * screen.
     */
    private static final int BANNER_W = 1920;
    private static final int BANNER_H = 1080;
    private static final class_2960 TEX_BACKGROUND = GuiIdentifiers.BACKGROUND;
    private static final class_2960 TEX_BACKGROUND_BLUR = GuiIdentifiers.BACKGROUND_BLUR;
    /**
     * Full-screen tint drawn by renderMatchMenuBackground and by renderRankedGuiBackground when
     * withDimOverlay is true.
     */
    private static final int DIM_OVERLAY = 0x96000000;

    /** Light dim drawn above the ranked background. */
    protected static final int LIGHT_DIM_OVERLAY = 0x78000000;

    /**
     * Built once when the class loads, whereas each call to RankedScreenTexts.text() creates a new
     * object.
     */
    public static final class_2561 TEXT_HIDE = RankedScreenTexts.HIDE.text();
    public static final class_2561 TEXT_SHOW = RankedScreenTexts.SHOW.text();

    /**
     * Maps a page index to the elements added to that page through addPageElement; page tabs and
     * elements added to the pagination by other means are not recorded here. Because each page
     * holds a HashSet, adding the same element twice to one page stores it once.
     */
    private final Map<Integer, Set<class_364>> pagedElements = new HashMap<>();

    protected RankedScreen(class_437 parent, class_2561 title) {
        super(parent, title);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    public boolean shouldRenderMatchHud() {
        return true;
    }

    @Override
    public void method_25419() {
        // Without field_22787 there is nothing to switch screens with, so the call does nothing.
        if (field_22787 == null) return;
        class_437 parent = getParent();
        if (parent != null) {
            field_22787.method_1507(parent);
        } else {
            // With no parent to return to, a new class_442 is opened instead.
            field_22787.method_1507(new class_442());
        }
    }

    public int getTitleCenter() {
        // Integer division, so a width of 855 gives 427.
        return field_22789 / 2;
    }

    /** Draws an animated three-dot loading indicator centered at x. */
    protected void renderLoadingText(class_4587 ms, int x, int y) {
        // The time value advances one frame every 300 units; ticks % 4 cycles 0, 1, 2, 3 to "O o
        // o", "o O o", "o o O", "o O o", so the large dot moves right and back; for example ticks
        // 7 gives 3 and shows "o O o".
        long ticks = class_156.method_658() / 300L;
        String scanning = switch ((int) (ticks % 4L)) {
            case 1, 3 -> "o O o";
            case 2 -> "o o O";
            default -> "O o o";
        };
        drawCenteredTextWithShadow(ms, new class_2585(scanning), x, y, 0x808080);
    }

    /** Centered shadow text using this screen's text renderer. */
    protected void drawCenteredTextWithShadow(class_4587 ms, class_2561 text, int x, int y, int color) {
        drawCenteredTextWithShadow(ms, this.field_22793, text, x, y, color);
    }

    /** Centered shadow text using the given renderer. */
    protected void drawCenteredTextWithShadow(class_4587 ms, class_327 renderer, class_2561 text, int x, int y, int color) {
        // Shifts the start left by half the text width, for example width 51 at x 100 starts at
        // 100 - 25 = 75.
        int w = renderer.method_27525(text);
        drawTextWithShadow(ms, renderer, text, x - w / 2, y, color);
    }

    /** Left/start-anchored shadow text using the given renderer. */
    protected void drawTextWithShadow(class_4587 ms, class_327 renderer, class_2561 text, int x, int y, int color) {
        renderer.method_27517(ms, text, x, y, color);
    }

    /**
     * Leaderboard-style frame: base background, list, normal widgets on top, then foreground overlay.
     */
    protected void renderLeaderboardFrame(class_4587 ms, int mouseX, int mouseY, float delta,
                                          class_4068 listWidget, Runnable drawForeground) {
        // Background first so the list, widgets and foreground are drawn over it; a null
        // listWidget or drawForeground is skipped.
        method_25420(ms);
        if (listWidget != null) {
            listWidget.method_25394(ms, mouseX, mouseY, delta);
        }
        renderButtonsOnly(ms, mouseX, mouseY, delta);
        if (drawForeground != null) {
            drawForeground.run();
        }
    }

    /**
     * Draws the ranked background texture stretched over the whole screen.
     */
    public void renderSpecialBackground(class_4587 ms) {
        // Bails out before binding anything when there is no client or the screen has no area.
        if (field_22787 == null || field_22789 <= 0 || field_22790 <= 0) return;
        field_22787.method_1531().method_22813(TEX_BACKGROUND);
        RenderSystem.enableBlend();
        // Resets the tint to opaque white so the texture keeps its own colours.
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        class_332.method_25293(ms, 0, 0, field_22789, field_22790, 0f, 0f, BANNER_W, BANNER_H, BANNER_W, BANNER_H);
        RenderSystem.disableBlend();
        // Restores the widget render state after blending is turned off, so buttons drawn next are
        // unaffected.
        RenderUtils.prepareWidgetRenderState();
    }

    /**
     * When true, {@link #method_25433} always draws the vanilla background.
     */
    protected boolean usesVanillaProfileBackground() {
        return false;
    }

    @Override
    public void method_25433(class_4587 ms, int vOffset) {
        // Either the subclass hook or the global VANILLA option forces the inherited background,
        // which also skips any loaded custom texture.
        boolean vanilla = usesVanillaProfileBackground()
                || SimulatorOptions.get().getBackgroundType() == SimulatorOptions.BackgroundType.VANILLA;
        // The ranked background can still return false, for example with no client or a zero-sized
        // area, and then the inherited background is drawn as a fallback.
        if (!vanilla && renderRankedGuiBackground(ms, this.field_22789, this.field_22790, true)) {
            return;
        }
        super.method_25433(ms, vOffset);
        RenderUtils.prepareWidgetRenderState();
    }

    /** Draws the screen background without vertical offset. */
    public void method_25420(class_4587 ms) {
        method_25433(ms, 0);
    }

    /**
     * Content of the QueUI frame; renders the ranked body.
     * Subclasses may override to add custom widgets on top.
     */
    protected void renderQueUiContent(class_4587 ms, int mouseX, int mouseY, float delta) {
        renderRankedBody(ms, mouseX, mouseY, delta);
    }

    /** Runs the QueUI post-render pass with the overlay render state. */
    @Override
    public void postRender(class_4587 ms, int mouseX, int mouseY) {
        RenderUtils.prepareOverlayRenderState();
        super.postRender(ms, mouseX, mouseY);
        RenderUtils.prepareWidgetRenderState();
    }

    /**
     * Overlay background: screen background, then the special background and a light dim.
     */
    protected void renderMatchOverlayBackground(class_4587 ms) {
        // Base first, then the stretched texture over the whole screen; the base only shows when
        // renderSpecialBackground returns early.
        method_25433(ms, 0);
        renderSpecialBackground(ms);
        class_332.method_25294(ms, 0, 0, field_22789, field_22790, LIGHT_DIM_OVERLAY);
        RenderUtils.prepareWidgetRenderState();
    }

    /** Match menu background: ranked or vanilla base, then the special background and a dim overlay. */
    protected void renderMatchMenuBackground(class_4587 ms) {
        // Unlike method_25433, this ignores usesVanillaProfileBackground and only checks the
        // global option.
        boolean vanilla = SimulatorOptions.get().getBackgroundType() == SimulatorOptions.BackgroundType.VANILLA;
        if (vanilla || !renderRankedGuiBackground(ms, this.field_22789, this.field_22790, true)) {
            // Calls the inherited background directly, so this class's own method_25433 is not
            // re-entered.
            super.method_25433(ms, 0);
            RenderUtils.prepareWidgetRenderState();
        }
        renderSpecialBackground(ms);
        class_332.method_25294(ms, 0, 0, field_22789, field_22790, DIM_OVERLAY);
        RenderUtils.prepareWidgetRenderState();
    }

    /** Match battle background: special background with a light dim. */
    protected void renderMatchBattleBackground(class_4587 ms) {
        renderSpecialBackground(ms);
        class_332.method_25294(ms, 0, 0, field_22789, field_22790, LIGHT_DIM_OVERLAY);
        RenderUtils.prepareWidgetRenderState();
    }

    /**
     * Draws the custom or ranked background for the current screen;
     * returns false when the vanilla background should be used instead.
     */
    public static boolean renderRankedGuiBackground(class_4587 ms) {
        // Uses the size of the client's field_1755 screen; without one, 0 by 0 is passed so the
        // four-argument version falls back to the window size.
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            return renderRankedGuiBackground(ms, client.field_1755.field_22789, client.field_1755.field_22790, true);
        }
        return renderRankedGuiBackground(ms, 0, 0, true);
    }

    /**
     * Same as the single-argument version but lets the caller skip the dim overlay.
     */
    public static boolean renderRankedGuiBackground(class_4587 ms, boolean withDimOverlay) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            return renderRankedGuiBackground(ms, client.field_1755.field_22789, client.field_1755.field_22790, withDimOverlay);
        }
        return renderRankedGuiBackground(ms, 0, 0, withDimOverlay);
    }

    /**
     * The check order matters: a missing client fails first, then a loaded custom texture is drawn
     * even when the type is VANILLA, then VANILLA returns false, and only then the blur or plain
     * ranked texture is drawn.
     */
    public static boolean renderRankedGuiBackground(class_4587 ms, int screenWidth, int screenHeight, boolean withDimOverlay) {
        SimulatorOptions.BackgroundType type = SimulatorOptions.get().getBackgroundType();
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client == null) return false;

        // Zero or negative sizes are replaced by the window size, for example 0 by 0 becomes the
        // method_22683 dimensions.
        int w = screenWidth > 0 ? screenWidth : client.method_22683().method_4486();
        int h = screenHeight > 0 ? screenHeight : client.method_22683().method_4502();
        if (w <= 0 || h <= 0) return false;

        // Any non-null texture ID from CustomBackgroundService for this type takes priority over
        // the built-in textures.
        class_2960 custom = CustomBackgroundService.getLoadedTextureId(type);
        if (custom != null) {
            CustomBackgroundService.drawTextureCover(ms, 0, 0, w, h, custom);
            if (withDimOverlay) {
                class_332.method_25294(ms, 0, 0, w, h, DIM_OVERLAY);
            }
            RenderUtils.prepareWidgetRenderState();
            return true;
        }

        if (type == SimulatorOptions.BackgroundType.VANILLA) {
            return false;
        }

        // BLUR selects the blurred texture; every other non-VANILLA type uses the plain one.
        class_2960 texture = type == SimulatorOptions.BackgroundType.BLUR
                ? TEX_BACKGROUND_BLUR
                : TEX_BACKGROUND;
        client.method_1531().method_22813(texture);
        RenderSystem.enableBlend();
        // Unlike renderSpecialBackground, this resets the blend function before drawing.
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(1f, 1f, 1f, 1f);
        class_332.method_25293(ms, 0, 0, w, h, 0f, 0f, BANNER_W, BANNER_H, BANNER_W, BANNER_H);
        if (withDimOverlay) {
            class_332.method_25294(ms, 0, 0, w, h, DIM_OVERLAY);
        }
        RenderUtils.prepareWidgetRenderState();
        return true;
    }

    /**
     * @deprecated Use {@link #renderRankedGuiBackground(class_4587)}.
     */
    @Deprecated
    public static boolean renderRankedBackgroundBlur(class_4587 ms) {
        return renderRankedGuiBackground(ms);
    }

    /**
     * @deprecated Use {@link #renderRankedGuiBackground(class_4587, boolean)}.
     */
    @Deprecated
    public static boolean renderRankedBackgroundBlur(class_4587 ms, boolean withDimOverlay) {
        return renderRankedGuiBackground(ms, withDimOverlay);
    }

    /**
     * Hook for ranked-specific decorations; empty by default.
     */
    protected void renderRankedDecorations(class_4587 ms, int mouseX, int mouseY, float delta) {
    }

    /**
     * Hook for foreground content; empty by default.
     */
    protected void renderRankedForeground(class_4587 ms, int mouseX, int mouseY, float delta) {
    }

    /**
     * Clears all pagination elements and page tracking.
     */
    protected void clearPaginationUi() {
        // Both the pagination widget and the local page record are cleared together so visibility
        // and click checks do not see stale pages.
        getPagination().clear();
        pagedElements.clear();
    }

    protected void removePageElement(int page, class_364 element) {
        // A null element is ignored.
        if (element == null) return;
        Set<class_364> tracked = pagedElements.get(page);
        // An element that was never recorded on this page is simply not removed from the record.
        if (tracked != null) {
            tracked.remove(element);
        }
        // The element is only removed from the pagination widget when it implements
        // PaginationElementRemove; otherwise it stays there and only the local record changes.
        if (getPagination() instanceof PaginationElementRemove paginationElementRemove) {
            paginationElementRemove.mcsrranked$removeElement(page, element);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends class_364> T addPageElement(int page, T element) {
        // Recorded locally before being handed to the pagination widget so shouldRenderChild and
        // isPaginationManagedElement recognise it.
        pagedElements.computeIfAbsent(page, p -> new HashSet<>()).add(element);
        // The pagination widget's return value is cast back to the caller's type without a check.
        return (T) getPagination().addElement(page, element);
    }

    /**
     * Tabs are not added to pagedElements; they are recognised later by scanning
     * getPageSelectButton.
     */
    protected <T extends class_339> T registerPageTab(int page, T tab) {
        getPagination().setPageSelectButton(page, tab);
        return tab;
    }

    protected void setPaginationPage(int page) {
        // Changing page can leave buttons inactive, so the current page's buttons are switched
        // back on right after.
        getPagination().setPage(page);
        reactivatePaginationElements();
    }

    /** Re-enables the buttons on the current page, leaving page tabs untouched. */
    private void reactivatePaginationElements() {
        for (class_364 el : getPagination().getElementsInCurrentPage()) {
            if (!(el instanceof class_339 btn)) continue;
            boolean isTab = false;
            // Only page indices 0 to 15 are compared, so a tab registered on a higher index is
            // treated like a normal button here.
            for (int p = 0; p < 16; p++) {
                if (getPagination().getPageSelectButton(p) == btn) {
                    isTab = true;
                    break;
                }
            }
            if (!isTab) {
                // Sets field_22763 to true only on non-tab class_339 elements; other element types
                // are skipped.
                btn.field_22763 = true;
            }
        }
    }

    /** Page index this element was registered on, or null if unmanaged. */
    protected Integer getPagedPageForElement(class_364 element) {
        // Linear scan of all pages; if one element was added to several pages, the page returned
        // depends on HashMap iteration order.
        for (Map.Entry<Integer, Set<class_364>> entry : pagedElements.entrySet()) {
            if (entry.getValue().contains(element)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** True for the pagination widget, its page tabs and elements tracked on a page. */
    protected boolean isPaginationManagedElement(class_364 element) {
        // Covers the pagination widget itself, recorded page elements and page tabs on indices 0
        // to 15.
        if (element == getPagination()) return true;
        if (getPagedPageForElement(element) != null) return true;
        for (int p = 0; p < 16; p++) {
            if (getPagination().getPageSelectButton(p) == element) return true;
        }
        return false;
    }

    /** Untracked children always render; paged ones only on the current page. */
    protected boolean shouldRenderChild(class_364 child) {
        Integer page = getPagedPageForElement(child);
        // Elements with no recorded page are always visible; recorded ones only when their page
        // equals the current page.
        return page == null || page == getPagination().getCurrentPage();
    }

    /** Hidden paged elements must not receive clicks. */
    protected boolean shouldReceiveChildClick(class_364 child) {
        // Uses the same visibility rule, so an element on another page cannot be clicked.
        return shouldRenderChild(child);
    }

    /** Forwards a click; focuses the element if nothing is focused and starts dragging on left click. */
    protected boolean handleMouseClick(class_364 element, double mouseX, double mouseY, int button) {
        if (element != null && element.method_25402(mouseX, mouseY, button)) {
            // Focus moves only when nothing is focused yet, except class_342 elements, which
            // always take focus.
            if (method_25399() == null || element instanceof net.minecraft.class_342) {
                method_25395(element);
            }
            // Button 0 sets method_25398(true), which method_25403 later requires before it
            // forwards drag events.
            if (button == 0) {
                method_25398(true);
            }
            return true;
        }
        return false;
    }

    /** Render order: pagination → buttons → visible unmanaged children. */
    protected void renderRankedBody(class_4587 ms, int mouseX, int mouseY, float delta) {
        RenderUtils.prepareWidgetRenderState();
        // The pagination widget is drawn first, so buttons and other children are drawn over it.
        getPagination().method_25394(ms, mouseX, mouseY, delta);
        for (class_339 button : this.field_22791) {
            // The render state is reset before each button so state changed by one button does not
            // leak into the next.
            RenderUtils.prepareWidgetRenderState();
            button.method_25394(ms, mouseX, mouseY, delta);
        }
        for (class_364 child : this.field_22786) {
            if (isPaginationManagedElement(child)) continue;
            // class_339 children are skipped because they are already drawn from field_22791; only
            // visible class_4068 children are drawn.
            if (child instanceof class_339) continue;
            if (shouldRenderChild(child) && child instanceof class_4068 listWidget) {
                listWidget.method_25394(ms, mouseX, mouseY, delta);
            }
        }
    }

    /** Same as {@link #renderRankedBody(class_4587, int, int, float)}. */
    protected void renderScreenChildren(class_4587 ms, int mouseX, int mouseY, float delta) {
        renderRankedBody(ms, mouseX, mouseY, delta);
    }

    /**
     * Draws the list under the pagination widget and buttons, with no background; a null list is
     * skipped.
     */
    protected void renderListThenWidgets(class_4587 ms, int mouseX, int mouseY, float delta, class_4068 listWidget) {
        if (listWidget != null) {
            listWidget.method_25394(ms, mouseX, mouseY, delta);
        }
        renderButtonsOnly(ms, mouseX, mouseY, delta);
    }

    /**
     * Same as renderRankedBody but without drawing the pagination widget.
     */
    protected void renderWidgetsOnly(class_4587 ms, int mouseX, int mouseY, float delta) {
        RenderUtils.prepareWidgetRenderState();
        for (class_339 button : this.field_22791) {
            RenderUtils.prepareWidgetRenderState();
            button.method_25394(ms, mouseX, mouseY, delta);
        }
        for (class_364 child : this.field_22786) {
            if (isPaginationManagedElement(child)) continue;
            if (child instanceof class_339) continue;
            if (shouldRenderChild(child) && child instanceof class_4068 listWidget) {
                listWidget.method_25394(ms, mouseX, mouseY, delta);
            }
        }
    }

    /**
     * Draws the pagination widget and field_22791 only, with no other children.
     */
    protected void renderButtonsOnly(class_4587 ms, int mouseX, int mouseY, float delta) {
        RenderUtils.prepareWidgetRenderState();
        getPagination().method_25394(ms, mouseX, mouseY, delta);
        for (class_339 button : this.field_22791) {
            RenderUtils.prepareWidgetRenderState();
            button.method_25394(ms, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The pagination widget gets the first chance at a click, ahead of every button.
        if (handleMouseClick(getPagination(), mouseX, mouseY, button)) {
            return true;
        }
        // Buttons are tried from last to first so the one drawn last, on top, gets the click
        // first.
        for (int i = this.field_22791.size() - 1; i >= 0; --i) {
            if (handleMouseClick(this.field_22791.get(i), mouseX, mouseY, button)) {
                return true;
            }
        }
        // Managed elements are skipped because their clicks already went through the pagination
        // widget, and hidden paged children are excluded by shouldReceiveChildClick.
        for (int i = this.field_22786.size() - 1; i >= 0; --i) {
            class_364 child = this.field_22786.get(i);
            if (isPaginationManagedElement(child)) continue;
            if (shouldReceiveChildClick(child) && handleMouseClick(child, mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // A drag is forwarded only to the focused element, only for button 0 and only when
        // method_25397 is true, which handleMouseClick sets on a left click.
        if (method_25399() != null && method_25397() && button == 0) {
            if (method_25399().method_25403(mouseX, mouseY, button, deltaX, deltaY)) {
                return true;
            }
        }
        return false;
    }

    /** Ranked frame without full QueUI pre/post widget pass (base + content only). */
    protected void renderRankedFrame(class_4587 ms, int mouseX, int mouseY, float delta) {
        // Background then content only, skipping postRender and renderRankedDecorations or
        // renderRankedForeground.
        method_25420(ms);
        renderQueUiContent(ms, mouseX, mouseY, delta);
    }
}
