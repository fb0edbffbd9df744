/*
 * Shows one profile's simulated matches as a list that is paged, filtered and sorted. For the
 * player's own profile, it also lets them add, edit and delete matches. loadMatches is the single
 * path that rebuilds the visible page: it filters getSimMatches by match type id, sorts by date or
 * by win time, cuts a 20-item page, then refreshes the page buttons, the selection and the list
 * widget. The selection is held in selectedMatchIds plus a primary selectedMatch, and changes to
 * it are pushed to the widget and then to updateSelectionButtons. Deletions are saved through
 * LocalProfileStore, and a UserProfileScreen parent is told when matches change.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.gui.widget.UserMatchListWidget;
import com.example.mcsrranked.sim.local.LocalProfileStore;
import com.example.mcsrranked.sim.local.MockStatisticPlayer;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

/**
 * <h2>マッチリスト画面</h2>
 */
public class UserMatchListScreen extends RankedScreen {
    /** ソートの種類:{@link SortMethod} */
    public enum SortMethod {
        /** 新しい順 */
        NEWEST,
        /** 古い順 */
        OLDEST,
        /** 時間が早い(勝利時) */
        FASTEST,
        /** 時間が遅い(勝利時) */
        SLOWEST;

        /**
         * The translation key is built from the lowercase constant name, so FASTEST gives
         * projectelo.text.sort.fastest.
         */
        public class_2588 toText() {
            return new class_2588("projectelo.text.sort." + name().toLowerCase());
        }

        public String toLowerName() {
            return name().toLowerCase();
        }

        /**
         * Reverses direction within the same family: the two date orders swap with each other, and
         * the two time orders swap with each other. SLOWEST falls to the default branch and
         * becomes FASTEST.
         */
        public SortMethod invert() {
            switch (this) {
                case NEWEST:
                    return OLDEST;
                case OLDEST:
                    return NEWEST;
                case FASTEST:
                    return SLOWEST;
                default:
                    return FASTEST;
            }
        }

        /**
         * Switches between date and time ordering while keeping the direction: NEWEST pairs with
         * FASTEST and OLDEST with SLOWEST. Calling it twice returns the starting value.
         */
        public SortMethod change() {
            switch (this) {
                case NEWEST:
                    return FASTEST;
                case OLDEST:
                    return SLOWEST;
                case FASTEST:
                    return NEWEST;
                default:
                    return OLDEST;
            }
        }
    }

    private final MockStatisticPlayer profile;
    /**
     * Holds only the matches on the current page, at most 20. It is cleared at the start of every
     * load and handed to the list widget.
     */
    private final CopyOnWriteArrayList<SimMatchData> matchResults = new CopyOnWriteArrayList<>();
    private final Supplier<class_5250> sortTextSupplier;
    /**
     * Maps a page index to the id of the last match on that page as loaded. It is emptied whenever
     * loadMatches receives a different sort method.
     */
    private final Map<Integer, Integer> lastMatchIdMap = new HashMap<>();

    private int currentPage;
    /**
     * Match type id used as the filter, where 0 means all types. The filter button cycles it
     * through 0 to 4, and it starts at 2.
     */
    private int currentFilter = 2;
    private SortMethod currentSortMethod = SortMethod.NEWEST;
    private boolean matchLoaded;
    /**
     * Set by loadMatches and read by updatePageButtons to decide whether the next-page button is
     * active.
     */
    private boolean hasNextPage;

    private UserMatchListWidget matchListWidget;
    private class_4185 closeButton;
    private class_4185 nextPageButton;
    private class_4185 prevPageButton;
    private FreeSizeButtonWidget sortButton;

    /** false=閲覧、true=編集（試合追加・編集ボタンを表示） */
    private boolean editMode;
    private class_4185 addMatchButton;
    private class_4185 editMatchButton;
    private class_4185 deleteMatchButton;
    /**
     * Primary selected match, used by the edit button. selectedMatchIds can hold more ids when
     * several matches are selected in edit mode.
     */
    private SimMatchData selectedMatch;
    /**
     * 削除などの一括操作で選択中の試合ID。
     */
    private final CopyOnWriteArrayList<Integer> selectedMatchIds = new CopyOnWriteArrayList<>();

