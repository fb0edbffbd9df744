/*
 * Sizes a centred panel that holds a scrolling form of ROW_COUNT fixed-height rows, with a footer
 * of stacked buttons and a status line below it. compute derives the panel, form viewport and
 * scroll limit from the screen size. The constructor then places the footer buttons at fixed
 * offsets from footerTop. The row methods turn a row index and scroll offset into y positions and
 * visibility tests against the viewport.
 */
package com.example.mcsrranked.sim.gui.layout;

/**
 * Layout for {@code MatchEditScreen}. Panel and row sizing depend on
 * the current screen resolution.
 */
public final class MatchEditScreenLayout {

    public static final int FOOTER_HEIGHT_COMPACT = 94;
    public static final int FOOTER_HEIGHT_NORMAL  = 108;
    public static final int ROW_COUNT = 8;
    public static final int ROW_HEIGHT_COMPACT = 26;
    public static final int ROW_HEIGHT_NORMAL  = 30;
    public static final int FIELD_H = 18;
    public static final int BTN_H   = 18;
    public static final int ROW_GAP = 10;
    public static final int PANEL_PAD = 12;
    public static final int MAX_PANEL_WIDTH  = 660;
    public static final int MIN_PANEL_HEIGHT = 260;
    public static final int MAX_PANEL_HEIGHT = 470;

    public final int screenWidth;
    public final int screenHeight;
    public final int panelLeft;
    public final int panelRight;
    public final int panelWidth;
    public final int panelTop;
    public final int panelBottom;

    public final int formTop;
    public final int formBottom;
    public final int footerTop;
    public final int footerHeight;
    public final int rowHeight;

    public final int titleY;
    public final int labelX;
    public final int fieldX;
    public final int fieldWidth;
    public final int halfFieldWidth;

    public final int contentHeight;
    public final int viewportHeight;
    public final int maxScroll;

    public final int statusY;
    public final int seedBtnY;
    public final int bastionBtnY;
    public final int actionBtnY;
    public final int lockRankedBtnY;

    private MatchEditScreenLayout(
            int screenWidth, int screenHeight,
            int panelLeft, int panelRight, int panelWidth,
            int panelTop, int panelBottom,
            int formTop, int formBottom,
            int footerTop, int footerHeight,
            int rowHeight,
            int fieldX, int fieldWidth,
            int contentHeight, int viewportHeight, int maxScroll) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.panelLeft = panelLeft;
        this.panelRight = panelRight;
        this.panelWidth = panelWidth;
        this.panelTop = panelTop;
        this.panelBottom = panelBottom;
        this.formTop = formTop;
        this.formBottom = formBottom;
        this.footerTop = footerTop;
        this.footerHeight = footerHeight;
        this.rowHeight = rowHeight;

        this.titleY = panelTop + 8;
        this.labelX = panelLeft + 16;
        this.fieldX = fieldX;
        this.fieldWidth = fieldWidth;
        // Two half fields plus a 10 px gap fill fieldWidth, but each half is never narrower than
        // 80 px.
        this.halfFieldWidth = Math.max(80, (fieldWidth - 10) / 2);

        this.contentHeight = contentHeight;
        this.viewportHeight = viewportHeight;
        this.maxScroll = maxScroll;

        // Button rows are 18 px apart, matching BTN_H. The lock button sits 2 px below the action
        // row, and the status line sits 12 px above the panel bottom.
        this.seedBtnY = footerTop + 4;
        this.bastionBtnY = footerTop + 22;
        this.actionBtnY  = footerTop + 40;
        this.lockRankedBtnY = actionBtnY + BTN_H + 2;
        this.statusY = footerTop + footerHeight - 12;
    }

    public static MatchEditScreenLayout compute(int width, int height) {
        // The panel keeps at least 12 px margins and is never wider than 660 px.
        int panelWidth = Math.min(MAX_PANEL_WIDTH, width - 24);
        int panelLeft = Math.max(12, (width - panelWidth) / 2);
        int panelRight = panelLeft + panelWidth;

        boolean compact = height < 560;
        int rowHeight = compact ? ROW_HEIGHT_COMPACT : ROW_HEIGHT_NORMAL;
        int footerHeight = compact ? FOOTER_HEIGHT_COMPACT : FOOTER_HEIGHT_NORMAL;
        int contentHeight = ROW_COUNT * rowHeight;

        // Example, compact height 480: rows 8 × 26 = 208 and footer 94 give a desired height of
        // 340. That is within 260..470, so panelTop is 70, footerTop 316 and formTop 98. The
        // viewport is 214, so maxScroll is 0.
        int desiredPanelHeight = contentHeight + footerHeight + (compact ? 38 : 44);
        int targetPanelHeight = Math.max(MIN_PANEL_HEIGHT, Math.min(MAX_PANEL_HEIGHT, desiredPanelHeight));
        // Floored at 240 even when height − 12 is smaller. Example: height 240 gives a panel
        // height of 240 at top 6, viewportHeight 114 and maxScroll 208 − 114 = 94.
        int maxPanelHeightByScreen = Math.max(240, height - 12);
        int panelHeight = Math.min(targetPanelHeight, maxPanelHeightByScreen);

        int panelTop = Math.max(6, (height - panelHeight) / 2);
        int panelBottom = panelTop + panelHeight;
        int footerTop = panelBottom - footerHeight;

        int formTop = panelTop + (compact ? 28 : 32);
        // The viewport never shrinks below 44 px. Any content that does not fit becomes scroll
        // range.
        int viewportHeight = Math.max(44, footerTop - formTop - 4);
        int maxScroll = Math.max(0, contentHeight - viewportHeight);
        int formBottom = formTop + viewportHeight;

        // The label column takes a third of the panel width, kept within 126..170. The fields fill
        // the rest, minus a 14 px right margin, but never less than 116 px.
        int labelBlockW = Math.min(170, Math.max(126, panelWidth / 3));
        int fieldX = panelLeft + labelBlockW;
        int fieldWidth = Math.max(116, panelRight - fieldX - 14);

        return new MatchEditScreenLayout(
                width, height,
                panelLeft, panelRight, panelWidth,
                panelTop, panelBottom,
                formTop, formBottom,
                footerTop, footerHeight,
                rowHeight,
                fieldX, fieldWidth,
                contentHeight, viewportHeight, maxScroll);
    }

    public int rowTop(int row) {
        return formTop + row * rowHeight;
    }

    public int rowTopScrolled(int row, int scroll) {
        return rowTop(row) - scroll;
    }

    public int labelBaselineY(int row, int scroll) {
        return rowTopScrolled(row, scroll) + 3;
    }

    public boolean rowIntersectsViewport(int row, int scroll) {
        int y = rowTopScrolled(row, scroll);
        // Counts rows that only partly overlap the viewport, so the screen can draw them clipped
        // rather than skip them.
        return y + rowHeight >= formTop && y < formBottom;
    }
}
