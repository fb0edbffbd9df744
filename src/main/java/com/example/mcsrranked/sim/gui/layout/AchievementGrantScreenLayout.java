/*
 * Turns a screen size and catalog size into fixed pixel positions for a screen made of a header
 * band, a scrolling icon grid and a footer form below it. The footer holds two rows of two
 * labelled fields and a pair of centred buttons. compute does all the arithmetic once and returns
 * an immutable instance. The screen then asks that instance for per-icon coordinates by catalog
 * index and current scroll row. Call compute again whenever the size or catalog count changes.
 */
package com.example.mcsrranked.sim.gui.layout;

/**
 * Resolution-adaptive layout for the achievement grant screen — every
 * {@link #compute(int, int, int)} produces the rects for a
 * {width, height, catalog-size} combination.
 */
public final class AchievementGrantScreenLayout {

    public static final int HEADER_BOTTOM = 36;
    public static final int FOOTER_HEIGHT_COMPACT = 90;
    public static final int FOOTER_HEIGHT_NORMAL  = 102;
    public static final int GRID_FOOTER_GAP = 0;

    public static final int ICON_CELL = 36;
    public static final int ICON_SIZE = 32;
    public static final int FIELD_H = 18;
    public static final int LABEL_H = 9;
    public static final int LABEL_FIELD_GAP = 1;
    public static final int FORM_ROW_GAP = 4;
    public static final int FORM_COL_GAP = 14;
    public static final int FORM_SIDE_PAD = 22;
    public static final int BTN_H = 20;

    public final int screenWidth;
    public final int screenHeight;

    public final int gridTop;
    public final int gridBottom;
    public final int gridLeft;
    public final int gridWidth;
    public final int columns;
    public final int visibleRows;
    public final int maxScrollRows;

    public final int footerTop;
    public final int footerHeight;
    public final int fieldW;

    public final int fieldLeftX;
    public final int fieldRightX;
    public final int formRow1FieldY;
    public final int formRow2FieldY;
    public final int grantBtnX;
    public final int removeBtnX;
    public final int footerBtnY;

    public final int titleY;
    public final int subtitleY;

    private AchievementGrantScreenLayout(
            int screenWidth, int screenHeight,
            int gridTop, int gridBottom, int gridLeft, int gridWidth,
            int columns, int visibleRows, int maxScrollRows,
            int footerTop, int footerHeight, int fieldW,
            int fieldLeftX, int fieldRightX, int formRow1FieldY, int formRow2FieldY,
            int grantBtnX, int removeBtnX, int footerBtnY) {

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.gridTop = gridTop;
        this.gridBottom = gridBottom;
        this.gridLeft = gridLeft;
        this.gridWidth = gridWidth;
        this.columns = columns;
        this.visibleRows = visibleRows;
        this.maxScrollRows = maxScrollRows;
        this.footerTop = footerTop;
        this.footerHeight = footerHeight;
        this.fieldW = fieldW;
        this.fieldLeftX = fieldLeftX;
        this.fieldRightX = fieldRightX;
        this.formRow1FieldY = formRow1FieldY;
        this.formRow2FieldY = formRow2FieldY;
        this.grantBtnX = grantBtnX;
        this.removeBtnX = removeBtnX;
        this.footerBtnY = footerBtnY;

        this.titleY = 14;
        this.subtitleY = 26;
    }

