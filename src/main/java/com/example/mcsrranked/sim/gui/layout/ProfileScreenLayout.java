/*
 * Precomputes the pixel coordinates for each profile page from the tab width, screen size, edit
 * mode and current page index, so drawing code reads numbers instead of deriving them. The factory
 * calls the private constructor, which sets every final field once, so a changed size, page or
 * mode needs a new layout. Edit-modal bounds are derived first and feed the general rows, the
 * stats fields and the achievement zone, which is built last from the finished object.
 */
package com.example.mcsrranked.sim.gui.layout;

/**
 * 프로필 화면 전체 레이아웃 — 모든 Y좌표를 한 곳에서 관리.
 * 화면 크기·탭·편집 상태에 따라 각 페이지 요소의 위치를 사전 계산합니다.
 */
public final class ProfileScreenLayout {

    // ── 기본 (변하지 않는 값) ──
    public static final int HEADER_BOTTOM     = 46;  // 탭바 + 세로 여백
    public static final int BACK_BAR_HEIGHT   = 26;
    public static final int EDIT_BAR_TOP      = 46;
    public static final int EDIT_BAR_HEIGHT   = 24;
    public static final int EDIT_BAR_BOTTOM   = 70;
    public static final int GENERAL_FORM_TOP  = 70;
    public static final int GENERAL_FORM_HEIGHT = 74;
    public static final int GENERAL_FORM_BOTTOM = GENERAL_FORM_TOP + GENERAL_FORM_HEIGHT;
    public static final int GENERAL_INFO_CREATED_Y = GENERAL_FORM_TOP - 4;
    public static final int GENERAL_INFO_LATEST_Y  = GENERAL_FORM_TOP + 6;
    public static final int GENERAL_INFO_BEST_Y    = GENERAL_FORM_TOP + 16;
    public static final int GENERAL_CHART_TOP      = 100;
    public static final int GENERAL_CHART_TOP_EDIT = 152;
    public static final int GENERAL_CHART_HEIGHT_OFFSET = 174;
    public static final int GENERAL_BADGE_TITLE_OFFSET = 66;
    public static final int GENERAL_BADGE_ICON_OFFSET  = 52;
    public static final int GENERAL_BADGE_NONE_OFFSET  = 46;

    // 스탯 탭: 입력 필드 크기
    public static final int STATS_FIELD_W       = 72;
    public static final int STATS_FIELD_H       = 20;

    // ── 스크린 영역 ──
    public final int tabWidth;
    public final int screenWidth;
    public final int screenHeight;
    public final boolean editMode;
    public final int currentPage;

    // ── 콘텐츠 바닥 ──
    public final int editBarBottom;
    public final int contentBottom;

    // ── 편집 모달 바운드 ──
    public final int editModalLeft;
    public final int editModalRight;
    public final int editModalTop;
    public final int editModalBottom;
    public final int editModalHeaderBottom;
    public final int editModalFooterTop;
    public final int editModalLabelX;
    public final int editModalFieldX;
    public final int editModalInputW;

    // ── 제네럴 ──
    public final int generalImportRowY;
    public final int generalNameRowY;
    public final int generalStatsRowY;
    public final int generalTierRowY;
    public final int generalCreatedRowY;
    public final int generalBestRowY;
    public final int generalImportBtnX;
    public final int generalTierBtnX;
    public final int generalEloFieldW;
    public final int generalPhaseFieldW;
    public final int generalPhaseLabelX;
    public final int generalPhaseFieldX;

    // ── 전적 ──
    public final int chartTop;
    public final int chartBottom;
    public final int generalBadgeTitleY;
    public final int generalBadgeIconY;

    // ── 스탯 ──
    public final int statsEditBoxTop;
    public final int statsEditBoxBottom;
    public final int statsRecordsTop;
    public final int statsFieldAllX;
    public final int statsFieldSeasonX;
    public final int statsFieldRow1Y;
    public final int statsFieldRow2Y;
    public final int statsFieldRow3Y;