    /**
     * Edit toolbar geometry: three 72-wide buttons spaced 6 apart from x 12 land at x 12, 90 and
     * 168. LIST_TOP_EDIT moves the list down while the toolbar is shown.
     */
    private static final int EDIT_TOOLBAR_Y = 42;
    private static final int EDIT_BTN_W = 72;
    private static final int EDIT_BTN_GAP = 6;
    private static final int LIST_TOP_NORMAL = 36;
    private static final int LIST_TOP_EDIT = 58;
    /**
     * @param player マッチリストを表示する対象のプレイヤー
     */
    public UserMatchListScreen(class_437 parent, OnlinePlayer player) {
        // A null player stays null, which gives a "?" title and an empty list. This constructor
        // always starts in view mode.
        this(parent, player == null ? null : MockStatisticPlayer.fromPlayer(player), false);
    }

    public UserMatchListScreen(class_437 parent, MockStatisticPlayer profile, boolean editMode) {
        super(parent, new class_2588("projectelo.title.player_match_list",
                profile == null ? "?" : profile.getBase().getNickname()));
        this.profile = profile;
        this.editMode = editMode;
        this.sortTextSupplier = this::buildSortLabel;
        // The first page is loaded before init runs, so no list widget exists yet. Init later
        // hands the already filled matchResults to the widget it creates.
        this.loadMatches(0, this.currentFilter, this.currentSortMethod);
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Init can run again on the same screen and recreate the buttons. The old page buttons'
        // active flags (field_22763) are read first and copied onto the new buttons.
        boolean nextActive = this.nextPageButton != null && this.nextPageButton.field_22763;
        this.nextPageButton = this.method_25411(new class_4185(this.field_22789 / 2 + 62, this.field_22790 - 54, 50, 20,
                new class_2585(">"), b -> this.loadMatches(this.currentPage + 1, this.currentFilter, this.currentSortMethod)));
        this.nextPageButton.field_22763 = nextActive;

        boolean prevActive = this.prevPageButton != null && this.prevPageButton.field_22763;
        this.prevPageButton = this.method_25411(new class_4185(this.field_22789 / 2 - 112, this.field_22790 - 54, 50, 20,
                new class_2585("<"), b -> this.loadMatches(this.currentPage - 1, this.currentFilter, this.currentSortMethod)));
        this.prevPageButton.field_22763 = prevActive;

        Supplier<class_2561> filterTextSupplier = this::buildFilterLabel;
        this.method_25411(new class_4185(this.field_22789 / 2 - 60, this.field_22790 - 54, 120, 20,
                filterTextSupplier.get(),
                b -> {
                    // Cycles the filter 1, 2, 3, 4, 0, 1 and so on. Each change jumps to page 0
                    // and resets the sort to NEWEST.
                    if (++this.currentFilter == 5) {
                        this.currentFilter = 0;
                    }
                    b.method_25355(filterTextSupplier.get());
                    this.loadMatches(0, this.currentFilter, SortMethod.NEWEST);
                }));

        this.sortButton = this.method_25411(new FreeSizeButtonWidget(this.field_22789 - 100, 9, 90, 18,
                this.sortTextSupplier.get(), b -> this.onSortClick()));

        this.closeButton = this.method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 - 30, 200, 20,
                RankedScreenTexts.CANCEL.text(), b -> this.close()));

        // setButtonsActive turns every button on or off wholesale. updatePageButtons and
        // updateSelectionButtons must run after it to switch the page, edit and delete buttons
        // back off where they do not apply.
        this.layoutEditToolbar();
        this.matchListWidget = this.method_25429(this.createMatchListWidget());
        this.matchListWidget.updateMatchList(this.matchResults);
        this.setButtonsActive(this.matchLoaded);
        this.updatePageButtons();
        this.updateSelectionButtons();
    }

    /**
     * Next needs a loaded page with more matches after it. Previous needs a loaded page other than
     * page 0.
     */
    private void updatePageButtons() {
        if (this.nextPageButton != null) {
            this.nextPageButton.field_22763 = this.matchLoaded && this.hasNextPage;
        }
        if (this.prevPageButton != null) {
            this.prevPageButton.field_22763 = this.matchLoaded && this.currentPage > 0;
        }
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        // The sort label is rebuilt every frame from sortTextSupplier, so it follows
        // currentSortMethod however that field was changed.
        if (this.sortButton != null) {
            this.sortButton.method_25355(this.sortTextSupplier.get());
        }

        this.method_25420(ms);
        if (this.matchListWidget != null) {
            this.matchListWidget.method_25394(ms, mouseX, mouseY, delta);
        }

        RenderUtils.prepareWidgetRenderState();
        this.renderButtonsOnly(ms, mouseX, mouseY, delta);

        // Until a load finishes, a loading indicator and message are drawn at the screen centre.
        if (!this.matchLoaded) {
            this.renderLoadingText(ms, this.field_22789 / 2, this.field_22790 / 2 - 10);
            this.drawCenteredTextWithShadow(ms, this.field_22793, new class_2588("projectelo.text.loading_server"),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFF);
        }
        this.drawCenteredTextWithShadow(ms, this.field_22793, this.field_22785, this.field_22789 / 2, 14, 0xFFFFFF);
        // The edit-mode hint appears only on the viewer's own profile while edit mode is on.
        if (this.profile != null && this.profile.isMe() && this.editMode) {
            this.drawCenteredTextWithShadow(ms, this.field_22793,
                    EditScreenTexts.key("mode_hint_matches").method_27662()
                            .method_27692(class_124.field_1065),
                    this.field_22789 / 2, 28, 0xFFFFFF);
        }

        // The sort tooltip shows only while the sort button is hovered and active.
        if (this.sortButton != null && this.sortButton.method_25367() && this.sortButton.field_22763) {
            this.renderSortTooltip(this.sortButton, ms, mouseX, mouseY);
        }
    }

    /**
     * Rebuilds the page synchronously from the profile's in-memory matches, and a negative page is
     * clamped to 0. Buttons are disabled and the widget is emptied first, then re-enabled once the
     * page is ready.
     */
    public void loadMatches(int page, int filter, SortMethod sortMethod) {
        this.currentPage = Math.max(0, page);
        this.currentFilter = filter;
        if (sortMethod != this.currentSortMethod) {
            this.lastMatchIdMap.clear();
        }
        this.currentSortMethod = sortMethod;
        this.setButtonsActive(false);
        this.matchLoaded = false;
        this.matchResults.clear();
        if (this.matchListWidget != null) {
            this.matchListWidget.updateMatchList(this.matchResults);
        }
        // Without a profile the list stays empty and the buttons reopen. hasNextPage and the page
        // buttons keep their previous state.
        if (this.profile == null) {
            this.matchLoaded = true;
            this.setButtonsActive(true);
            return;
        }
        UUID profileUuid = this.profile.getBase().getUUID();

        List<SimMatchData> sorted = new ArrayList<>();
        for (SimMatchData m : this.profile.getSimMatches()) {
            // Filter 0 keeps every match; any other filter keeps only matches whose type id equals
            // it.
            if (filter != 0 && m.getType().getID() != filter) {
                continue;
            }
            sorted.add(m);
        }
        switch (sortMethod) {
            case NEWEST:
                sorted.sort((a, b) -> b.getDate().compareTo(a.getDate()));
                break;
            case OLDEST:
                sorted.sort(Comparator.comparing(SimMatchData::getDate));
                break;
            case FASTEST:
            case SLOWEST:
                // 遅い順・速い順はタイムソートの対象となる試合のみ
                sorted.removeIf(m -> !m.countsForWinTimeSort(profileUuid));
                // FASTEST sorts ascending by getListDisplayTimeMs for this profile's UUID, and
                // SLOWEST sorts descending.
                if (sortMethod == SortMethod.FASTEST) {
                    sorted.sort(Comparator.comparingLong(m -> m.getListDisplayTimeMs(profileUuid)));
                } else {
                    sorted.sort((a, b) -> Long.compare(b.getListDisplayTimeMs(profileUuid),
                            a.getListDisplayTimeMs(profileUuid)));
                }
                break;
            default:
                sorted.sort((a, b) -> b.getDate().compareTo(a.getDate()));
                break;
        }

        // Page p covers sorted indices from p*20 up to, but not including, p*20+20. Example: with
        // 45 matches, page 2 gives from 40 and to 45, so it shows five rows and has no next page.
        int pageSize = 20;
        int from = this.currentPage * pageSize;
        // A page past the end, for example after deleting the last rows of the final page, shows
        // empty. It still trims the selection, and previous stays enabled when the page is above
        // 0.
        if (from >= sorted.size()) {
            this.matchLoaded = true;
            this.setButtonsActive(true);
            this.trimSelectionToExistingMatches();
            this.updateSelectionButtons();
            if (this.matchListWidget != null) {
                this.matchListWidget.setSelectedMatchIds(this.selectedMatchIds);
            }
            this.hasNextPage = false;
            this.updatePageButtons();
            return;
        }

        int to = Math.min(from + pageSize, sorted.size());
        this.matchResults.addAll(sorted.subList(from, to));
        if (!sorted.isEmpty()) {
            this.lastMatchIdMap.put(this.currentPage, sorted.get(to - 1).getId());
        }

        this.matchLoaded = true;
        this.setButtonsActive(true);

        // Next is offered only while more matches remain and the page is below 99. Pages 0 to 99
        // can therefore be reached.
        this.hasNextPage = to < sorted.size() && this.currentPage < 99;
        this.updatePageButtons();

        if (this.matchListWidget != null) {
            this.matchListWidget.updateMatchList(this.matchResults);
            // A primary selection that is no longer on this page is dropped. The trim step then
            // checks the selected ids against the whole profile and may pick a new primary from
            // the remaining ids.
            if (this.selectedMatch != null) {
                boolean stillVisible = false;
                for (SimMatchData m : this.matchResults) {
                    if (m.getId() == this.selectedMatch.getId()) {
                        stillVisible = true;
                        break;
                    }
                }
                if (!stillVisible) {
                    this.selectedMatch = null;
                }
            }
            this.trimSelectionToExistingMatches();
            this.updateSelectionButtons();
            this.matchListWidget.setSelectedMatchIds(this.selectedMatchIds);
            this.matchListWidget.method_25307(0.0);
        }
    }

    /**
     * With the ranked filter, a plain click switches between date and time ordering, and a click
     * with the modifier tested by method_25442 (labelled Shift in the tooltip) reverses the
     * direction. Under other filters every click reverses. Example: NEWEST under ranked becomes
     * FASTEST on a plain click and OLDEST with the modifier.
     */
    private void onSortClick() {
        if (this.currentFilter == MatchType.RANKED.getID() && !class_437.method_25442()) {
            this.currentSortMethod = this.currentSortMethod.change();
        } else {
            this.currentSortMethod = this.currentSortMethod.invert();
        }
        this.sortButton.method_25355(this.sortTextSupplier.get());
        this.loadMatches(0, this.currentFilter, this.currentSortMethod);
    }

    private void renderSortTooltip(class_4185 button, class_4587 matrices, int mouseX, int mouseY) {
        String line1 = new class_2588("projectelo.text.click_sort_change").getString();
        String line2 = new class_2588("projectelo.text.change_to",
                this.currentSortMethod.invert().toText().getString()).getString();
        String line3 = new class_2588("projectelo.text.change_to",
                this.currentSortMethod.change().toText().getString()).getString();

        // The tooltip mirrors onSortClick. Under other filters it lists only the reversal; under
        // ranked, plain click lists the family switch and the modifier-click lists the reversal.
        String tip = this.currentFilter != MatchType.RANKED.getID()
                ? String.format("%s\nClick > %s", line1, line2)
                : String.format("%s\nClick > %s\nShift + Click > %s", line1, line3, line2);

        addOverlay(new TooltipOverlay.Builder()
                .setText(new class_2585(tip))
                .build(this));
    }

    private class_5250 buildSortLabel() {
        return new class_2588("projectelo.button.sort").method_27693(": ")
                .method_10852(this.currentSortMethod.toText().method_11020()
                        .method_27692(class_124.field_1060));
    }

    private class_2561 buildFilterLabel() {
        // Filter 0 uses the gui.all key; any other value uses the key of the MatchType with that
        // id.
        class_2561 filterName = this.currentFilter == 0
                ? new class_2588("gui.all")
                : new class_2588(MatchType.byID(this.currentFilter).getKey());
        return new class_2588("projectelo.button.filter").method_27693(": ").method_10852(filterName);
    }

    /** {@link com.example.mcsrranked.sim.local.MockStatisticPlayer#getSimMatches()} が変わったあとに呼ぶ */
    public void reloadFromProfile() {
        // Keeps the page, filter and sort as they are. If the page now lies past the end, it shows
        // empty.
        this.loadMatches(this.currentPage, this.currentFilter, this.currentSortMethod);
        this.notifyParentProfileMatchesChanged();
    }

    /**
     * 編集画面の保存後。
     * 作成時: 現在のフィルタに合わなければ全件(0)へ切替し、先頭ページで保存した試合のみ選択して表示。
     * 変更時: フィルタとページはそのまま再表示。
     */
    public void reloadAfterMatchSaved(SimMatchData savedMatch, boolean created) {
        // Without a saved match, this falls back to a plain reload.
        if (savedMatch == null) {
            this.reloadFromProfile();
            return;
        }
        if (!created) {
            this.loadMatches(this.currentPage, this.currentFilter, this.currentSortMethod);
            this.notifyParentProfileMatchesChanged();
            return;
        }

        // Example: with filter 2 and a saved match of type 3, the filter switches to 0 so the new
        // match is listed. Filter 0, or a filter equal to the match type, is kept.
        int targetFilter = this.currentFilter;
        int matchFilter = savedMatch.getType().getID();
        if (targetFilter != 0 && targetFilter != matchFilter) {
            targetFilter = 0;
        }

        // Only the saved match's id is selected. selectedMatch is cleared here and is filled again
        // from that id when the trim step inside loadMatches runs.
        this.selectedMatch = null;
        this.selectedMatchIds.clear();
        this.selectedMatchIds.add(savedMatch.getId());

        this.loadMatches(0, targetFilter, this.currentSortMethod);
        this.notifyParentProfileMatchesChanged();
    }

    /**
     * In edit mode with the modifier tested by method_25441 held, a click toggles the match in the
     * multi-selection. Removing the primary picks another selected match from the profile.
     * Otherwise the click replaces the whole selection with this one match.
     */
    private void onMatchSelected(SimMatchData match) {
        if (match == null) {
            return;
        }
        if (this.editMode && class_437.method_25441()) {
            int id = match.getId();
            if (this.selectedMatchIds.contains(id)) {
                this.selectedMatchIds.remove(Integer.valueOf(id));
                if (this.selectedMatch != null && this.selectedMatch.getId() == id) {
                    this.selectedMatch = this.resolveAnySelectedMatch();
                }
            } else {
                this.selectedMatchIds.add(id);
                this.selectedMatch = match;
            }
        } else {
            this.selectedMatch = match;
            this.selectedMatchIds.clear();
            this.selectedMatchIds.add(match.getId());
        }
        if (this.matchListWidget != null) {
            this.matchListWidget.setSelectedMatchIds(this.selectedMatchIds);
        }
        this.updateSelectionButtons();
    }

    private void openEditSelected() {
        // Editing requires exactly one selected id and a primary match.
        if (this.profile == null || this.selectedMatch == null || this.selectedMatchIds.size() != 1) {
            return;
        }
        this.openScreen(new MatchEditScreen(this, this.profile, this.selectedMatch));
    }

    /** 選択中の試合をすべてメモリ上の{@link MockStatisticPlayer}から削除し、ローカルへ再保存する */
    private void deleteSelectedMatch() {
        if (this.profile == null || this.selectedMatchIds.isEmpty()) {
            return;
        }
        for (Integer id : this.selectedMatchIds) {
            // Null and non-positive ids are skipped.
            if (id != null && id > 0) {
                this.profile.removeSimMatchById(id);
            }
        }
        // The profile is saved once after all removals. The selection is cleared before the same
        // page is reloaded, so the reload starts with nothing selected.
        LocalProfileStore.persistFrom(this.profile);
        this.selectedMatch = null;
        this.selectedMatchIds.clear();
        if (this.matchListWidget != null) {
            this.matchListWidget.setSelectedMatchIds(this.selectedMatchIds);
        }
        this.updateSelectionButtons();
        this.loadMatches(this.currentPage, this.currentFilter, this.currentSortMethod);
        this.notifyParentProfileMatchesChanged();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // G toggles edit mode only on the viewer's own profile. Delete or Backspace removes the
        // selection in edit mode, and A with the method_25441 modifier selects the whole page. Any
        // other key goes to the superclass.
        if (this.profile != null && this.profile.isMe() && keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_G) {
            this.editMode = !this.editMode;
            this.rebuildForEditModeToggle();
            return true;
        }
        if (this.editMode && (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_DELETE
                || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_BACKSPACE) && !this.selectedMatchIds.isEmpty()) {
            this.deleteSelectedMatch();
            return true;
        }
        if (this.editMode && keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_A && class_437.method_25441()) {
            this.selectAllOnCurrentPage();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** 現在ページの表示中マッチをすべて複数選択する */
    private void selectAllOnCurrentPage() {
        this.selectedMatchIds.clear();
        for (SimMatchData match : this.matchResults) {
            this.selectedMatchIds.add(match.getId());
        }
        // The first row becomes the primary selection, or null when the page is empty.
        this.selectedMatch = this.matchResults.isEmpty() ? null : this.matchResults.get(0);
        if (this.matchListWidget != null) {
            this.matchListWidget.setSelectedMatchIds(this.selectedMatchIds);
        }
        this.updateSelectionButtons();
    }

    /**
     * The list widget receives edit mode and its top offset when it is constructed. Toggling
     * therefore replaces it in field_22786 instead of updating it. Toolbar buttons are taken out
     * of both field_22791 and field_22786 before layoutEditToolbar adds them back for the new
     * mode, and the selection is cleared.
     */
    private void rebuildForEditModeToggle() {
        if (this.addMatchButton != null) {
            this.field_22791.remove(this.addMatchButton);
            this.field_22786.remove(this.addMatchButton);
            this.addMatchButton = null;
        }
        if (this.editMatchButton != null) {
            this.field_22791.remove(this.editMatchButton);
            this.field_22786.remove(this.editMatchButton);
            this.editMatchButton = null;
        }
        if (this.deleteMatchButton != null) {
            this.field_22791.remove(this.deleteMatchButton);
            this.field_22786.remove(this.deleteMatchButton);
            this.deleteMatchButton = null;
        }
        this.field_22786.remove(this.matchListWidget);
        this.matchListWidget = this.createMatchListWidget();
        this.field_22786.add(this.matchListWidget);
        this.matchListWidget.updateMatchList(this.matchResults);

        this.selectedMatch = null;
        this.selectedMatchIds.clear();
        this.matchListWidget.setSelectedMatchIds(this.selectedMatchIds);

        this.layoutEditToolbar();
        this.setButtonsActive(this.matchLoaded);
        this.updatePageButtons();
        this.updateSelectionButtons();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The list widget gets the click first, so a row click selects a match before other
        // elements see the click.
        if (this.matchListWidget != null && this.matchListWidget.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private UserMatchListWidget createMatchListWidget() {
        // The list starts at y 58 when the edit toolbar is shown and at y 36 otherwise. A null
        // profile passes null for the base player.
        int top = this.isEditToolbarVisible() ? LIST_TOP_EDIT : LIST_TOP_NORMAL;
        return new UserMatchListWidget(this.field_22787, this,
                this.profile == null ? null : this.profile.getBase(),
                this.profile, this.editMode, top, this::onMatchSelected);
    }

    private void notifyParentProfileMatchesChanged() {
        class_437 parent = this.getParent();
        // Only a UserProfileScreen parent is told about changed matches; any other parent is
        // ignored.
        if (parent instanceof UserProfileScreen) {
            ((UserProfileScreen) parent).onMatchRecordsChanged();
        }
    }

    private boolean isEditToolbarVisible() {
        // Needs edit mode and a profile, but does not check isMe.
        return this.editMode && this.profile != null;
    }

    /**
     * Removes any earlier toolbar buttons from field_22791. When the toolbar is visible, it adds
     * create, edit and delete; edit and delete start inactive until updateSelectionButtons enables
     * them.
     */
    private void layoutEditToolbar() {
        if (this.addMatchButton != null) {
            this.field_22791.remove(this.addMatchButton);
            this.addMatchButton = null;
        }
        if (this.editMatchButton != null) {
            this.field_22791.remove(this.editMatchButton);
            this.editMatchButton = null;
        }
        if (this.deleteMatchButton != null) {
            this.field_22791.remove(this.deleteMatchButton);
            this.deleteMatchButton = null;
        }
        if (!this.isEditToolbarVisible()) {
            return;
        }

        int x = 12;
        this.addMatchButton = this.method_25411(new class_4185(x, EDIT_TOOLBAR_Y, EDIT_BTN_W, 18,
                EditScreenTexts.createNew(),
                b -> this.openScreen(new MatchEditScreen(this, this.profile))));
        x += EDIT_BTN_W + EDIT_BTN_GAP;
        this.editMatchButton = this.method_25411(new class_4185(x, EDIT_TOOLBAR_Y, EDIT_BTN_W, 18,
                EditScreenTexts.edit(),
                b -> this.openEditSelected()));
        this.editMatchButton.field_22763 = false;
        x += EDIT_BTN_W + EDIT_BTN_GAP;
        this.deleteMatchButton = this.method_25411(new class_4185(x, EDIT_TOOLBAR_Y, EDIT_BTN_W, 18,
                EditScreenTexts.delete(),
                b -> this.deleteSelectedMatch()));
        this.deleteMatchButton.field_22763 = false;
    }

    private void trimSelectionToExistingMatches() {
        if (this.profile == null || this.selectedMatchIds.isEmpty()) {
            return;
        }
        HashSet<Integer> existing = new HashSet<>();
        for (SimMatchData m : this.profile.getSimMatches()) {
            existing.add(m.getId());
        }
        // Ids are checked against every match in the profile, not only the current page, so a
        // multi-selection survives paging.
        this.selectedMatchIds.removeIf(id -> id == null || !existing.contains(id));
        if (this.selectedMatch != null && !existing.contains(this.selectedMatch.getId())) {
            this.selectedMatch = null;
        }
        // A missing primary is replaced by the first profile match whose id is still selected.
        if (this.selectedMatch == null && !this.selectedMatchIds.isEmpty()) {
            this.selectedMatch = this.resolveAnySelectedMatch();
        }
    }

    private SimMatchData resolveAnySelectedMatch() {
        if (this.profile == null || this.selectedMatchIds.isEmpty()) {
            return null;
        }
        // Returns the first match in profile order, not the order in which matches were selected.
        for (SimMatchData m : this.profile.getSimMatches()) {
            if (this.selectedMatchIds.contains(m.getId())) {
                return m;
            }
        }
        return null;
    }

    /** 削除は複数選択でも有効、編集は単一選択のみ */
    private void updateSelectionButtons() {
        boolean hasAny = !this.selectedMatchIds.isEmpty();
        // Edit also needs a primary match, so one selected id with selectedMatch null leaves edit
        // disabled.
        boolean hasSingle = this.selectedMatchIds.size() == 1 && this.selectedMatch != null;
        if (this.deleteMatchButton != null) {
            this.deleteMatchButton.field_22763 = hasAny;
        }
        if (this.editMatchButton != null) {
            this.editMatchButton.field_22763 = hasSingle;
        }
    }

    /**
     * Sets the active flag of every button except close, which is forced active so the screen can
     * be left even while loading.
     */
    private void setButtonsActive(boolean active) {
        for (class_339 btn : this.field_22791) {
            if (btn != this.closeButton) {
                btn.field_22763 = active;
            }
        }
        if (this.closeButton != null) {
            this.closeButton.field_22763 = true;
        }
    }
}