    public static AchievementGrantScreenLayout compute(int width, int height, int catalogSize) {
        // Short screens get the 90 px footer instead of 102. Example: width 427, height 240 gives
        // footerTop 150, gridTop 42 and gridBottom 150.
        boolean compact = height < 560;
        int footerHeight = compact ? FOOTER_HEIGHT_COMPACT : FOOTER_HEIGHT_NORMAL;
        int footerTop = height - footerHeight;
        int gridTop = HEADER_BOTTOM + 6;
        int gridBottom = footerTop - GRID_FOOTER_GAP;

        int sidePad = 10;
        int gridWidth = width - sidePad * 2;
        // Clamped to 1 so the division below and the modulo in iconX never divide by zero.
        // Example: gridWidth 407 / 36 = 11 columns.
        int columns = Math.max(1, gridWidth / ICON_CELL);
        int visibleRows = Math.max(1, (gridBottom - gridTop) / ICON_CELL);
        // An empty catalog still counts as one row. Example: 50 entries / 11 columns = 5 rows;
        // with 108 / 36 = 3 visible rows, maxScrollRows is 2.
        int totalRows = Math.max(1, (int) Math.ceil((double) catalogSize / columns));
        int maxScrollRows = Math.max(0, totalRows - visibleRows);

        int available = width - FORM_SIDE_PAD * 2 - FORM_COL_GAP;
        // Each field takes half the free width, kept within 92..164. Example: width 427 gives
        // available 369, half is 184, clamped to 164, so formLeft is 42 and fieldRightX is 220.
        int fieldW = Math.max(92, Math.min(164, available / 2));
        int formBlockW = fieldW * 2 + FORM_COL_GAP;
        int formLeft = (width - formBlockW) / 2;
        int fieldLeftX = formLeft;
        int fieldRightX = formLeft + fieldW + FORM_COL_GAP;

        int formRow1LabelY = footerTop + 4;
        int formRow1FieldY = formRow1LabelY + LABEL_H + LABEL_FIELD_GAP;
        int formRow2LabelY = formRow1FieldY + FIELD_H + FORM_ROW_GAP;
        int formRow2FieldY = formRow2LabelY + LABEL_H + LABEL_FIELD_GAP;

        int btnW = 95;
        int btnGap = 10;
        int grantBtnX  = width / 2 - btnW - btnGap / 2;
        int removeBtnX = width / 2 + btnGap / 2;
        // Buttons sit 4 px under the second field unless that would put them closer than 4 px to
        // the screen bottom. Example: min(216, 218) = 216.
        int footerBtnY = Math.min(height - BTN_H - 4, formRow2FieldY + FIELD_H + 4);

        // Centres the whole columns actually used, not gridWidth. Example: (427 − 396) / 2 = 15.
        int gridLeft = (width - columns * ICON_CELL) / 2;

        return new AchievementGrantScreenLayout(
                width, height,
                gridTop, gridBottom, gridLeft, gridWidth,
                columns, visibleRows, maxScrollRows,
                footerTop, footerHeight, fieldW,
                fieldLeftX, fieldRightX, formRow1FieldY, formRow2FieldY,
                grantBtnX, removeBtnX, footerBtnY);
    }

    /**
     * Reverses the label-to-field offset used in compute: the label sits 10 px above the field.
     */
    public int fieldLabelY(int fieldY) {
        return fieldY - LABEL_H - LABEL_FIELD_GAP;
    }

    /**
     * Horizontal position depends only on the column, so scrollRow has no effect here.
     */
    public int iconX(int catalogIndex, int scrollRow) {
        int col = catalogIndex % columns;
        return gridLeft + col * ICON_CELL;
    }

    public int iconY(int catalogIndex, int scrollRow) {
        // Scrolling shifts rows up, so rows above the scroll point get negative indices. The 4 px
        // ICON_CELL − ICON_SIZE pads each icon from the top of its cell. Example: index 25 with 11
        // columns and scrollRow 1 gives row 1, so y = 42 + 4 + 36 = 82.
        int row = catalogIndex / columns - scrollRow;
        return gridTop + (ICON_CELL - ICON_SIZE) + row * ICON_CELL;
    }

    /**
     * True only when the icon fits completely between gridTop and gridBottom; partly clipped icons
     * are reported as outside.
     */
    public boolean iconInViewport(int catalogIndex, int scrollRow) {
        int y = iconY(catalogIndex, scrollRow);
        return y >= gridTop && y + ICON_SIZE <= gridBottom;
    }
}