    // ── 설정 ──
    public final int settingsContentTop;
    public final int settingsCountryButtonY;
    public final int settingsLinkLabelsTop;
    public final int settingsPrivateKeyButtonY;

    // ── 업적 ──
    public final AchievementZone achievement;

    // ── 제네럴 스킨 버튼 ──
    public final int generalSkinButtonX;
    public final int generalSkinButtonY;
    public final int generalSkinButtonW;
    public final int generalSkinButtonH;

    /**
     * Order matters: each block reads values set above it, and the achievement zone is built last
     * because it reads editMode, currentPage, editBarBottom and the modal bounds.
     */
    private ProfileScreenLayout(int tabWidth, int screenWidth, int screenHeight, boolean editMode, int currentPage) {
        this.tabWidth = tabWidth;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.editMode = editMode;
        this.currentPage = currentPage;

        // Edit mode adds the 24-pixel edit bar, so content starts at 70 instead of 46.
        this.editBarBottom = editMode
                ? EDIT_BAR_BOTTOM
                : HEADER_BOTTOM;
        // Leaves the 26-pixel back bar plus a 4-pixel gap, so a 600-high screen gives 570.
        this.contentBottom = screenHeight - BACK_BAR_HEIGHT - 4;

        int leftPadding = 12;
        int bottomSafeMargin = 8;
        int panelLeft = tabWidth + leftPadding;
        int panelRight = screenWidth - 12;

        int availableWidth = Math.max(260, panelRight - panelLeft);
        int minModalWidth = 420;
        int maxModalWidth = 840;
        // Clamps the modal to 420..840, six narrower than the panel: tabWidth 100 and screenWidth
        // 854 give panel 112..842, width 730, modal 724, left edge 112 + 3 = 115.
        int modalSafeWidth = Math.min(maxModalWidth, Math.max(minModalWidth, availableWidth - 6));
        // A panel narrower than the 420 minimum makes the modal fill it, e.g. 300 wide starting at
        // panelLeft.
        if (modalSafeWidth > availableWidth) modalSafeWidth = availableWidth;
        boolean compactHeight = screenHeight < 560;

        this.editModalLeft = panelLeft + (availableWidth - modalSafeWidth) / 2;
        this.editModalRight = editModalLeft + modalSafeWidth;
        this.editModalTop = editBarBottom + 6;
        this.editModalBottom = screenHeight - bottomSafeMargin;
        this.editModalHeaderBottom = editModalTop + (compactHeight ? 24 : 28);
        // Page 4 gets a taller footer because the achievement zone puts its buttons, page text and
        // hint inside it.
        int editFooterH = currentPage == 4
                ? (compactHeight ? 38 : 44)
                : (compactHeight ? 24 : 28);
        this.editModalFooterTop = editModalBottom - editFooterH;
        this.editModalLabelX = editModalLeft + 14;
        // The label column is a quarter of the modal, held to 102..138; a 724-wide modal gives
        // 181, capped to 138.
        int maxLeftLabel = Math.min(138, Math.max(102, modalSafeWidth / 4));
        this.editModalFieldX = editModalLeft + maxLeftLabel;
        this.editModalInputW = Math.max(110, editModalRight - editModalFieldX - 16);

        int contentTop = editModalHeaderBottom + 8;
        int availableRowsH = Math.max(100, editModalFooterTop - contentTop - 8);
        int minRow = compactHeight ? 20 : 22;
        int maxRow = compactHeight ? 24 : 28;
        // Six row steps clamped to 22..28 (20..24 when compact): 600 high on page 0 in edit mode
        // gives contentTop 112, footerTop 564, 444 / 6 = 74, clamped to 28.
        int generalRowStep = Math.max(minRow, Math.min(maxRow, availableRowsH / 6));
        this.generalImportRowY = contentTop;
        this.generalNameRowY = generalImportRowY + generalRowStep;
        this.generalStatsRowY = generalNameRowY + generalRowStep;
        this.generalTierRowY = generalStatsRowY + generalRowStep;
        this.generalCreatedRowY = generalTierRowY + generalRowStep;
        this.generalBestRowY = generalCreatedRowY + generalRowStep;
        this.generalImportBtnX = editModalRight - 92;
        this.generalTierBtnX = editModalFieldX;
        // Elo takes half the width up to 96, the phase label sits 10 after it and its field 34
        // further, so the phase field ends 18 before the modal edge unless a floor applies. Field
        // column 253 in a 115..839 modal gives Elo 96, label 359, field 393 and 428 wide.
        int secondFieldAvailW = Math.max(118, editModalRight - editModalFieldX - 16);
        this.generalEloFieldW = Math.min(96, secondFieldAvailW / 2);
        this.generalPhaseFieldW = Math.max(56, secondFieldAvailW - generalEloFieldW - 46);
        this.generalPhaseLabelX = editModalFieldX + generalEloFieldW + 10;
        this.generalPhaseFieldX = generalPhaseLabelX + 34;

        // Chart bounds exist only on page 0 and are 0 elsewhere; edit mode moves the top from 100
        // to 152.
        this.chartTop = currentPage == 0 ? (editMode ? GENERAL_CHART_TOP_EDIT : GENERAL_CHART_TOP) : 0;
        // The bottom ignores edit mode: screenHeight - 174 + 100, so 600 high gives 526.
        this.chartBottom = currentPage == 0 ? screenHeight - GENERAL_CHART_HEIGHT_OFFSET + GENERAL_CHART_TOP : 0;
        this.generalBadgeTitleY = screenHeight - GENERAL_BADGE_TITLE_OFFSET;
        this.generalBadgeIconY = screenHeight - GENERAL_BADGE_ICON_OFFSET;

        // 스탯
        this.statsEditBoxTop = editMode ? editModalTop + 4 : editBarBottom + 10;
        this.statsEditBoxBottom = editMode ? editModalFooterTop - 8 : statsEditBoxTop + 96;
        this.statsRecordsTop = editMode ? statsEditBoxBottom + 18
                : (screenHeight / 2 + 8);
        if (editMode) {
            int editInputW = STATS_FIELD_W;
            int groupGap = 18;
            // Edit columns sit a fixed 138 from the modal's left edge, not at editModalFieldX,
            // with the season column 72 + 18 = 90 further right.
            int leftGroupX = editModalLeft + 138;
            this.statsFieldAllX = leftGroupX;
            this.statsFieldSeasonX = statsFieldAllX + editInputW + groupGap;
        } else {
            // The two fields straddle centerX(): the all-time field ends 6 left of it, the season
            // field starts 2 right of it.
            this.statsFieldAllX = (screenWidth + tabWidth) / 2 - STATS_FIELD_W - 6;
            this.statsFieldSeasonX = (screenWidth + tabWidth) / 2 + 2;
        }
        this.statsFieldRow1Y = statsEditBoxTop + 36;
        this.statsFieldRow2Y = statsFieldRow1Y + 24;
        this.statsFieldRow3Y = statsFieldRow2Y + 24;

        // 설정
        if (editMode) {
            // Stacked under the 70-pixel edit bar: content 80, country button 86, link labels 116,
            // private key button 208.
            this.settingsContentTop = editBarBottom + 10;
            this.settingsCountryButtonY = settingsContentTop + 6;
            this.settingsLinkLabelsTop = settingsCountryButtonY + 30;
            this.settingsPrivateKeyButtonY = settingsLinkLabelsTop + 92;
        } else {
            this.settingsContentTop = 62;
            this.settingsCountryButtonY = 62;
            this.settingsLinkLabelsTop = 92;
            this.settingsPrivateKeyButtonY = 182;
        }

        // 스킨 버튼
        if (editMode && currentPage == 0) {
            // 인게임 헤드 중앙 (tabWidth/3+4 기준)
            int headBaseX = tabWidth / 3 + 4;
            // With tabWidth 100 the base is 37, so the left edge is 111. All four values are 0
            // unless editing page 0.
            this.generalSkinButtonX = headBaseX * 3;
            this.generalSkinButtonY = 61;
            this.generalSkinButtonW = 76;
            this.generalSkinButtonH = 18;
        } else {
            this.generalSkinButtonX = 0;
            this.generalSkinButtonY = 0;
            this.generalSkinButtonW = 0;
            this.generalSkinButtonH = 0;
        }

        // 업적 (다른 필드가 확정된 뒤 계산)
        this.achievement = AchievementZone.forScreen(this);
    }

    public static ProfileScreenLayout create(int tabWidth, int screenWidth, int screenHeight, boolean editMode, int currentPage) {
        return new ProfileScreenLayout(tabWidth, screenWidth, screenHeight, editMode, currentPage);
    }

    /** 탭 너비 + 4 */
    public int panelLeft() { return tabWidth + 4; }

    /** 화면 너비 - 4 */
    public int panelRight() { return screenWidth - 4; }

    /** 탭을 제외한 영역의 가로 중심 */
    public int centerX() { return (screenWidth + tabWidth) / 2; }

    /** 업적 표시 영역 + 그리드 + 푸터 좌표 */
    public static final class AchievementZone {
        /**
         * Absolute Y coordinates for a display strip, the icon grid below it, and the footer with
         * buttons, page text and hint.
         */
        public final int displayTop;
        public final int displayBottom;
        public final int displayIconY;
        public final int gridTop;
        public final int gridBottom;
        public final int footerHeight;
        public final int footerTop;
        public final int footerBtnY;
        public final int pageTextY;
        public final int hintY;

        private AchievementZone(int displayTop, int displayBottom, int displayIconY,
                  int gridTop, int gridBottom, int footerHeight, int footerTop, int footerBtnY,
                  int pageTextY, int hintY) {
            this.displayTop = displayTop;
            this.displayBottom = displayBottom;
            this.displayIconY = displayIconY;
            this.gridTop = gridTop;
            this.gridBottom = gridBottom;
            this.footerHeight = footerHeight;
            this.footerTop = footerTop;
            this.footerBtnY = footerBtnY;
            this.pageTextY = pageTextY;
            this.hintY = hintY;
        }

        /**
         * The modal layout applies only in edit mode on page 4; otherwise the footer sits on the
         * screen bottom. At 600 high that gives footer 556, display 50..98, grid 104..544, buttons
         * 560, page text 573, hint 584.
         */
        static AchievementZone forScreen(ProfileScreenLayout l) {
            boolean edit = l.editMode && l.currentPage == 4;
            // In edit mode the footer matches the modal footer, 38 or 44 high on page 4, kept at
            // least 36.
            int footerH = edit ? Math.max(36, l.editModalBottom - l.editModalFooterTop) : 44;
            int footerTop = edit ? l.editModalFooterTop : l.screenHeight - footerH;
            int dispTop = edit ? l.editModalHeaderBottom + 2 : l.editBarBottom + 4;
            int dispBot = dispTop + 48;
            int gridTop = dispBot + 6;
            int gridBot = edit ? footerTop - 4 : footerTop - 12;
            return new AchievementZone(dispTop, dispBot, dispTop + 8, gridTop, gridBot,
                    footerH, footerTop, footerTop + 4, footerTop + 17, edit ? footerTop + 28 : footerTop + 28);
        }

        /** 행별 아이콘 Y 좌표 */
        public int gridIconY(int row) { return gridTop + 4 + row * 36; }

        /** 최대 행 수 (그리드 높이 기준) */
        public int maxRows() {
            // Counts rows whose 32-pixel icon, 4 below gridTop plus 36 per row, ends by
            // gridBottom, up to 24. Grid 104..544: row 11 ends at 536, row 12 would end at 572, so
            // 12 rows.
            int visible = 0;
            for (int r = 0; r < 24; r++) {
                if (gridIconY(r) + 32 > gridBottom) break;
                visible = r + 1;
            }
            // Returns 1 even when no row fits.
            return Math.max(1, visible);
        }
    }
}
