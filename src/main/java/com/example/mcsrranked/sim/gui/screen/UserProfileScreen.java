/*
 * Runs a paged profile screen for one player. The constructor either builds the local account's
 * profile at once, or shows a placeholder and loads the queried profile on THREAD_EXECUTOR,
 * handing the result back through mc.execute; method_25393 then builds the page widgets on the
 * next tick. Page 0 shows header data, an Elo chart and badges, page 1 shows stats, page 3
 * settings, page 4 achievements and the messages page welcome entries, while the page 2 tab opens
 * a separate match list screen. For the viewer's own profile, edit mode adds text fields for the
 * current page; their values are written into the profile when the page changes, when edit mode is
 * left or in method_25419, and are then saved by persistProfileEdits. The layout object, the chart
 * cache and the achievement paging state are shared by the render, click and rebuild paths, and
 * are recomputed after each resize, page change or edit-mode toggle.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.achievement.AchievementCatalog;
import com.example.mcsrranked.sim.achievement.AchievementManager;
import com.example.mcsrranked.sim.achievement.AchievementValidation;
import com.example.mcsrranked.sim.achievement.AchievementWorker;
import com.example.mcsrranked.sim.client.RankedClientSounds;
import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.layout.ProfileScreenLayout;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.CustomSkinService;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TextureUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.gui.widget.EloChangeChartWidget;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.local.LeaderboardRankService;
import com.example.mcsrranked.sim.local.LocalProfileStore;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.LocalSimulationData;
import com.example.mcsrranked.sim.local.MockAchievementStorage;
import com.example.mcsrranked.sim.local.MockPlayerFactory;
import com.example.mcsrranked.sim.local.MockProfileData;
import com.example.mcsrranked.sim.local.MockStatisticPlayer;
import com.example.mcsrranked.sim.local.ProfileApiImporter;
import com.example.mcsrranked.sim.local.ProfileApiService;
import com.example.mcsrranked.sim.local.ProfileLoader;
import com.example.mcsrranked.sim.local.RankedDataPreloader;
import com.example.mcsrranked.sim.local.SimulatorWelcomeMessages;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerAchievement;
import com.example.mcsrranked.sim.model.ProfileTimestamps;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimPlayerCountry;
import com.example.mcsrranked.sim.model.SponsorTierOption;
import com.google.common.collect.Lists;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mcsrranked.queui.gui.widget.QueUIButtonWidget;
import com.mcsrranked.queui.gui.widget.QueUICategoryListWidget;
import com.mcsrranked.queui.type.AlignmentDirection;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.IntConsumer;
import java.util.function.Predicate;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;

/**
 * Holds the profile being viewed plus references to every widget it places on pagination pages.
 * Widget references are detached or nulled before their page is rebuilt, so the rebuild paths can
 * run again after a resize, a load or an import.
 */
public class UserProfileScreen extends RankedScreen {

    /**
     * Normalized query: never null, with every dash removed, so a dashed and an undashed UUID
     * resolve the same way.
     */
    private final String query;
    /**
     * Replaced wholesale by applyLoadedProfile and by a successful API import, so members read it
     * fresh each time instead of holding on to an older instance.
     */
    private MockStatisticPlayer profile;
    private EloChangeChartWidget chartWidget;
    private QueUIButtonWidget<?> profileSettingsButton;
    private QueUIButtonWidget<?> profileMessagesButton;
    private QueUICategoryListWidget messageWidget;
    /**
     * One sixth of the screen width; the left tab column uses it as the button width, and page
     * content starts to its right.
     */
    private int tabWidth;
    /**
     * Screen-space hit box of the country flag drawn in the header. renderPlayerHeader sets it
     * every frame; a width of 0 means no flag was drawn, which disables the leaderboard click.
     */
    private int profileFlagX, profileFlagY, profileFlagW, profileFlagH;
    /**
     * Achievement grid paging is 1-based; updateAchievementPaginationState clamps achievementPage
     * into 1..achievementMaxPage after every change.
     */
    private int achievementPage = 1;
    private int achievementMaxPage = 1;
    private FreeSizeButtonWidget achievementPrevButton;
    private FreeSizeButtonWidget achievementNextButton;
    private FreeSizeButtonWidget settingsCountryButton;
    private FreeSizeButtonWidget settingsPrivateKeyButton;
    private FreeSizeButtonWidget sponsorTierButton;
    private FreeSizeButtonWidget skinSelectButton;
    private FreeSizeButtonWidget importApiButton;

    private final List<class_4185> connectionButtons = new ArrayList<>();

    /**
     * Set by the achievement render pass each frame to the icon under the cursor, and reset to
     * null at the start of renderCurrentTab, so clicks act on what was hovered in the last frame.
     */
    private PlayerAchievement hoveredAchievement;
    /**
     * Achievement picked up by the first click outside edit mode; it is drawn at the cursor
     * instead of in its slot until a second click swaps or drops it.
     */
    private PlayerAchievement focusedAchievement;
    /**
     * Achievement selected in the edit grid that the next left click on a display slot will equip;
     * cleared on each edit-mode toggle, after equipping and when it is revoked.
     */
    private PlayerAchievement pendingEquipAchievement;
    /**
     * Copy of the display list taken once, just before the first swap on this screen instance.
     */
    private List<PlayerAchievement> originalDisplay;
    /**
     * True once initAllButtons has built the page widgets for the current profile; reset to false
     * after a remote load or an import so the next tick or method_25426 rebuilds them.
     */
    private boolean initialized;
    /**
     * Volatile because render reads it every frame. It stays true until a profile result has been
     * applied; until then only the tabs, the header and a loading text are shown.
     */
    private volatile boolean profileLoading = true;
    /**
     * Chart data for the widget, kept only when it has at least two matches and null otherwise, so
     * callers can test size >= 2 to know a line can be drawn.
     */
    private List<SimMatchData> cachedChartMatches;
    /**
     * Only takes effect for the viewer's own profile; every edit branch also checks
     * profile.isMe().
     */
    private boolean profileEditMode;
    /**
     * Recomputed by rebuildContentLayout; null only when there is no profile.
     */
    private ProfileScreenLayout layout;
    private static final int EDIT_PANEL_BG = 0xFF1E1E1E;
    private static final int EDIT_PANEL_BORDER = 0xFF555555;

    /**
     * Edit text fields exist only for the current page while edit mode is on. refreshEditFields
     * nulls all the others, and the apply methods treat a null field as nothing to apply.
     */
    private class_342 eloEditField;
    private class_342 phaseEditField;
    private class_342 totalRankedEditField;
    private class_342 seasonRankedEditField;
    private class_342 totalWinStreakEditField;
    private class_342 currentWinStreakEditField;
    private class_342 highestEloEditField;
    private class_342 lowestEloEditField;
    private class_342 importAccountField;
    private class_342 nicknameEditField;
    private class_342 firstOnlineEditField;
    private class_342 bestTimeEditField;
    /**
     * Volatile because the executor task resets it directly when no mc instance is available,
     * outside the mc.execute path.
     */
    private volatile boolean profileImportRunning;
    private boolean profileImportSucceeded;
    /**
     * Both status texts start empty and are drawn only when their string is non-empty.
     */
    private class_2561 profileImportStatus = class_2585.field_24366;
    private class_2561 skinSelectStatus = class_2585.field_24366;
    /**
     * Current choice of the tier cycle button; derived again from the player's role type each time
     * the page-0 edit widgets or fields are built.
     */
    private SponsorTierOption sponsorTierOption = SponsorTierOption.NONE;
    /**
     * Set when the messages page is opened for the own profile while the edit-mode welcome should
     * show, or when its entry calls back; method_25419 passes it on so the welcome can be
     * dismissed.
     */
    private boolean welcomeMessageEngaged = false;

    /**
     * Fixed widths for the inline import and tier buttons, and the height shared by those inline
     * rows.
     */
    private static final int PROFILE_IMPORT_BTN_W = 84;
    private static final int PROFILE_TIER_BTN_W = 112;
    private static final int PROFILE_INLINE_ROW_H = 18;

    public UserProfileScreen(String query, class_437 parent) {
        super(parent, new class_2585(""));
        // For example, "ab-cd-12" becomes "abcd12"; a null query becomes the empty string.
        this.query = query == null ? "" : query.replace("-", "");
        // The local account needs no network round trip, so its profile, chart cache and loading
        // flag are settled before the first frame; only the rank is filled in later by
        // startLocalRankEnrichment.
        if (ProfileLoader.isLocalPlayerQuery(this.query)) {
            // Falls back to a factory-made local player when LOCAL_PLAYER is not set yet.
            OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER != null
                    ? MCSRRankedSimulatorClient.LOCAL_PLAYER
                    : MockPlayerFactory.createLocalPlayer();
            this.profile = MockStatisticPlayer.forLocalAccount(local);
            this.profileLoading = false;
            primeChartCacheFromProfile();
            startLocalRankEnrichment();
        } else {
            // Other players get a placeholder built from the fallback display player while the
            // real profile loads on the executor.
            this.profile = MockStatisticPlayer.forEmptyDisplay(
                    ProfileLoader.resolveFallbackPlayerForDisplay(this.query), false);
            startProfileLoad();
        }
    }

    public MockStatisticPlayer getProfile() {
        return profile;
    }

    /**
     * Callback for a warmed leaderboard cache: recomputes the shown rank from it, and does nothing
     * while there is no profile.
     */
    public void onLeaderboardCacheWarmed() {
        if (profile != null) {
            profile.refreshLeaderboardRank();
        }
    }

    /** Fetches the API rank and warms the leaderboard cache off-thread, then refreshes the rank on the client thread. */
    private void startLocalRankEnrichment() {
        if (profile == null) {
            return;
        }
        // The preload starts first so leaderboard data may already be warming while the API rank
        // is fetched below.
        RankedDataPreloader.preloadAsync();
        // The base player is read before submitting, so the task works with the player of the
        // profile as it was at call time.
        OnlinePlayer local = profile.getBase();
        MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
            int apiRank = ProfileLoader.fetchApiEloRankForPlayer(local);
            // Blocks this executor thread until the leaderboard cache is warm, so the refresh
            // below can find the rank in it.
            LeaderboardRankService.warmCacheBlocking(0, null);
            class_310 mc = class_310.method_1551();
            if (mc == null) {
                return;
            }
            // Profile writes happen inside mc.execute, not on the executor thread.
            mc.execute(() -> {
                if (profile == null) {
                    return;
                }
                // Only a positive API rank is passed on as a hint; 0 or a negative value leaves
                // the profile's own rank logic alone.
                if (apiRank > 0) {
                    profile.applyRankHint(apiRank);
                }
                profile.refreshLeaderboardRank();
            });
        });
    }

    /**
     * Fills the chart cache from the profile's own matches. With fewer than two matches there is
     * no line to draw, so the cache is left as it was.
     */
    private void primeChartCacheFromProfile() {
        if (profile == null) {
            return;
        }
        List<SimMatchData> chart = ProfileApiService.buildChartMatches(profile);
        if (chart.size() >= 2) {
            cachedChartMatches = new ArrayList<>(chart);
        }
    }

    /**
     * Loads the queried profile with a blocking call on THREAD_EXECUTOR and applies it through
     * mc.execute. If no mc instance exists, the result is dropped and profileLoading stays true.
     */
    private void startProfileLoad() {
        profileLoading = true;
        MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
            ProfileLoader.LoadResult result = ProfileLoader.loadBlocking(query);
            class_310 mc = class_310.method_1551();
            if (mc == null) {
                return;
            }
            mc.execute(() -> applyLoadedProfile(result));
        });
    }

    /**
     * Runs on every (re)initialisation: tabs and pre-render hooks are always registered again,
     * while page widgets are built only once loading has ended. The first such pass calls
     * initAllButtons; later passes rebuild the page contents with rebuildPaginationAfterClear.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        // For example, a field_22789 of 480 gives tabs 80 wide, the same value method_25410
        // computes from its width.
        tabWidth = field_22789 / 6;
        // Captured before the branch below, so a first-time build is not followed by a second
        // rebuild in the same call.
        boolean wasInitialized = initialized;
        initTabButtons();
        registerTabPreRenders();
        if (!profileLoading && profile != null) {
            if (profile.isMe()) {
                // The own profile reads its match list from the local store again, so new matches
                // show up when this screen is entered again.
                profile.syncLocalMatchesFromStore();
            }
            if (!initialized) {
                initAllButtons();
                initialized = true;
            } else if (wasInitialized) {
                rebuildPaginationAfterClear();
            }
        }
        // Reapplies the cached chart so a recreated chart widget gets its data back without a new
        // load.
        if (cachedChartMatches != null && cachedChartMatches.size() >= 2 && profile != null) {
            applyChartData(profile.getBase().getUUID(), cachedChartMatches);
        }
        rebuildContentLayout();
    }

    /**
     * A resize recomputes tabWidth from the new width and lays the pages out again. The edit
     * fields are recreated because their positions and widths come from the new layout.
     */
    @Override
    public void method_25410(class_310 client, int width, int height) {
        super.method_25410(client, width, height);
        tabWidth = width / 6;
        rebuildContentLayout();
        if (profileEditMode && profile != null && profile.isMe()) {
            refreshEditFields();
        }
    }

    /**
     * Drops every page widget reference, then rebuilds page 3, the messages page and the
     * achievement toolbar. The settings buttons are nulled first so initCurrentTab does not try to
     * remove widgets that are already gone.
     */
    private void rebuildPaginationAfterClear() {
        detachAchievementToolbarButtons();
        detachGeneralEditButtons();
        settingsCountryButton = null;
        settingsPrivateKeyButton = null;
        clearConnectionActionButtons();
        messageWidget = null;
        initCurrentTab();
        initMessagesTab();
        ensureAchievementToolbarButtons();
        // Owner-only tabs follow isMe() again because the profile may have been replaced since
        // they were created.
        if (profileSettingsButton != null) {
            profileSettingsButton.field_22764 = profile.isMe();
        }
        if (profileMessagesButton != null) {
            profileMessagesButton.field_22764 = profile.isMe();
        }
        rebuildContentLayout();
        if (profileEditMode && profile.isMe()) {
            refreshEditFields();
        }
    }

    /**
     * Derives every page's geometry from tabWidth, the screen size, the edit state and the current
     * page, then moves the widgets that depend on it. Callers must run it again after any of those
     * inputs changes.
     */
    private void rebuildContentLayout() {
        if (profile == null) {
            layout = null;
            return;
        }
        layout = ProfileScreenLayout.create(tabWidth, field_22789, field_22790,
                profile.isMe() && profileEditMode,
                getPagination().getCurrentPage());
        layoutGeneralChart();
        layoutAchievementPaginationButtons();
        layoutSettingsPageButtons();
        // Called last because it recreates the page-0 edit buttons from the layout just built.
        ensureGeneralEditButtons();
    }

    /**
     * Removes the three page-0 edit buttons from page 0 and nulls them, so
     * ensureGeneralEditButtons can start fresh.
     */
    private void detachGeneralEditButtons() {
        if (sponsorTierButton != null) {
            removePageElement(0, sponsorTierButton);
            sponsorTierButton = null;
        }
        if (skinSelectButton != null) {
            removePageElement(0, skinSelectButton);
            skinSelectButton = null;
        }
        if (importApiButton != null) {
            removePageElement(0, importApiButton);
            importApiButton = null;
        }
    }

    /**
     * Recreates the page-0 edit buttons from scratch on each call. They exist only for the own
     * profile, in edit mode, on page 0 and with a layout; in every other case the detach at the
     * top leaves none.
     */
    private void ensureGeneralEditButtons() {
        detachGeneralEditButtons();
        if (profile == null || !profile.isMe() || !profileEditMode) {
            return;
        }
        if (getPagination().getCurrentPage() != 0 || layout == null) {
            return;
        }
        sponsorTierOption = SponsorTierOption.fromRoleType(profile.getBase().getRoleType());
        // Each press of the tier button cycles to the next option and applies it to the player at
        // once, not only on save.
        sponsorTierButton = new FreeSizeButtonWidget(0, 0, PROFILE_TIER_BTN_W, PROFILE_INLINE_ROW_H,
                sponsorTierOption.buttonText(), b -> {
            sponsorTierOption = sponsorTierOption.next();
            sponsorTierButton.method_25355(sponsorTierOption.buttonText());
            applySponsorTierSelection();
            RankedClientSounds.playUiClick();
        });
        // The skin button's size comes from the layout, while the tier and import buttons use the
        // fixed widths above.
        skinSelectButton = new FreeSizeButtonWidget(0, 0,
                layout.generalSkinButtonW, layout.generalSkinButtonH,
                EditScreenTexts.key("select_skin"), b -> openSkinFilePicker());
        importApiButton = new FreeSizeButtonWidget(0, 0, PROFILE_IMPORT_BTN_W, PROFILE_INLINE_ROW_H,
                EditScreenTexts.key("import_from_api"), b -> startProfileApiImport());
        addPageElement(0, sponsorTierButton);
        addPageElement(0, skinSelectButton);
        addPageElement(0, importApiButton);
        // The buttons are created at 0,0 and only placed here, so a later layout change only needs
        // layoutGeneralEditButtons.
        layoutGeneralEditButtons();
    }

    /**
     * Places the page-0 edit buttons on their layout rows. The import button's field_22763 flag is
     * also false while an import is running, so it cannot start a second one.
     */
    private void layoutGeneralEditButtons() {
        if (layout == null) {
            return;
        }
        if (sponsorTierButton != null) {
            // The +1 vertical offset matches the +1 used for the text fields drawn in the same
            // rows.
            sponsorTierButton.setPosition(layout.generalTierBtnX, layout.generalTierRowY + 1);
            sponsorTierButton.method_25358(PROFILE_TIER_BTN_W);
            sponsorTierButton.field_22764 = profileEditMode;
        }
        if (skinSelectButton != null) {
            skinSelectButton.setPosition(layout.generalSkinButtonX, layout.generalSkinButtonY);
            skinSelectButton.method_25358(layout.generalSkinButtonW);
            skinSelectButton.field_22764 = profileEditMode;
            skinSelectButton.field_22763 = profileEditMode;
        }
        if (importApiButton != null) {
            importApiButton.setPosition(layout.generalImportBtnX, layout.generalImportRowY + 1);
            importApiButton.method_25358(PROFILE_IMPORT_BTN_W);
            importApiButton.field_22764 = profileEditMode;
            importApiButton.field_22763 = profileEditMode && !profileImportRunning;
        }
    }

    /**
     * Runs the file dialog on a separate named thread, so the calling thread is not blocked while
     * the dialog is open. EventQueue.invokeAndWait runs the dialog on the AWT event thread, and
     * the chosen file is applied back through mc.execute. The UUID and mc are captured up front,
     * so a later profile change does not redirect this pick.
     */
    private void openSkinFilePicker() {
        if (field_22787 == null || profile == null || !profile.isMe()) {
            return;
        }
        UUID uuid = profile.getBase().getUUID();
        class_310 mc = field_22787;
        // Clears the previous status so an old message is not shown during a new pick.
        skinSelectStatus = class_2585.field_24366;
        new Thread(() -> {
            try {
                // AWT refuses to open windows while java.awt.headless is true, so the property is
                // cleared before the first dialog.
                System.setProperty("java.awt.headless", "false");
                EventQueue.invokeAndWait(() -> {
                    File selected = pickSkinPngFile();
                    // Cancelling leaves the skin unchanged and the status empty.
                    if (selected == null) {
                        return;
                    }
                    mc.execute(() -> {
                        boolean ok = CustomSkinService.applySkinFile(selected.toPath(), uuid);
                        // On failure the last error from CustomSkinService is included in the
                        // message, or an empty string when it has none.
                        skinSelectStatus = ok
                                ? EditScreenTexts.key("skin_updated")
                                : EditScreenTexts.key("skin_load_failed",
                                CustomSkinService.getLastError() != null
                                        ? CustomSkinService.getLastError() : "");
                        if (ok) {
                            RankedClientSounds.playUiClick();
                        }
                    });
                });
            } catch (Exception | Error e) {
                mc.execute(() -> skinSelectStatus = EditScreenTexts.key("file_picker_failed",
                        e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()));
            }
        }, "mcsrranked-skin-picker").start();
    }

    /**
     * Tries the native FileDialog first. When it yields no file and directory, whether cancelled
     * or failed, a JFileChooser filtered to .png is shown as a second attempt, and null is
     * returned only if that one is not approved either.
     */
    private static File pickSkinPngFile() {
        try {
            FileDialog dialog = new FileDialog((Frame) null,
                    EditScreenTexts.key("skin_picker_title").getString(), FileDialog.LOAD);
            // Presets the file name box to "*.png".
            dialog.setFile("*.png");
            dialog.setVisible(true);
            String file = dialog.getFile();
            String dir = dialog.getDirectory();
            if (file != null && dir != null) {
                return new File(dir, file);
            }
        } catch (Exception ignored) {
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(EditScreenTexts.key("skin_picker_title").getString());
        chooser.setFileFilter(new FileNameExtensionFilter(
                EditScreenTexts.key("skin_picker_filter").getString(), "png"));
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;
    }

    /** Opens the skin picker directly when the visible, active skin button is left-clicked. */
    private boolean tryActivateSkinSelectButton(double mouseX, double mouseY, int button) {
        // Both flags must be set; otherwise the click is left to the normal click path.
        if (skinSelectButton == null || !skinSelectButton.field_22764 || !skinSelectButton.field_22763) {
            return false;
        }
        // Only button 0 opens the picker.
        if (button != 0 || !skinSelectButton.method_25405(mouseX, mouseY)) {
            return false;
        }
        openSkinFilePicker();
        RankedClientSounds.playUiClick();
        return true;
    }

    /**
     * Lets a click on the skin button through the "outside the modal" swallow in method_25402.
     */
    private boolean isGeneralEditHeaderButton(double mouseX, double mouseY) {
        return skinSelectButton != null && skinSelectButton.field_22764
                && skinSelectButton.method_25405(mouseX, mouseY);
    }

    /**
     * Only page 0 shows the chart, so other pages leave its position alone.
     */
    private void layoutGeneralChart() {
        if (chartWidget == null || layout == null || layout.currentPage != 0) {
            return;
        }
        // The height has a floor of 48: a chartTop of 100 with a chartBottom of 130 gives 48
        // rather than 30.
        int h = Math.max(48, layout.chartBottom - layout.chartTop);
        // The chart starts 10 past the tab column and, because the width subtracts tabWidth + 20,
        // ends 10 before the right edge.
        chartWidget.updatePos(tabWidth + 10, layout.chartTop, field_22789 - (tabWidth + 20), h);
    }

    /**
     * Only the y positions follow the layout; x and width stay as initCurrentTab set them.
     */
    private void layoutSettingsPageButtons() {
        if (layout == null || settingsCountryButton == null || settingsPrivateKeyButton == null) {
            return;
        }
        settingsCountryButton.field_22761 = layout.settingsCountryButtonY;
        settingsPrivateKeyButton.field_22761 = layout.settingsPrivateKeyButtonY;
    }

    /**
     * Runs through mc.execute after a background load. A loaded profile replaces the placeholder;
     * without one the existing placeholder stays, and a new one is built only if profile is null.
     * Chart data comes from the result when it has at least two matches, otherwise from the
     * profile itself.
     */
    private void applyLoadedProfile(ProfileLoader.LoadResult result) {
        if (result.profile != null) {
            profile = result.profile;
        } else if (profile == null) {
            OnlinePlayer base = MCSRRankedSimulatorClient.LOCAL_PLAYER != null
                    ? MCSRRankedSimulatorClient.LOCAL_PLAYER : MockPlayerFactory.createLocalPlayer();
            profile = ProfileLoader.isLocalPlayerQuery(query)
                    ? MockStatisticPlayer.forLocalAccount(base)
                    : MockStatisticPlayer.forEmptyDisplay(base, false);
        }
        profileLoading = false;
        if (profile != null) {
            profile.refreshLeaderboardRank();
            List<SimMatchData> chart = result.chartMatches;
            if (chart == null || chart.size() < 2) {
                chart = ProfileApiService.buildChartMatches(profile);
            }
            if (chart.size() >= 2) {
                cachedChartMatches = new ArrayList<>(chart);
            }
        }
        // Remote profiles need their widgets rebuilt for the new data; method_25393 does that on
        // the next tick once initialized is false.
        if (!ProfileLoader.isLocalPlayerQuery(query)) {
            initialized = false;
        }
    }

    /**
     * Per-tick work: build the widgets once loading has finished, poll the rank while it is
     * unknown, and keep the page-0 chart in step with the profile's matches.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        if (profile != null && !initialized && !profileLoading) {
            initAllButtons();
            initialized = true;
        }
        // A rank of 0 or less counts as not yet known: once leaderboard data is ready the rank is
        // read from it, otherwise another preload is requested.
        if (profile != null && profile.getRank() <= 0) {
            if (LeaderboardRankService.isCacheReady() || RankedDataPreloader.isWarmed()) {
                profile.refreshLeaderboardRank();
            } else {
                RankedDataPreloader.preloadAsync();
            }
        }
        // Chart sync only matters where the chart is visible, so other pages skip it.
        if (!initialized || profile == null || getPagination().getCurrentPage() != 0) {
            return;
        }
        syncChartWithProfileMatches();
    }

    /**
     * Rebuilds the chart list from the profile every tick, but hands it to the widget only when it
     * differs from the cache, so unchanged data is not pushed again. Fewer than two matches clears
     * the cache and leaves the widget as it is.
     */
    private void syncChartWithProfileMatches() {
        if (profile.isMe()) {
            profile.syncLocalMatchesFromStore();
        }
        List<SimMatchData> chart = ProfileApiService.buildChartMatches(profile);
        if (chart.size() < 2) {
            if (cachedChartMatches != null) {
                cachedChartMatches = null;
            }
            return;
        }
        if (isSameChartData(cachedChartMatches, chart)) {
            return;
        }
        applyChartData(profile.getBase().getUUID(), chart);
    }

    /**
     * Compares two chart lists match by match on id, date, result time, forfeit, decay, type,
     * winner and every Elo change in order. Any difference, a size mismatch or a null list counts
     * as changed.
     */
    private static boolean isSameChartData(List<SimMatchData> oldChart, List<SimMatchData> newChart) {
        if (oldChart == null || newChart == null || oldChart.size() != newChart.size()) {
            return false;
        }
        for (int i = 0; i < oldChart.size(); i++) {
            SimMatchData oldMatch = oldChart.get(i);
            SimMatchData newMatch = newChart.get(i);
            if (oldMatch.getId() != newMatch.getId()) {
                return false;
            }
            // A missing date compares as 0, so two null dates count as equal.
            long aDate = oldMatch.getDate() == null ? 0L : oldMatch.getDate().getTime();
            long bDate = newMatch.getDate() == null ? 0L : newMatch.getDate().getTime();
            if (aDate != bDate || oldMatch.getResultTimeMs() != newMatch.getResultTimeMs()
                    || oldMatch.isForfeited() != newMatch.isForfeited()
                    || oldMatch.isDecayed() != newMatch.isDecayed()
                    || oldMatch.getType() != newMatch.getType()) {
                return false;
            }
            // The winner comes from the result object when there is one, otherwise from the match
            // itself.
            UUID aWinner = oldMatch.getResult() != null ? oldMatch.getResult().getWinner() : oldMatch.getWinner();
            UUID bWinner = newMatch.getResult() != null ? newMatch.getResult().getWinner() : newMatch.getWinner();
            if (!Objects.equals(aWinner, bWinner) || oldMatch.getEloChanges().size() != newMatch.getEloChanges().size()) {
                return false;
            }
            for (int j = 0; j < oldMatch.getEloChanges().size(); j++) {
                SimEloChange oldChange = oldMatch.getEloChanges().get(j);
                SimEloChange newChange = newMatch.getEloChanges().get(j);
                if (!Objects.equals(oldChange.getUuid(), newChange.getUuid())
                        || !Objects.equals(oldChange.getEloRate(), newChange.getEloRate())
                        || !Objects.equals(oldChange.getChange(), newChange.getChange())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Creates the chart widget lazily with a default frame, repositions it from the layout when
     * page 0 is active, and hands it a copy of the list. Fewer than two matches or a missing UUID
     * does nothing.
     */
    private void applyChartData(UUID uuid, List<SimMatchData> chartMatches) {
        if (profile == null || uuid == null || chartMatches == null || chartMatches.size() < 2) {
            return;
        }
        cachedChartMatches = new ArrayList<>(chartMatches);
        if (chartWidget == null) {
            // The default height is field_22790 minus 174 with a floor of 48: 240 gives 66 and 200
            // gives 48.
            chartWidget = new EloChangeChartWidget(this,
                    tabWidth + 10, 100, field_22789 - (tabWidth + 20),
                    Math.max(48, field_22790 - 70 - 104), field_22793);
        }
        layoutGeneralChart();
        chartWidget.updateMatchList(uuid, cachedChartMatches);
    }

    /**
     * Rebuilds every page's widgets from nothing: the pagination is cleared and all references
     * nulled, then the tabs, chart, page 3, messages page and achievement toolbar are recreated
     * and laid out.
     */
    private void initAllButtons() {
        if (profile == null) {
            return;
        }
        clearPaginationUi();
        detachAchievementToolbarButtons();
        detachGeneralEditButtons();
        settingsCountryButton = null;
        settingsPrivateKeyButton = null;
        clearConnectionActionButtons();
        messageWidget = null;

        initTabButtons();

        // Prefers the cached chart and rebuilds from the profile only when the cache is missing or
        // too short.
        List<SimMatchData> chart = cachedChartMatches;
        if (chart == null || chart.size() < 2) {
            chart = ProfileApiService.buildChartMatches(profile);
        }
        if (chart.size() >= 2) {
            applyChartData(profile.getBase().getUUID(), chart);
        }
        initCurrentTab();
        initMessagesTab();
        ensureAchievementToolbarButtons();
        rebuildContentLayout();
        // The owner-only tabs are set after layout so they reflect the current profile.
        if (profileSettingsButton != null) {
            profileSettingsButton.field_22764 = profile.isMe();
        }
        if (profileMessagesButton != null) {
            profileMessagesButton.field_22764 = profile.isMe();
        }
    }

    private void onGeneralTabClick() {
        setPaginationPage(0);
    }

    /**
     * Leaving edit mode writes all fields into the profile and saves before the flag flips;
     * entering edit mode does neither. The layout must be rebuilt before refreshEditFields, which
     * reads field positions from it.
     */
    private void toggleProfileEditMode() {
        if (profile == null || !profile.isMe()) {
            return;
        }
        if (profileEditMode) {
            applyAllEditFieldsToProfile();
            persistProfileEdits();
        }
        // A pending equip is dropped on both transitions, so it never carries over from one edit
        // session to the next.
        pendingEquipAchievement = null;
        profileEditMode = !profileEditMode;
        rebuildContentLayout();
        refreshEditFields();
        updateAchievementPaginationState();
    }

    /**
     * The previous page is read before super changes it, so that page's edit fields can be applied
     * before refreshEditFields replaces them with the new page's fields. Reversing that order
     * would lose the typed values.
     */
    @Override
    protected void setPaginationPage(int page) {
        int prevPage = getPagination().getCurrentPage();
        super.setPaginationPage(page);
        // Opening the messages page for the own profile while the edit-mode welcome should show
        // counts as engaging with it.
        if (page == SimulatorWelcomeMessages.PROFILE_MESSAGES_PAGE && profile != null && profile.isMe() && SimulatorWelcomeMessages.shouldShowEditModeWelcome()) {
            welcomeMessageEngaged = true;
        }
        if (profileEditMode && profile != null && profile.isMe() && prevPage != page) {
            applyPageEditFields(prevPage);
        }
        rebuildContentLayout();
        if (profileEditMode && profile != null && profile.isMe()) {
            refreshEditFields();
        }
        // The toolbar flags depend on being on page 4, so they are evaluated again after every
        // page change.
        updateAchievementToolbarVisibility();
    }

    /**
     * Sets the field_22764 flag of both toolbar buttons to true only on page 4.
     */
    private void updateAchievementToolbarVisibility() {
        if (achievementPrevButton == null || achievementNextButton == null) {
            return;
        }
        boolean show = getPagination().getCurrentPage() == 4;
        achievementPrevButton.field_22764 = show;
        achievementNextButton.field_22764 = show;
    }

    /**
     * Callback after achievements change: lays the pages out again, clamps the paging again and
     * saves when the profile is the viewer's own.
     */
    public void onAchievementsChanged() {
        rebuildContentLayout();
        updateAchievementPaginationState();
        if (profile != null && profile.isMe()) {
            persistProfileEdits();
        }
    }

    /**
     * Callback after match records change: the own profile syncs again from the local store, any
     * other profile recomputes its derived stats, and then the chart and layout follow.
     */
    public void onMatchRecordsChanged() {
        if (profile == null) {
            return;
        }
        if (profile.isMe()) {
            profile.syncLocalMatchesFromStore();
        } else {
            profile.applyDerivedStats();
        }
        rebuildChartFromProfile();
        rebuildContentLayout();
    }

    /**
     * Lets another screen set the achievement that the next display-slot click should equip.
     */
    public void setPendingEquipAchievement(PlayerAchievement achievement) {
        this.pendingEquipAchievement = achievement;
    }

    /**
     * Saves the own profile only. Order matters: empty backpack entries are pruned and locked
     * achievements removed before the state is synced, so the achievement storage and the profile
     * store both receive the cleaned lists.
     */
    public void persistProfileEdits() {
        if (profile == null || !profile.isMe()) {
            return;
        }
        profile.pruneEmptyAchievementBackpack();
        // Every achievement that is not unlocked is dropped from the full list before saving.
        profile.getAllAchievements().removeIf(a -> !MockStatisticPlayer.isUnlockedAchievement(a));
        MockStatisticPlayer.syncAchievementState(profile);
        MockAchievementStorage.save(profile.getDisplayAchievements(), profile.getAllAchievements());
        LocalProfileStore.persistFrom(profile);
    }

    /**
     * Removes all twelve edit fields from field_22786, then creates only those of the current page
     * when edit mode is on for the own profile. Each reference is nulled after removal, so the
     * getters and apply methods skip fields of other pages.
     */
    private void refreshEditFields() {
        removeEditField(eloEditField);
        eloEditField = null;
        removeEditField(phaseEditField);
        phaseEditField = null;
        removeEditField(totalRankedEditField);
        totalRankedEditField = null;
        removeEditField(seasonRankedEditField);
        seasonRankedEditField = null;
        removeEditField(totalWinStreakEditField);
        totalWinStreakEditField = null;
        removeEditField(currentWinStreakEditField);
        currentWinStreakEditField = null;
        removeEditField(highestEloEditField);
        highestEloEditField = null;
        removeEditField(lowestEloEditField);
        lowestEloEditField = null;
        removeEditField(importAccountField);
        importAccountField = null;
        removeEditField(nicknameEditField);
        nicknameEditField = null;
        removeEditField(firstOnlineEditField);
        firstOnlineEditField = null;
        removeEditField(bestTimeEditField);
        bestTimeEditField = null;

        if (!profileEditMode || profile == null || !profile.isMe()) {
            return;
        }
        int page = getPagination().getCurrentPage();
        // Page 0 fields are the account id, nickname, Elo and phase points, created time and best
        // time, each placed on its layout row with a +2 y offset.
        if (page == 0 && layout != null) {
            int fieldX = layout.editModalFieldX;
            int row1Y = layout.generalImportRowY;
            int row2Y = layout.generalNameRowY;
            int row3Y = layout.generalStatsRowY;
            int row5Y = layout.generalCreatedRowY;
            int row6Y = layout.generalBestRowY;
            // The import field fills its row up to 10 before the import button, with a minimum
            // width of 120.
            int importFieldW = Math.max(120, layout.generalImportBtnX - fieldX - 10);

            sponsorTierOption = SponsorTierOption.fromRoleType(profile.getBase().getRoleType());

            // An unknown first-online time (0 or less) pre-fills the current time instead.
            long firstMs = profile.getTimestamps().getFirstOnlineMs();
            String createdDefault;
            if (firstMs > 0L) {
                createdDefault = TimeFormatUtils.formatDateTime24(firstMs);
            } else {
                createdDefault = TimeFormatUtils.formatDateTime24(System.currentTimeMillis());
            }
            long pb = profile.getBestTimeMs();
            // A best time of 0 or less shows "-"; otherwise the time is formatted for editing.
            String bestDefault = (pb <= 0L) ? "-" : TimeFormatUtils.formatFinishTimeEdit(pb);

            nicknameEditField = addEditField(fieldX, row2Y + 2,
                    Math.min(220, layout.editModalInputW), profile.getBase().getNickname(), 32);
            firstOnlineEditField = addEditField(fieldX, row5Y + 2,
                    Math.min(220, layout.editModalInputW), createdDefault, 24);
            bestTimeEditField = addEditField(fieldX, row6Y + 2, 140, bestDefault, 20);

            // The default import id is the local player's UUID without dashes, or
            // localProfileQuery() when LOCAL_PLAYER is not set.
            String defaultId = ProfileLoader.localProfileQuery();
            OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
            if (local != null) {
                defaultId = local.getUUID().toString().replace("-", "");
            }
            importAccountField = addEditField(fieldX, row1Y + 2, importFieldW, defaultId, 36);
            importAccountField.method_1880(36);

            // Elo accepts up to 5 characters and phase points up to 4. The phase field reaches to
            // 14 before the modal's right edge, with a floor of 56.
            eloEditField = addEditField(fieldX, row3Y + 2, layout.generalEloFieldW,
                    String.valueOf(profile.getElo()), 5);
            phaseEditField = addEditField(layout.generalPhaseFieldX, row3Y + 2,
                    Math.max(56, layout.editModalRight - layout.generalPhaseFieldX - 14),
                    String.valueOf(profile.getPhasePoints()), 4);
            phaseEditField.method_25358(Math.max(56, layout.editModalRight - layout.generalPhaseFieldX - 14));

            if (firstOnlineEditField != null) {
                firstOnlineEditField.method_25358(Math.min(220, layout.editModalInputW));
            }
            if (bestTimeEditField != null) {
                bestTimeEditField.method_25358(Math.min(160, layout.editModalInputW));
            }
            // Keyboard focus starts in the first field of the page.
            focusProfileEditField(nicknameEditField);
        } else if (page == 1 && layout != null) {
            int allX = layout.statsFieldAllX;
            int seasonX = layout.statsFieldSeasonX;
            int row1 = layout.statsFieldRow1Y;
            int row2 = layout.statsFieldRow2Y;
            int row3 = layout.statsFieldRow3Y;
            totalRankedEditField = addStatsEditField(allX, row1, String.valueOf(profile.getTotalRankedPlayed()), 6);
            seasonRankedEditField = addStatsEditField(seasonX, row1, String.valueOf(profile.getSeasonRankedPlayed()), 6);
            totalWinStreakEditField = addStatsEditField(allX, row2, String.valueOf(profile.getTotalWinStreak()), 4);
            currentWinStreakEditField = addStatsEditField(seasonX, row2, String.valueOf(profile.getCurrentWinStreak()), 4);
            highestEloEditField = addSignedStatsEditField(allX, row3, String.valueOf(profile.getHighestElo()), 5);
            lowestEloEditField = addSignedStatsEditField(seasonX, row3, String.valueOf(profile.getLowestElo()), 5);
            focusProfileEditField(totalRankedEditField);
        }
    }

    /**
     * Removes the field from field_22786 only; null is ignored.
     */
    private void removeEditField(class_342 field) {
        if (field != null) {
            field_22786.remove(field);
        }
    }

    /**
     * Text fields made here are 18 high; the stats fields are 20 high through
     * addFilteredEditField.
     */
    private class_342 addEditField(int x, int y, int w, String text, int maxLen) {
        class_342 field = new class_342(field_22793, x, y, w, 18, class_2585.field_24366);
        field.method_1852(text);
        field.method_1880(maxLen);
        field_22786.add(field);
        return field;
    }

    /**
     * Accepts only the empty string or digits, so "12a" or "-3" is rejected as it is typed.
     */
    private class_342 addStatsEditField(int x, int y, String text, int maxLen) {
        return addFilteredEditField(x, y, 72, 20, text, maxLen,
                s -> s.isEmpty() || s.matches("\\d+"));
    }

    /**
     * Allows an optional leading minus, so "-" alone and "-120" both pass the filter; "-" later
     * fails parseInt and is skipped by applyStatInt.
     */
    private class_342 addSignedStatsEditField(int x, int y, String text, int maxLen) {
        return addFilteredEditField(x, y, 72, 20, text, maxLen,
                s -> s.isEmpty() || s.matches("-?\\d*"));
    }

    /**
     * The filter is given to method_1890 after the initial text is set.
     */
    private class_342 addFilteredEditField(int x, int y, int w, int h, String text, int maxLen,
                                           Predicate<String> filter) {
        class_342 field = new class_342(field_22793, x, y, w, h, class_2585.field_24366);
        field.method_1852(text);
        field.method_1880(maxLen);
        field.method_1890(filter);
        field_22786.add(field);
        return field;
    }

    /** Gives keyboard focus to the given edit field. */
    private void focusProfileEditField(class_342 field) {
        if (field == null) {
            return;
        }
        method_25395(field);
    }

    /**
     * The array may contain nulls for fields of other pages. Hit testing walks it in this order,
     * and the first match wins.
     */
    private class_342[] getProfileEditTextFields() {
        return new class_342[]{importAccountField, eloEditField, phaseEditField,
                nicknameEditField, firstOnlineEditField, bestTimeEditField,
                totalRankedEditField, seasonRankedEditField, totalWinStreakEditField,
                currentWinStreakEditField, highestEloEditField, lowestEloEditField
        };
    }

    /**
     * Returns the first non-null edit field under the mouse, or null.
     */
    private class_342 hitProfileEditField(double mouseX, double mouseY) {
        for (class_342 field : getProfileEditTextFields()) {
            if (field != null && field.method_25405(mouseX, mouseY)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Only pages 0 and 1 have edit fields; other pages apply nothing.
     */
    private void applyPageEditFields(int page) {
        if (profile == null || !profile.isMe()) {
            return;
        }
        if (page == 0) {
            applyGeneralEditFields();
        } else if (page == 1) {
            persistManualRankedStatsFromFields();
        }
    }

    /**
     * Applies each field on its own: a value that does not parse keeps the old value, an empty
     * nickname is ignored, and times are stored only when their parser returns a value. Elo,
     * nickname and role type are also mirrored to LocalSimulationData or LOCAL_PLAYER.
     */
    private void applyGeneralEditFields() {
        if (eloEditField != null) {
            try {
                int elo = Integer.parseInt(eloEditField.method_1882().trim());
                profile.setElo(elo);
                // Elo is written in three places, the profile, LocalSimulationData and
                // LOCAL_PLAYER when set, so each of them shows the same value.
                LocalSimulationData.setElo(elo);
                if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
                    MCSRRankedSimulatorClient.LOCAL_PLAYER.setElo(elo);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        if (phaseEditField != null) {
            try {
                profile.setPhasePoints(Integer.parseInt(phaseEditField.method_1882().trim()));
                LocalProfileStore.setPhasePoints(profile.getPhasePoints());
            } catch (NumberFormatException ignored) {
            }
        }
        if (nicknameEditField != null) {
            String nick = nicknameEditField.method_1882().trim();
            if (!nick.isEmpty()) {
                profile.getBase().setNickname(nick);
                if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
                    MCSRRankedSimulatorClient.LOCAL_PLAYER.setNickname(nick);
                }
            }
        }
        // The nickname field serves as the sign that the page-0 fields exist, so the tier is
        // written only when the general form was built.
        if (nicknameEditField != null) {
            applySponsorTierSelection();
        }
        if (firstOnlineEditField != null) {
            TimeFormatUtils.parseDateTime24(firstOnlineEditField.method_1882().trim()).ifPresent(ms -> {
                ProfileTimestamps ts = profile.getTimestamps();
                // Only the first-online time changes; last-online and next-decay are carried over.
                profile.setTimestamps(new ProfileTimestamps(ms, ts.getLastOnlineMs(), ts.getNextDecayMs()));
                LocalProfileStore.ProfileSnapshot snap = LocalProfileStore.get();
                snap.firstOnlineMs = ms;
                LocalProfileStore.replace(snap);
            });
        }
        if (bestTimeEditField != null) {
            TimeFormatUtils.parseFinishTimeMs(bestTimeEditField.method_1882().trim()).ifPresent(ms -> {
                profile.setBestTimeMs(ms);
                LocalProfileStore.ProfileSnapshot snap = LocalProfileStore.get();
                snap.manualBestTimeMs = ms;
                // The set flag marks the best time as manually entered in the stored snapshot.
                snap.manualBestTimeSet = true;
                LocalProfileStore.replace(snap);
            });
        }
    }

    /**
     * Writes the option's role type to the profile, LOCAL_PLAYER and LocalSimulationData; a null
     * option writes 0.
     */
    private void applySponsorTierSelection() {
        if (profile == null) {
            return;
        }
        int roleType = sponsorTierOption != null ? sponsorTierOption.getRoleType() : 0;
        profile.getBase().setRoleType(roleType);
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            MCSRRankedSimulatorClient.LOCAL_PLAYER.setRoleType(roleType);
        }
        LocalSimulationData.setRoleType(roleType);
    }

    /**
     * Stores the six stats as manual values only when at least one field parsed.
     */
    private void persistManualRankedStatsFromFields() {
        if (applyStatsEditFields()) {
            LocalProfileStore.setManualRankedStats(
                    profile.getTotalRankedPlayed(),
                    profile.getSeasonRankedPlayed(),
                    profile.getTotalWinStreak(),
                    profile.getCurrentWinStreak(),
                    profile.getHighestElo(),
                    profile.getLowestElo()
            );
        }
    }

    /**
     * Compares by identity against the twelve field references, so a null reference never matches
     * a real child.
     */
    private boolean isProfileEditTextField(class_364 child) {
        return child == eloEditField
                || child == phaseEditField
                || child == totalRankedEditField
                || child == seasonRankedEditField
                || child == totalWinStreakEditField
                || child == currentWinStreakEditField
                || child == highestEloEditField
                || child == lowestEloEditField
                || child == importAccountField
                || child == nicknameEditField
                || child == firstOnlineEditField
                || child == bestTimeEditField;
    }

    /**
     * Runs one API import at a time: the account id is read here, the blocking import runs on
     * THREAD_EXECUTOR, and the outcome is applied through mc.execute. On success the profile and
     * chart cache are replaced and method_25426 runs with initialized false, so initAllButtons
     * rebuilds every page; on failure only the status changes.
     */
    private void startProfileApiImport() {
        if (profileImportRunning || importAccountField == null || profile == null || !profile.isMe()) {
            return;
        }
        String accountId = importAccountField.method_1882();
        // Set before submitting, so a second press in the meantime returns at the guard.
        profileImportRunning = true;
        profileImportSucceeded = false;
        profileImportStatus = EditScreenTexts.key("import_in_progress");
        if (importApiButton != null) {
            importApiButton.method_25355(EditScreenTexts.key("importing"));
        }
        // Lays the buttons out again so the import button reflects the running import.
        layoutGeneralEditButtons();

        MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
            ProfileApiImporter.ImportResult importResult;
            try {
                importResult = ProfileApiImporter.importBlocking(accountId);
            } catch (Exception e) {
                e.printStackTrace();
                importResult = ProfileApiImporter.ImportResult.fail("import failed");
            }
            final ProfileApiImporter.ImportResult result = importResult;
            class_310 mc = field_22787;
            if (mc == null) {
                // Without an mc instance the result cannot be shown; the flag is still reset so a
                // later press can start again.
                profileImportRunning = false;
                return;
            }
            mc.execute(() -> {
                profileImportRunning = false;
                if (importApiButton != null) {
                    importApiButton.method_25355(EditScreenTexts.key("import_from_api"));
                }
                layoutGeneralEditButtons();
                if (result.success && result.profile != null) {
                    profile = result.profile;
                    profileLoading = false;
                    // Chart data from the import is cached only with two or more matches;
                    // otherwise the cache is cleared.
                    if (result.chartMatches != null && result.chartMatches.size() >= 2) {
                        cachedChartMatches = new ArrayList<>(result.chartMatches);
                    } else {
                        cachedChartMatches = null;
                    }
                    // initialized is cleared before method_25426, so the rebuild takes the
                    // initAllButtons path.
                    initialized = false;
                    method_25426();
                    profileImportSucceeded = true;
                    profileImportStatus = translateImportMessage(result.message);
                } else {
                    profileImportSucceeded = false;
                    profileImportStatus = translateImportMessage(
                            result.message != null ? result.message : "import failed");
                }
            });
        });
    }

    /**
     * Maps the importer's fixed English messages to translated texts. A message starting with
     * "imported " becomes a success text with the UUID warning replaced by its translation, any
     * other message is shown as it is, and null becomes empty.
     */
    private static class_2561 translateImportMessage(String key) {
        if (key == null) {
            return class_2585.field_24366;
        }
        switch (key) {
            case "invalid account id":
                return EditScreenTexts.key("import.error.invalid_id");
            case "user not found on MCSRRanked API":
                return EditScreenTexts.key("import.error.not_found");
            case "failed to parse profile JSON":
                return EditScreenTexts.key("import.error.parse_failed");
            case "import failed":
                return EditScreenTexts.key("import.error.failed");
            default:
                break;
        }
        if (key.startsWith("imported ")) {
            String detail = key.replace(
                    " (warning: API uuid differs from current Minecraft session)",
                    EditScreenTexts.key("import.uuid_warning").getString());
            return EditScreenTexts.key("import.success", detail);
        }
        return new class_2585(key);
    }

    /**
     * Stacks the tabs in the left column: general, stats, matches and achievements are 39 high at
     * y 0, 39, 78 and 117, then settings at 156 and messages at 182 are 26 high. The matches tab
     * opens UserMatchListScreen instead of showing a page, which is why page 2 has no pre-render
     * hook.
     */
    private void initTabButtons() {
        registerPageTab(0, new FreeSizeButtonWidget(-3, 0, tabWidth, 39,
                class_2585.field_24366, b -> onGeneralTabClick()));
        registerPageTab(1, new FreeSizeButtonWidget(-3, 39, tabWidth, 39,
                class_2585.field_24366, b -> setPaginationPage(1)));
        registerPageTab(2, new FreeSizeButtonWidget(-3, 78, tabWidth, 39,
                class_2585.field_24366, b -> {
            if (profile != null) {
                openScreen(new UserMatchListScreen(this, profile, profileEditMode));
            }
        }));
        registerPageTab(4, new FreeSizeButtonWidget(-3, 117, tabWidth, 39,
                class_2585.field_24366, b -> setPaginationPage(4)));

        profileSettingsButton = new QueUIButtonWidget(-3, 156, tabWidth, 26)
                .setText(new class_2588("projectelo.button.settings"))
                .setIconTextAlignment(AlignmentDirection.LEFT, AlignmentDirection.CENTER)
                .setIconDimension(16, 16)
                .setIconRenderer((btn, ms, mx, my, x, y) -> {
                    if (field_22787 != null) {
                        field_22787.method_1480().method_27953(new class_1799(class_1802.field_8220), x, y);
                    }
                })
                .setOnPress(b -> setPaginationPage(3));
        // Settings and messages start with field_22764 false; later code sets it from
        // profile.isMe().
        profileSettingsButton.field_22764 = false;
        registerPageTab(3, profileSettingsButton);

        profileMessagesButton = new QueUIButtonWidget(-3, 182, tabWidth, 26)
                .setText(new class_2588("projectelo.button.messages"))
                .setIconTextAlignment(AlignmentDirection.LEFT, AlignmentDirection.CENTER)
                .setIconDimension(16, 16)
                .setIconRenderer((btn, ms, mx, my, x, y) -> {
                    if (field_22787 != null) {
                        TextureUtils.drawGuiAtlas(ms, 0, 0, 16, 96.0F, 0.0F);
                    }
                })
                .setOnPress(b -> setPaginationPage(SimulatorWelcomeMessages.PROFILE_MESSAGES_PAGE));
        profileMessagesButton.field_22764 = false;
        registerPageTab(SimulatorWelcomeMessages.PROFILE_MESSAGES_PAGE, profileMessagesButton);

        // Guards against adding a second back button when this method runs again.
        if (!hasBackButton()) {
            method_25411(new FreeSizeButtonWidget(-3, field_22790 - 26, tabWidth, 26,
                    RankedScreenTexts.BACK.text(), b -> close()));
        }
        // Selecting the current page again reruns setPaginationPage, so layout, edit fields and
        // toolbar flags match the new tabs.
        setPaginationPage(getPagination().getCurrentPage());
    }

    /**
     * Detects an existing back button purely by position: x -3 and y 26 above field_22790.
     */
    private boolean hasBackButton() {
        for (class_339 b : field_22791) {
            if (b.field_22761 == field_22790 - 26 && b.field_22760 == -3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the two toolbar buttons from page 4 and nulls them.
     */
    private void detachAchievementToolbarButtons() {
        if (achievementPrevButton != null) {
            removePageElement(4, achievementPrevButton);
            achievementPrevButton = null;
        }
        if (achievementNextButton != null) {
            removePageElement(4, achievementNextButton);
            achievementNextButton = null;
        }
    }

    /**
     * Detects the old buttons first, then makes fresh prev and next buttons on page 4. Each press
     * checks the button's field_22763 flag again, moves the page by one and clamps again, so a
     * press at a limit cannot move past it.
     */
    private void ensureAchievementToolbarButtons() {
        detachAchievementToolbarButtons();
        Runnable pageUpdate = () -> {
            layoutAchievementPaginationButtons();
            updateAchievementPaginationState();
        };
        achievementPrevButton = new FreeSizeButtonWidget(0, 0, 20, 40, new class_2585("<"), b -> {
            if (!achievementPrevButton.field_22763) {
                return;
            }
            achievementPage--;
            pageUpdate.run();
        });
        achievementNextButton = new FreeSizeButtonWidget(0, 0, 20, 40, new class_2585(">"), b -> {
            if (!achievementNextButton.field_22763) {
                return;
            }
            achievementPage++;
            pageUpdate.run();
        });
        addPageElement(4, achievementPrevButton);
        addPageElement(4, achievementNextButton);
        layoutAchievementPaginationButtons();
        updateAchievementPaginationState();
    }

    /**
     * Outside edit mode the arrows sit at fixed offsets beside the grid; in edit mode they go into
     * the modal footer.
     */
    private void layoutAchievementPaginationButtons() {
        if (achievementPrevButton == null || achievementNextButton == null || layout == null) {
            return;
        }
        boolean editManage = profile != null && profile.isMe() && profileEditMode;
        if (!editManage) {
            achievementPrevButton.field_22760 = tabWidth + 30;
            // Vertically centred on the grid area: a field_22790 of 240 gives 122 + 29 = 151.
            achievementPrevButton.field_22761 = 122 + (field_22790 - 182) / 2;
            achievementNextButton.field_22760 = field_22789 - 50;
            achievementNextButton.field_22761 = 122 + (field_22790 - 182) / 2;
            return;
        }
        ProfileScreenLayout.AchievementZone zone = layout.achievement;
        achievementPrevButton.field_22760 = layout.editModalLeft + 12;
        achievementPrevButton.field_22761 = zone.footerBtnY;
        achievementNextButton.field_22760 = layout.editModalRight - 40;
        achievementNextButton.field_22761 = zone.footerBtnY;
    }

    private ProfileScreenLayout.AchievementZone achievementZone() {
        return layout != null ? layout.achievement : null;
    }

    /**
     * Computes the page count from grid columns times rows and the number of visible owned
     * achievements, with one extra cell for the "+" tile in edit mode. For example, 6 columns and
     * 2 rows give 12 per page, and 12 owned items in edit mode make 13 cells, so ceil(13 / 12) = 2
     * pages.
     */
    private void updateAchievementPaginationState() {
        if (profile == null) {
            return;
        }
        int columns = getAchievementColumnPerPage();
        boolean editManage = profile.isMe() && profileEditMode;
        int rows = editManage
                ? (layout != null ? layout.achievement.maxRows() : 1)
                : getAchievementRowPerPage();
        int perPage = Math.max(1, columns * rows);
        int visibleOwnedSize = profile.isMe()
                ? ownedBackpackForEdit().size()
                : profile.getOwnedAchievements().size();
        // Outside edit mode the count has a floor of 1, so an empty list still has one page.
        int catalogSize = editManage ? visibleOwnedSize + 1 : Math.max(1, visibleOwnedSize);
        // The page count is clamped to 1..999.
        achievementMaxPage = class_3532.method_15340((int) Math.ceil(catalogSize / (perPage * 1.0f)), 1, 999);
        // The current page is pulled back into range when items disappear; for example, page 3 of
        // a list that now has 2 pages becomes page 2.
        achievementPage = Math.min(Math.max(1, achievementPage), achievementMaxPage);
        if (achievementPrevButton != null) {
            achievementPrevButton.field_22763 = achievementPage > 1;
            achievementNextButton.field_22763 = achievementPage < achievementMaxPage;
        }
        updateAchievementToolbarVisibility();
    }

    /**
     * Replaces the messages page list with a fresh one. Only the own profile gets welcome entries,
     * and engaging with one of them sets welcomeMessageEngaged.
     */
    private void initMessagesTab() {
        if (messageWidget != null) {
            removePageElement(SimulatorWelcomeMessages.PROFILE_MESSAGES_PAGE, messageWidget);
        }
        List<QueUICategoryListWidget.Option> options = Lists.newArrayList();
        if (profile != null && profile.isMe()) {
            SimulatorWelcomeMessages.contributeProfileMessages(options, () -> welcomeMessageEngaged = true);
        }
        messageWidget = new QueUICategoryListWidget(
                this,
                tabWidth + 4,
                60,
                field_22789 - tabWidth - 12,
                field_22790 - 68,
                10,
                0,
                options
        );
        addPageElement(SimulatorWelcomeMessages.PROFILE_MESSAGES_PAGE, messageWidget);
    }

    /**
     * Builds page 3 only for the own profile: the country button, the key button and four
     * connection buttons. Other profiles just get their pre-render hooks.
     */
    private void initCurrentTab() {
        if (profile == null) {
            return;
        }
        clearConnectionActionButtons();
        if (!profile.isMe()) {
            registerTabPreRenders();
            return;
        }

        int left = tabWidth + 10;
        int fieldW = field_22789 - left - 20;
        // The country label shows the locale name, or the shared NONE text when no country is set.
        class_2561 countryLabel = new class_2588("projectelo.tooltip.selected_country")
                .method_11020().method_27693(": ")
                .method_10852(profile.getCountryInfo() != null
                        ? new class_2585(profile.getCountryInfo().getLocaleName())
                        : RankedScreenTexts.NONE.text());
        // The old settings buttons are removed before new ones replace them.
        if (settingsCountryButton != null) {
            removePageElement(3, settingsCountryButton);
            removePageElement(3, settingsPrivateKeyButton);
        }
        // Falls back to y 62 when no layout exists yet; the key button falls back to 182 below.
        int countryY = layout != null ? layout.settingsCountryButtonY : 62;
        settingsCountryButton = new FreeSizeButtonWidget(left, countryY, fieldW, 20, countryLabel,
                b -> openScreen(new CountrySelectScreen(this, profile.getCountryInfo(), selected -> {
                    // A country pick updates the profile, LocalSimulationData and LOCAL_PLAYER,
                    // and emits a "p$country_update" event with the code. With no country the
                    // event carries an empty string and LOCAL_PLAYER gets "xx".
                    profile.setCountry(selected);
                    if (selected != null) {
                        LocalSimulationData.setCountryCode(selected.getCode());
                        LocalRankedSimulator.getInstance().emit("p$country_update", selected.getCode());
                    } else {
                        LocalSimulationData.setCountryCode(null);
                        LocalRankedSimulator.getInstance().emit("p$country_update", "");
                    }
                    if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
                        MCSRRankedSimulatorClient.LOCAL_PLAYER.setCountry(
                                selected != null ? selected.getCode() : "xx");
                    }
                })));
        addPageElement(3, settingsCountryButton);

        int keyY = layout != null ? layout.settingsPrivateKeyButtonY : 182;
        // The 200-wide key button is centred in the content column at left + fieldW / 2 - 100.
        settingsPrivateKeyButton = new FreeSizeButtonWidget(left + fieldW / 2 - 100, keyY, 200, 20,
                new class_2588("projectelo.button.generate_private_key"),
                b -> {
                    if (field_22787 != null) {
                        field_22787.field_1774.method_1455("simulator-offline-key");
                    }
                });
        addPageElement(3, settingsPrivateKeyButton);

        // The connection buttons sit at y 86 to 158 in steps of 24, and are tracked in
        // connectionButtons so they can be removed again.
        createConnectionButtons("patreon", "Patreon", 86, false);
        createConnectionButtons("discord", "Discord", 110, true);
        createConnectionButtons("twitch", "Twitch", 134, true);
        createConnectionButtons("youtube", "YouTube", 158, true);

        registerTabPreRenders();
    }

    /**
     * Pages 0, 1, 3 and 4 draw through renderCurrentTab before their widgets; page 2 has no page
     * content here.
     */
    private void registerTabPreRenders() {
        getPagination().setPreRenderPage(0, (ms, mx, my, d) -> renderCurrentTab(0, ms, mx, my));
        getPagination().setPreRenderPage(1, (ms, mx, my, d) -> renderCurrentTab(1, ms, mx, my));
        getPagination().setPreRenderPage(3, (ms, mx, my, d) -> renderCurrentTab(3, ms, mx, my));
        getPagination().setPreRenderPage(4, (ms, mx, my, d) -> renderCurrentTab(4, ms, mx, my));
    }

    /** Draws a scaled item icon with its label on a page tab button. */
    private void renderTabIcon(class_4587 ms, int pageIndex, class_1792 item, class_2561 label) {
        // Pages without a select button draw nothing.
        class_339 btn = getPagination().getPageSelectButton(pageIndex);
        if (btn == null) {
            return;
        }
        RenderSystem.pushMatrix();
        // Tabs other than page 0 are shifted one pixel left.
        if (pageIndex != 0) {
            RenderSystem.translatef(-1f, 0f, 0f);
        }
        // Inside the 1.2 scale the icon x is width / 2.4 - 11; a button 80 wide gives 33 - 11 =
        // 22. The y is divided by 1.2 so the icon lands at button y + 5 on screen.
        RenderSystem.scalef(1.2f, 1.2f, 1.0f);
        int iconX = (int) (btn.method_25368() / 2.4 - 11);
        int labelX = btn.method_25368() / 2 - 3;
        field_22787.method_1480().method_27953(new class_1799(item), iconX,
                (int) ((btn.field_22761 + 5) / 1.2f));
        RenderSystem.popMatrix();
        // The label is drawn after popMatrix, unscaled, 25 below the top of the tab.
        drawCenteredTextWithShadow(ms, field_22793, label, labelX, btn.field_22761 + 25, 0xFFFFFF);
    }

    /**
     * Settings and messages draw their own icons through their button renderers, so only four tabs
     * are handled here.
     */
    private void renderTabIcons(class_4587 ms) {
        if (field_22787 == null) {
            return;
        }
        renderTabIcon(ms, 0, class_1802.field_8463, RankedScreenTexts.GENERAL.text());
        renderTabIcon(ms, 1, class_1802.field_8251, RankedScreenTexts.STATS.text());
        renderTabIcon(ms, 2, class_1802.field_8674, new class_2588("projectelo.text.profile.matches"));
        renderTabIcon(ms, 4, class_1802.field_8137, new class_2588("projectelo.text.achievement"));
    }

    /**
     * Draws each frame in order: owner-only tab flags, background, tab icons, page content with
     * its pre-render hooks, the header, and the loading text on top while profileLoading is set.
     */
    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        if (field_22787 == null) {
            return;
        }
        boolean showOwnerTabs = profile != null && profile.isMe();
        if (profileSettingsButton != null) {
            profileSettingsButton.field_22764 = showOwnerTabs;
        }
        if (profileMessagesButton != null) {
            profileMessagesButton.field_22764 = showOwnerTabs;
        }
        method_25420(ms);
        RenderUtils.prepareWidgetRenderState();
        renderTabIcons(ms);
        renderQueUiContent(ms, mouseX, mouseY, delta);
        if (profile != null) {
            renderPlayerHeader(ms, mouseX, mouseY);
        }
        if (profileLoading) {
            // Centred over the content area, midway between tabWidth and field_22789.
            renderLoadingText(ms, (field_22789 + tabWidth) / 2, field_22790 / 2 - 10);
            drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.loading_server"),
                    (field_22789 + tabWidth) / 2, field_22790 / 2 + 8, 0xAAAAAA);
        }
    }

    /**
     * Draws the head, flag and name at 3x scale, then Elo, rank and phase points at 1.5x, each
     * inside its own push/pop pair.
     */
    private void renderPlayerHeader(class_4587 ms, int mouseX, int mouseY) {
        RenderSystem.pushMatrix();
        RenderSystem.scalef(3f, 3f, 3f);
        // The x is divided by 3 so it lands just past the tab column under the 3x scale.
        int xOffset = tabWidth / 3 + 4;
        RenderUtils.renderPlayerHead(profile.getBase().getUUID(), ms, xOffset, 5, 8, 8);
        SimPlayerCountry countryInfo = profile.getCountryInfo();
        int flagX = xOffset + 11;
        // When the flag is drawn, its hit box is stored in screen space, multiplied back by 3: a
        // tabWidth of 80 gives (26 + 15) * 3 = 123 for x, and 6, 9 and 6 scale to 18, 27 and 18.
        if (countryInfo != null && SimPlayerCountry.renderCountryFlag(countryInfo, ms, flagX, 6, 9, 6, this, mouseX, mouseY)) {
            profileFlagX = (int) ((tabWidth / 3 + 4 + 11) * 3f);
            profileFlagY = 18;
            profileFlagW = 27;
            profileFlagH = 18;
            xOffset = flagX + 10;
        } else {
            // No flag means a zero width, which disables the flag click.
            profileFlagW = 0;
            xOffset += 11;
        }
        // The mouse coordinates are divided by 3 to match the scaled space for the name's hover.
        BasePlayerRender.renderNickname(ms, xOffset, 5, profile.getBase(), this, (int) (mouseX / 3f), (int) (mouseY / 3f));
        if (profile.isMe() && profileEditMode && getPagination().getCurrentPage() == 0 && layout != null
                && !skinSelectStatus.getString().isEmpty()) {
            field_22793.method_27517(ms, skinSelectStatus,
                    layout.generalSkinButtonX, layout.generalSkinButtonY + layout.generalSkinButtonH + 2,
                    skinSelectStatus.getString().equals(EditScreenTexts.key("skin_updated").getString())
                            ? 0x55FF55 : 0xFF8888);
        }
        RenderSystem.popMatrix();

        RenderSystem.pushMatrix();
        RenderSystem.scalef(1.5f, 1.5f, 1.0f);
        // In scaled units eloX is tabWidth / 1.5 + 6; a tabWidth of 80 gives 59.
        int eloX = (int) (tabWidth / 1.5f + 6);
        int eloWidth = BasePlayerRender.renderEloText(ms, eloX, 30, profile.getElo());
        // The rank text follows the Elo text after an 8-unit gap; the phase icon follows the rank,
        // and its number sits 11 units further on.
        field_22793.method_27517(ms, BasePlayerRender.getTextFromEloRank(profile.getRank()), eloX + 8 + eloWidth, 30, 0xFFFFFF);
        int rankWidth = field_22793.method_27525(BasePlayerRender.getTextFromEloRank(profile.getRank()));
        if (profile.getPhasePoints() > 0) {
            TextureUtils.renderPhasePointIcon(ms, eloX + 8 + eloWidth + rankWidth, 30, 8);
            field_22793.method_1720(ms, String.valueOf(profile.getPhasePoints()),
                    eloX + 19 + eloWidth + rankWidth, 30, 0xFFFFFF);
        }
        RenderSystem.popMatrix();
    }

    /**
     * Draws one page's content. hoveredAchievement is reset first, so a page that draws no
     * achievements leaves none hovered.
     */
    private void renderCurrentTab(int page, class_4587 ms, int mouseX, int mouseY) {
        hoveredAchievement = null;
        if (profile == null) {
            return;
        }
        if (profile.isMe() && profileEditMode) {
            renderGlobalEditModeBar(ms);
        }
        if (page == 0) {
            renderGeneralTab(ms, mouseX, mouseY);
        } else if (page == 1) {
            renderStatsTab(ms);
            if (profile.isMe() && profileEditMode) {
                renderStatsEditOverlay(ms, mouseX, mouseY);
            }
        } else if (page == 3) {
            // Outside edit mode the key button's two flags are forced on every frame on page 3.
            if (settingsPrivateKeyButton != null && profile.isMe()
                    && !profileEditMode) {
                settingsPrivateKeyButton.field_22764 = true;
                settingsPrivateKeyButton.field_22763 = true;
            }
            renderSettingsLabels(ms);
        } else if (page == 4) {
            renderAchievementsTab(ms, mouseX, mouseY);
        }
    }

    private void renderGeneralTab(class_4587 ms, int mouseX, int mouseY) {
        // The edit form is drawn over the base content when the own profile is being edited.
        int left = tabWidth + 10;
        renderGeneralTabBase(ms, left, mouseX, mouseY);
        if (profile.isMe() && profileEditMode) {
            renderGeneralEditForm(ms, mouseX, mouseY);
        }
    }

    /** Edit modal bounds as {left, top, right, bottom, headerBottom, footerTop}. */
    private int[] currentEditModalRect() {
        // Fallback geometry for when no layout exists: 24 past the tabs, 28 from the right, 82
        // from the top and 38 from the bottom, with a 22-high header and a 34-high footer.
        int left = tabWidth + 24;
        int right = field_22789 - 28;
        int top = 82;
        int bottom = field_22790 - 38;
        int headerBottom = top + 22;
        int footerTop = bottom - 34;
        if (layout != null) {
            left = layout.editModalLeft;
            right = layout.editModalRight;
            top = layout.editModalTop;
            bottom = layout.editModalBottom;
            headerBottom = layout.editModalHeaderBottom;
            footerTop = layout.editModalFooterTop;
        }
        return new int[]{left, top, right, bottom, headerBottom, footerTop};
    }

    /**
     * True only between the header bottom and the footer top, so the header and footer strips
     * count as outside.
     */
    private boolean insideEditModalContent(double mouseX, double mouseY) {
        int[] rect = currentEditModalRect();
        return mouseX >= rect[0] && mouseX < rect[2] && mouseY >= rect[4] && mouseY < rect[5];
    }

    /** Edit modal frame with header and footer strips. */
    private void drawEditModalFrame(class_4587 ms, int left, int top, int right, int bottom,
                                    int headerBottom, int footerTop,
                                    class_2561 title, class_2561 subtitle) {
        // Fills the body, header, content and footer bands, draws 1 px borders and separators over
        // them, and finally the centred title and optional subtitle.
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
        drawCenteredTextWithShadow(ms, title, (left + right) / 2, top + 8, 0xFFFFFF);
        if (subtitle != null) {
            drawCenteredTextWithShadow(ms, subtitle, (left + right) / 2, top + 19, 0xFFFFFF);
        }
    }

    /** Hint strip shown above the content while edit mode is on. */
    private void renderGlobalEditModeBar(class_4587 ms) {
        // Drawn from y 46 to 70 across the layout's panel, with 1 px borders at top and bottom.
        if (layout == null) {
            return;
        }
        int left = layout.panelLeft();
        int right = layout.panelRight();
        class_332.method_25294(ms, left, 46, right, 70, EDIT_PANEL_BG);
        class_332.method_25294(ms, left, 46, right, 47, EDIT_PANEL_BORDER);
        class_332.method_25294(ms, left, 69, right, 70, EDIT_PANEL_BORDER);
        drawCenteredTextWithShadow(ms,
                EditScreenTexts.key("mode_hint_profile").method_27662().method_27695(class_124.field_1065, class_124.field_1067),
                layout.centerX(), 54, 0xFFFFFF);
    }

    /**
     * Draws the general page: the time lines (hidden while the edit form replaces them), the decay
     * timer, the chart and its tooltip, then the row of equipped badges.
     */
    private void renderGeneralTabBase(class_4587 ms, int left, int mouseX, int mouseY) {
        ProfileTimestamps ts = profile.getTimestamps();
        // metaEdit is true only while the edit form is on screen, because that form shows the same
        // values as fields.
        boolean metaEdit = profile.isMe() && profileEditMode && getPagination().getCurrentPage() == 0;
        int createdY = 66;
        int latestY = 76;
        int bestY = 86;
        if (!metaEdit) {
            field_22793.method_27517(ms,
                    new class_2588("projectelo.text.profile.created_time").method_11020()
                            .method_27693(" : ").method_10852(new class_2585(formatDaysAgo(ts.getFirstOnlineMs())).method_27692(class_124.field_1056)),
                    left, createdY, 0xFFFFFF);
            field_22793.method_27517(ms,
                    new class_2588("projectelo.text.profile.latest_time").method_11020()
                            .method_27693(" : ").method_10852(new class_2585(formatMinutesAgo(ts.getLastOnlineMs())).method_27692(class_124.field_1056)),
                    left, latestY, 0xFFFFFF);
            // A best time of exactly 0 shows "-".
            long pb = profile.getBestTimeMs();
            field_22793.method_27517(ms,
                    new class_2588("projectelo.text.profile.best_record_time").method_11020()
                            .method_27693(" : ")
                            .method_10852(new class_2585(pb == 0L ? "-" : TimeFormatUtils.timeToStringFormat(pb)).method_27692(class_124.field_1056)),
                    left, bestY, 0xFFFFFF);
        }
        // The decay line is right-aligned to 10 before field_22789 and shares the best-time row.
        if (ts.getNextDecayMs() != null && !metaEdit) {
            int decayX = field_22789 - 10;
            int decayY = bestY;
            // The text is the formatted remaining time, a slash, DECAY_HOURS and "h".
            String decayValue = TimeFormatUtils.timeToHourDurationFormat(ts.getNextDecayMs()) + "/"
                    + ProfileTimestamps.DECAY_HOURS + "h";
            class_2561 decayText = new class_2588("projectelo.text.profile.decay_timer").method_11020()
                    .method_27693(" : ").method_10852(new class_2585(decayValue).method_27692(class_124.field_1056));
            int decayTextX = decayX - field_22793.method_27525(decayText);
            field_22793.method_27517(ms, decayText, decayTextX, decayY, 0xFFFFFF);
        }
        if (chartWidget != null) {
            chartWidget.method_25394(ms, mouseX, mouseY, 0);
            List<class_2561> chartTip = chartWidget.getTargetTooltip();
            if (chartTip != null) {
                addOverlay(new TooltipOverlay.Builder().setTexts(chartTip).build(this));
            }
        }
        List<PlayerAchievement> displayBadges = profile.getDisplayAchievements();
        // Only unlocked display entries are counted and drawn; locked ones are skipped in the loop
        // below.
        int equippedBadgeCount = MockStatisticPlayer.countUnlockedDisplay(displayBadges);
        int badgeTitleY = layout != null ? layout.generalBadgeTitleY : field_22790 - 66;
        int badgeIconY = layout != null ? layout.generalBadgeIconY : field_22790 - 52;
        drawCenteredTextWithShadow(ms,
                new class_2588("projectelo.text.achievement_badges").method_27692(class_124.field_1065),
                (field_22789 + tabWidth) / 2, badgeTitleY, 0xFFFFFF);
        if (equippedBadgeCount == 0) {
            drawCenteredTextWithShadow(ms,
                    RankedScreenTexts.NONE.text().method_27662().method_27693(" :("),
                    (field_22789 + tabWidth) / 2, field_22790 - 46, 0xFFFFFF);
        } else {
            List<class_2561> hoverTips = null;
            int badgeIndex = 0;
            for (int i = 0; i < displayBadges.size(); i++) {
                PlayerAchievement achievement = displayBadges.get(i);
                if (!MockStatisticPlayer.isUnlockedAchievement(achievement)) {
                    continue;
                }
                // Badges are spaced 34 apart around the content centre and shifted 16 left for odd
                // counts: with 3 badges and a centre of 300 they land at 250, 284 and 318.
                int achieveX = (field_22789 + tabWidth) / 2 - equippedBadgeCount % 2 * 16 + (badgeIndex - equippedBadgeCount / 2) * 34;
                badgeIndex++;
                AchievementWorker worker = AchievementManager.getWorker(achievement);
                if (worker != null) {
                    worker.renderIcon(ms, achieveX, badgeIconY, achievement);
                    // If more than one badge reports the mouse over it, the last one's tooltip
                    // wins.
                    if (worker.isMouseOver(achieveX, badgeIconY, mouseX, mouseY, 1)) {
                        hoverTips = worker.getTooltips(achievement);
                    }
                }
            }
            if (hoverTips != null) {
                method_25417(ms, hoverTips, mouseX, mouseY);
            }
        }
    }

    /**
     * General-tab edit modal: one labelled row each for account id, name, elo/phase,
     * sponsor tier, created time and best record.
     */
    private void renderGeneralEditForm(class_4587 ms, int mouseX, int mouseY) {
        // shouldRenderChild hides the edit fields from normal child rendering in edit mode, so
        // this method positions and draws each one itself after the modal frame, which keeps them
        // above it.
        if (layout == null || profile == null) {
            return;
        }
        int[] rect = currentEditModalRect();
        int modalLeft = rect[0];
        int modalTop = rect[1];
        int modalRight = rect[2];
        int modalBottom = rect[3];
        int headerBottom = rect[4];
        int footerTop = rect[5];

        int fieldX = layout.editModalFieldX;
        int row1Y = layout.generalImportRowY;
        int row2Y = layout.generalNameRowY;
        int row3Y = layout.generalStatsRowY;
        int row4Y = layout.generalTierRowY;
        int row5Y = layout.generalCreatedRowY;
        int row6Y = layout.generalBestRowY;
        int valueColor = 0xFFDDDDDD;

        ProfileTimestamps ts = profile.getTimestamps();
        // Uses the same width formulas as refreshEditFields, so the fields keep their size when
        // laid out again.
        int importFieldW = Math.max(120, layout.generalImportBtnX - fieldX - 10);
        int phaseFieldW = Math.max(56, layout.editModalRight - layout.generalPhaseFieldX - 14);

        drawEditModalFrame(ms, modalLeft, modalTop, modalRight, modalBottom, headerBottom, footerTop,
                EditScreenTexts.key("profile_edit_title").method_27662()
                        .method_27695(class_124.field_1065, class_124.field_1067),
                EditScreenTexts.key("profile_edit_subtitle").method_27662()
                        .method_27692(class_124.field_1080));

        int rowLeft = modalLeft + 12;
        int rowRight = modalRight - 12;
        int rowH = 20;
        int rowBg = 0x2A1A1A1A;
        class_332.method_25294(ms, rowLeft, row1Y - 2, rowRight, row1Y + rowH, rowBg);
        class_332.method_25294(ms, rowLeft, row2Y - 2, rowRight, row2Y + rowH, rowBg);
        class_332.method_25294(ms, rowLeft, row3Y - 2, rowRight, row3Y + rowH, rowBg);
        class_332.method_25294(ms, rowLeft, row4Y - 2, rowRight, row4Y + rowH, rowBg);
        class_332.method_25294(ms, rowLeft, row5Y - 2, rowRight, row5Y + rowH, rowBg);
        class_332.method_25294(ms, rowLeft, row6Y - 2, rowRight, row6Y + rowH, rowBg);

        field_22793.method_27517(ms, EditScreenTexts.key("account_uuid"), layout.editModalLabelX, row1Y + 4, valueColor);
        if (importAccountField != null) {
            importAccountField.field_22760 = fieldX;
            importAccountField.field_22761 = row1Y + 1;
            importAccountField.method_25358(importFieldW);
            importAccountField.method_25394(ms, mouseX, mouseY, 0);
        }
        int importBtnY = row1Y + 1;
        // The import status sits under the account field, about 20 below the row top; it is green
        // after success and red otherwise.
        if (!profileImportStatus.getString().isEmpty()) {
            field_22793.method_27517(ms, profileImportStatus, fieldX, importBtnY + 18 + 1,
                    profileImportSucceeded ? 0x55FF55 : 0xFF8888);
        }

        field_22793.method_27517(ms, EditScreenTexts.key("player_name"), layout.editModalLabelX, row2Y + 4, 0xFFFFFF);
        if (nicknameEditField != null) {
            nicknameEditField.field_22760 = fieldX;
            nicknameEditField.field_22761 = row2Y + 1;
            nicknameEditField.method_25358(Math.min(220, layout.editModalInputW));
            nicknameEditField.method_25394(ms, mouseX, mouseY, 0);
        }

        field_22793.method_27517(ms, EditScreenTexts.key("ranked_elo"), layout.editModalLabelX, row3Y + 4, 0xFFFFFF);
        if (eloEditField != null) {
            eloEditField.field_22760 = fieldX;
            eloEditField.field_22761 = row3Y + 1;
            eloEditField.method_25394(ms, mouseX, mouseY, 0);
        }
        field_22793.method_27517(ms, EditScreenTexts.key("phase_score"), layout.generalPhaseLabelX, row3Y + 4, 0xFFFFFF);
        if (phaseEditField != null) {
            phaseEditField.field_22760 = layout.generalPhaseFieldX;
            phaseEditField.field_22761 = row3Y + 1;
            phaseEditField.method_25358(phaseFieldW);
            phaseEditField.method_25394(ms, mouseX, mouseY, 0);
        }

        field_22793.method_27517(ms, EditScreenTexts.key("sponsor_tier"), layout.editModalLabelX, row4Y + 4, 0xFFFFFF);
        // The tier row also shows the last-online time after the tier button.
        String lastOnline = TimeFormatUtils.timeToDurationFormat(ts.getLastOnlineMs());
        field_22793.method_27517(ms, EditScreenTexts.key("last_online", lastOnline).method_27662()
                        .method_27692(class_124.field_1080),
                layout.generalTierBtnX + PROFILE_TIER_BTN_W + 8, row4Y + 4, 0xFFBBBBBB);

        field_22793.method_27517(ms, EditScreenTexts.key("created_time"), layout.editModalLabelX, row5Y + 4, valueColor);
        if (firstOnlineEditField != null) {
            firstOnlineEditField.field_22760 = fieldX;
            firstOnlineEditField.field_22761 = row5Y + 1;
            firstOnlineEditField.method_25358(Math.min(220, layout.editModalInputW));
            firstOnlineEditField.method_25394(ms, mouseX, mouseY, 0);
        }

        field_22793.method_27517(ms, EditScreenTexts.key("best_record"), layout.editModalLabelX, row6Y + 4, valueColor);
        if (bestTimeEditField != null) {
            bestTimeEditField.field_22760 = fieldX;
            bestTimeEditField.field_22761 = row6Y + 1;
            bestTimeEditField.method_25358(Math.min(160, layout.editModalInputW));
            bestTimeEditField.method_25394(ms, mouseX, mouseY, 0);
        }

        // Resets the render state after the fields have been drawn.
        RenderUtils.prepareWidgetRenderState();
    }

    /**
     * Draws the stats edit modal with three labelled rows of two fields, one column for all-time
     * values and one for the current season. The fields are positioned every frame because they
     * are drawn here rather than as children.
     */
    private void renderStatsEditOverlay(class_4587 ms, int mouseX, int mouseY) {
        if (layout == null) {
            return;
        }
        int[] rect = currentEditModalRect();
        int boxLeft = rect[0];
        int boxTop = rect[1];
        int boxRight = rect[2];
        int boxBottom = rect[3];
        int headerBottom = rect[4];
        int footerTop = rect[5];

        drawEditModalFrame(ms, boxLeft, boxTop, boxRight, boxBottom, headerBottom, footerTop,
                EditScreenTexts.key("stats_edit_title").method_27662()
                        .method_27695(class_124.field_1065, class_124.field_1067),
                EditScreenTexts.key("stats_edit_hint").method_27662()
                        .method_27692(class_124.field_1080));

        int labelX = boxLeft + 12;
        int row1 = layout.statsFieldRow1Y;
        int row2 = layout.statsFieldRow2Y;
        int row3 = layout.statsFieldRow3Y;
        int allX = layout.statsFieldAllX;
        int seasonX = layout.statsFieldSeasonX;

        field_22793.method_27517(ms, EditScreenTexts.key("total_matches").method_27662().method_27692(class_124.field_1065), labelX, row1 + 4, 0xFFFFFF);
        field_22793.method_27517(ms, EditScreenTexts.key("win_streak").method_27662().method_27692(class_124.field_1065), labelX, row2 + 4, 0xFFFFFF);
        field_22793.method_27517(ms, EditScreenTexts.key("elo_extremes").method_27662().method_27692(class_124.field_1065), labelX, row3 + 4, 0xFFFFFF);

        int rowBg = 0x20101010;
        class_332.method_25294(ms, labelX - 4, row1 - 2, boxRight - 10, row1 + 20, rowBg);
        class_332.method_25294(ms, labelX - 4, row2 - 2, boxRight - 10, row2 + 20, rowBg);
        class_332.method_25294(ms, labelX - 4, row3 - 2, boxRight - 10, row3 + 20, rowBg);

        if (totalRankedEditField != null) {
            totalRankedEditField.field_22760 = allX;
            totalRankedEditField.field_22761 = row1;
        }
        if (seasonRankedEditField != null) {
            seasonRankedEditField.field_22760 = seasonX;
            seasonRankedEditField.field_22761 = row1;
        }
        if (totalWinStreakEditField != null) {
            totalWinStreakEditField.field_22760 = allX;
            totalWinStreakEditField.field_22761 = row2;
        }
        if (currentWinStreakEditField != null) {
            currentWinStreakEditField.field_22760 = seasonX;
            currentWinStreakEditField.field_22761 = row2;
        }
        if (highestEloEditField != null) {
            highestEloEditField.field_22760 = allX;
            highestEloEditField.field_22761 = row3;
        }
        if (lowestEloEditField != null) {
            lowestEloEditField.field_22760 = seasonX;
            lowestEloEditField.field_22761 = row3;
        }

        // The column headers are drawn 11 above the first row.
        field_22793.method_27517(ms, EditScreenTexts.key("all_time").method_27662().method_27692(class_124.field_1080), allX + 16, row1 - 11, 0xAAAAAA);
        field_22793.method_27517(ms, EditScreenTexts.key("current_season").method_27662().method_27692(class_124.field_1054), seasonX + 2, row1 - 11, 0xAAAAAA);

        renderEditField(totalRankedEditField, ms, mouseX, mouseY);
        renderEditField(seasonRankedEditField, ms, mouseX, mouseY);
        renderEditField(totalWinStreakEditField, ms, mouseX, mouseY);
        renderEditField(currentWinStreakEditField, ms, mouseX, mouseY);
        renderEditField(highestEloEditField, ms, mouseX, mouseY);
        renderEditField(lowestEloEditField, ms, mouseX, mouseY);
        RenderUtils.prepareWidgetRenderState();
    }

    private void renderEditField(class_342 field, class_4587 ms, int mouseX, int mouseY) {
        if (field != null) {
            field.method_25394(ms, mouseX, mouseY, 0);
        }
    }

    /**
     * Outside edit mode draws the statistics summary box and the records table. In edit mode the
     * summary gives way to the modal, and the records table moves below it to
     * layout.statsRecordsTop + 28.
     */
    private void renderStatsTab(class_4587 ms) {
        int cx = layout != null ? layout.centerX() : (field_22789 + tabWidth) / 2;
        int midY = field_22790 / 2;
        boolean statsEdit = profile.isMe() && profileEditMode;

        if (!statsEdit) {
            RenderSystem.pushMatrix();
            // The summary box is drawn 16 lower than its coordinates say.
            RenderSystem.translatef(0f, 16f, 0f);
            class_332.method_25294(ms, cx - 135, midY - 56, cx + 138, midY + 2, 0x64000000);
            drawCenteredTextWithShadow(ms, rankedStatisticsTitle(), cx, midY - 50, 0xFFFFFF);
            drawCenteredTextWithShadow(ms, statLine("projectelo.text.profile.total_played",
                    profile.getTotalRankedPlayed(), profile.getSeasonRankedPlayed()), cx, midY - 38, 0xFFFFFF);
            drawCenteredTextWithShadow(ms, statLine("projectelo.text.profile.highest_winstreak",
                    profile.getTotalWinStreak(), profile.getCurrentWinStreak()), cx, midY - 26, 0xFFFFFF);
            drawCenteredTextWithShadow(ms, statLine("projectelo.text.profile.best_elo_rate",
                    profile.getHighestElo(), profile.getLowestElo()), cx, midY - 14, 0xFFFFFF);
            RenderSystem.popMatrix();
        }

        int recordsMidY = statsEdit && layout != null ? layout.statsRecordsTop + 28 : midY + 16;
        RenderSystem.pushMatrix();
        // Outside edit mode the records box is shifted down 32; in edit mode the shift is
        // recordsMidY - midY - 16.
        RenderSystem.translatef(0f, statsEdit ? recordsMidY - midY - 16 : 32f, 0f);
        class_332.method_25294(ms, cx - 135, recordsMidY - 20, cx + 138, recordsMidY + 34, 0x64000000);
        drawCenteredTextWithShadow(ms, playerRecordsTitle(), cx, recordsMidY - 14, 0xFFFFFF);
        int col0 = cx - 82;
        int col1 = cx - 22;
        int col2 = cx + 18;
        int col3 = cx + 58;
        int col4 = cx + 98;
        drawCenteredTextWithShadow(ms, new class_2585("-"), col0, recordsMidY - 2, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.matchtype.ranked"), col0, recordsMidY + 10, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.matchtype.casual"), col0, recordsMidY + 22, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.profile.matches").method_27692(class_124.field_1073), col1, recordsMidY - 2, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2585(String.valueOf(profile.getSeasonRankedPlayed())).method_27692(class_124.field_1054), col1, recordsMidY + 10, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2585(String.valueOf(profile.getSeasonCasualPlayed())).method_27692(class_124.field_1054), col1, recordsMidY + 22, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.profile.win").method_27692(class_124.field_1073), col2, recordsMidY - 2, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2585(String.valueOf(profile.getRankedWins())).method_27692(class_124.field_1060), col2, recordsMidY + 10, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2585(String.valueOf(profile.getCasualWins())).method_27692(class_124.field_1060), col2, recordsMidY + 22, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.profile.loss").method_27692(class_124.field_1073), col3, recordsMidY - 2, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2585(String.valueOf(profile.getRankedLosses())).method_27692(class_124.field_1061), col3, recordsMidY + 10, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2585(String.valueOf(profile.getCasualLosses())).method_27692(class_124.field_1061), col3, recordsMidY + 22, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.profile.winrates").method_27692(class_124.field_1073), col4, recordsMidY - 2, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, new class_2585(winRate(profile.getRankedWins(), profile.getRankedLosses())).method_27692(class_124.field_1075), col4, recordsMidY + 10, 0xFFFFFF);
        int casualW = profile.getCasualWins();
        int casualL = profile.getCasualLosses();
        // Same integer rate as winRate: 7 wins and 3 losses give 70%.
        drawCenteredTextWithShadow(ms, new class_2585(casualW + casualL == 0 ? "0%" : (casualW * 100 / (casualW + casualL)) + "%").method_27692(class_124.field_1075), col4, recordsMidY + 22, 0xFFFFFF);
        RenderSystem.popMatrix();
    }

    /**
     * Four link labels spaced 24 apart, starting at the layout's link label top, or at 92 without
     * a layout.
     */
    private void renderSettingsLabels(class_4587 ms) {
        int left = tabWidth + 10;
        int linkTop = layout != null ? layout.settingsLinkLabelsTop : 92;
        field_22793.method_27517(ms, new class_2588("projectelo.button.link_third_party", "Patreon").method_11020().method_10852(getConnectionInfo("patreon")), left, linkTop, 0xFFFFFF);
        field_22793.method_27517(ms, new class_2588("projectelo.button.link_third_party", "Discord").method_11020().method_10852(getConnectionInfo("discord")), left, linkTop + 24, 0xFFFFFF);
        field_22793.method_27517(ms, new class_2588("projectelo.button.link_third_party", "Twitch").method_11020().method_10852(getConnectionInfo("twitch")), left, linkTop + 48, 0xFFFFFF);
        field_22793.method_27517(ms, new class_2588("projectelo.button.link_third_party", "YouTube").method_11020().method_10852(getConnectionInfo("youtube")), left, linkTop + 72, 0xFFFFFF);
    }

    private class_2561 getConnectionInfo(String type) {
        return class_2585.field_24366;
    }

    /**
     * Removes the tracked connection buttons from page 3 and empties the list.
     */
    private void clearConnectionActionButtons() {
        if (connectionButtons.isEmpty()) {
            return;
        }
        for (class_4185 button : connectionButtons) {
            removePageElement(3, button);
        }
        connectionButtons.clear();
    }

    /**
     * Each button is 100 wide and placed 120 from the right edge at the given y.
     */
    private void createConnectionButtons(String oauthType, String display, int y, boolean canPublic) {
        int x = field_22789 - 120;
        class_4185 linkButton = new class_4185(x, y, 100, 20, new class_2588("projectelo.button.link_third_party", display), b -> {
        });
        addPageElement(3, linkButton);
        connectionButtons.add(linkButton);
    }

    /**
     * Chooses the plain or the edit view of the achievements page; nothing is drawn before a
     * layout exists.
     */
    private void renderAchievementsTab(class_4587 ms, int mouseX, int mouseY) {
        hoveredAchievement = null;
        if (layout == null) {
            return;
        }
        boolean editManage = profile.isMe() && profileEditMode;
        if (!editManage) {
            renderAchievementsTabOfficial(ms, mouseX, mouseY);
            return;
        }
        renderAchievementsTabEdit(ms, mouseX, mouseY);
    }

    /**
     * Plain view: one row of display slots at y 84 and the owned grid from y 134. The own profile
     * shows all its max slots, including empty ones, while other profiles show only their display
     * list. The picked-up achievement is skipped in place and drawn under the cursor at the end.
     */
    private void renderAchievementsTabOfficial(class_4587 ms, int mouseX, int mouseY) {
        int cx = layout.centerX();
        class_332.method_25294(ms, tabWidth + 20, 70, field_22789 - 20, 120, 0x64000000);
        class_332.method_25294(ms, tabWidth + 20, 124, field_22789 - 20, field_22790 - 20, 0x64000000);
        drawCenteredTextWithShadow(ms, field_22793,
                new class_2588("projectelo.text.achievement_badges").method_27692(class_124.field_1054),
                cx, 73, 0xFFFFFF);
        drawCenteredTextWithShadow(ms,
                new class_2588("projectelo.text.all_achievements")
                        .method_10852(new class_2585(String.format(" (%s/%s)", achievementPage, achievementMaxPage))),
                cx, field_22790 - 31, 0xFFFFFF);

        if (profile.isMe()) {
            drawCenteredTextWithShadow(ms, field_22793,
                    new class_2588("projectelo.text.change_achievement_place").method_27692(class_124.field_1075),
                    cx, field_22790 - 14, 0xFFFFFF);
        }

        List<PlayerAchievement> display = profile.getDisplayAchievements();
        int slots = profile.isMe() ? profile.getMaxAchievements() : display.size();
        // The row width is slots * 36 - 4, so 3 slots give 104, centred in the content area.
        int displayWidth = Math.max(0, slots * 36 - 4);
        int displayIndex = 0;

        for (int i = 0; i < slots; i++) {
            PlayerAchievement achievement = i < display.size() ? display.get(i) : MockProfileData.emptySlot(i);
            boolean focused = achievement.equals(focusedAchievement);
            AchievementWorker worker = AchievementManager.getWorker(achievement);
            if (worker == null) {
                continue;
            }
            int ax = (field_22789 + tabWidth - displayWidth) / 2 + displayIndex++ * 36;
            int ay = 84;
            if (worker.isMouseOver(ax, ay, mouseX, mouseY, 1) && !focused) {
                addAchievementTooltip(achievement, worker);
                hoveredAchievement = achievement;
            }
            if (!focused) {
                worker.renderIcon(ms, ax, ay, achievement);
            }
        }

        // The own profile's grid leaves out equipped achievements; the extra index owned.size() is
        // an empty slot that only the own profile shows.
        List<PlayerAchievement> owned = ownedBackpackForEdit();
        int columnCount = getAchievementColumnPerPage();
        int rowCount = getAchievementRowPerPage();
        int perPage = Math.max(1, columnCount * rowCount);
        // The column count comes from the edit modal width even in this view; paddingX centres
        // those columns between tabWidth + 60 and 60 before the right edge.
        int paddingX = (field_22789 - 60 - (tabWidth + 60) - (columnCount * 36 - 4)) / 2;
        for (int i = 0; i <= owned.size(); i++) {
            // Indices outside the current page are skipped: with 12 per page, page 2 shows indices
            // 12 to 23.
            if (i < (achievementPage - 1) * perPage || i >= achievementPage * perPage) {
                continue;
            }
            if (i == owned.size() && !profile.isMe()) {
                continue;
            }
            PlayerAchievement achievement = i < owned.size() ? owned.get(i) : MockProfileData.emptySlotTotal(0);
            boolean focused = achievement.equals(focusedAchievement);
            AchievementWorker worker = AchievementManager.getWorker(achievement);
            if (worker == null) {
                continue;
            }
            int columnIndex = i % columnCount;
            // The row is taken within the page, so each page starts at row 0; with 6 columns and
            // 12 per page, index 13 sits at row 0, column 1.
            int rowIndex = (i % perPage) / columnCount;
            int ax = tabWidth + 60 + paddingX + columnIndex * 36;
            int ay = 134 + rowIndex * 34;
            if (worker.isMouseOver(ax, ay, mouseX, mouseY, 1) && !focused) {
                addAchievementTooltip(achievement, worker);
                hoveredAchievement = achievement;
            }
            if (!focused) {
                worker.renderIcon(ms, ax, ay, achievement);
            }
        }

        if (focusedAchievement != null) {
            AchievementWorker dragWorker = AchievementManager.getWorker(focusedAchievement);
            if (dragWorker != null) {
                dragWorker.renderIcon(ms, mouseX - 16, mouseY - 16, focusedAchievement);
            }
        }
    }

    /**
     * Edit view: the modal frame, the display row, the owned grid with a trailing "+" tile,
     * pending-equip highlights and the control hint, all inside the layout's achievement zone.
     */
    private void renderAchievementsTabEdit(class_4587 ms, int mouseX, int mouseY) {
        boolean editManage = profile.isMe() && profileEditMode;
        ProfileScreenLayout.AchievementZone zone = layout.achievement;
        int cx = layout.centerX();

        int[] rect = currentEditModalRect();
        int modalLeft = rect[0];
        int modalTop = rect[1];
        int modalRight = rect[2];
        int modalBottom = rect[3];
        int headerBottom = rect[4];
        int footerTop = rect[5];

        drawEditModalFrame(ms, modalLeft, modalTop, modalRight, modalBottom, headerBottom, footerTop,
                EditScreenTexts.key("achievement_edit_title").method_27662()
                        .method_27695(class_124.field_1065, class_124.field_1067),
                EditScreenTexts.key("achievement_edit_hint").method_27662()
                        .method_27692(class_124.field_1080));

        int zoneLeft = modalLeft + 10;
        int zoneRight = modalRight - 10;
        class_332.method_25294(ms, zoneLeft, zone.displayTop, zoneRight, zone.displayBottom, 0x3A202020);
        class_332.method_25294(ms, zoneLeft, zone.gridTop, zoneRight, zone.gridBottom, 0x32181818);
        class_332.method_25294(ms, zoneLeft, zone.displayTop, zoneRight, zone.displayTop + 1, 0x405A5A5A);
        class_332.method_25294(ms, zoneLeft, zone.gridTop, zoneRight, zone.gridTop + 1, 0x405A5A5A);
        class_332.method_25294(ms, modalLeft, zone.footerTop, modalRight, zone.footerTop + 1, 0xFF444444);

        drawCenteredTextWithShadow(ms, field_22793,
                new class_2588("projectelo.text.achievement_badges").method_27692(class_124.field_1054),
                cx, zone.displayTop + 2, 0xFFFFFF);
        drawCenteredTextWithShadow(ms,
                new class_2588("projectelo.text.all_achievements")
                        .method_10852(new class_2585(String.format(" (%s/%s)", achievementPage, achievementMaxPage))),
                cx, zone.pageTextY, 0xFFFFFF);
        if (!profileEditMode && profile.isMe()) {
            class_2561 hint = ownedBackpackForEdit().isEmpty()
                    ? new class_2588("projectelo.text.none").method_27692(class_124.field_1080)
                    : new class_2588("projectelo.text.change_achievement_place").method_27692(class_124.field_1075);
            drawCenteredTextWithShadow(ms, field_22793, hint, cx, field_22790 - 14, 0xFFFFFF);
        }

        List<PlayerAchievement> display = profile.getDisplayAchievements();
        int achieveSlots = profile.isMe() ? profile.getMaxAchievements() : display.size();
        int unlockedDisplayCount = 0;
        for (int i = 0; i < achieveSlots; i++) {
            PlayerAchievement slotAchievement = i < display.size() ? display.get(i) : MockProfileData.emptySlot(i);
            if (editManage || MockStatisticPlayer.isUnlockedAchievement(slotAchievement)) {
                unlockedDisplayCount++;
            }
        }
        // In edit mode every slot, locked or not, takes a position.
        if (editManage) {
            unlockedDisplayCount = achieveSlots;
        }
        int achieveWidth = Math.max(0, unlockedDisplayCount * 36 - 4);
        int achieveIndex = 0;
        // The display row is centred inside the modal.
        int displayStartX = editManage ? modalLeft + (modalRight - modalLeft - achieveWidth) / 2
                : (field_22789 + tabWidth - achieveWidth) / 2;

        for (int i = 0; i < achieveSlots; i++) {
            PlayerAchievement achievement = i < display.size() ? display.get(i) : MockProfileData.emptySlot(i);
            if (!editManage && !MockStatisticPlayer.isUnlockedAchievement(achievement)) {
                continue;
            }
            boolean focused = achievement.equals(focusedAchievement);
            AchievementWorker worker = AchievementManager.getWorker(achievement);
            if (worker == null) {
                continue;
            }
            int ax = displayStartX + achieveIndex++ * 36;
            int ay = zone.displayIconY;
            class_332.method_25294(ms, ax - 3, ay - 3, ax + 35, ay + 35, 0x38101010);
            if (worker.isMouseOver(ax, ay, mouseX, mouseY, 1) && !focused) {
                addAchievementTooltip(achievement, worker);
                hoveredAchievement = achievement;
            }
            if (!focused) {
                worker.renderIcon(ms, ax, ay, achievement);
            }
            // The slot under the cursor is highlighted while an achievement is waiting to be
            // equipped.
            if (editManage && pendingEquipAchievement != null && resolveDisplaySlot(mouseX, mouseY) == i) {
                method_25294(ms, ax - 1, ay - 1, ax + 33, ay + 33, 0x44FFFF00);
            }
        }

        int columnCount = getAchievementColumnPerPage();
        int rowCount = zone.maxRows();
        int perPage = columnCount * rowCount;
        // Grid columns are centred between 52 inside each modal side, matching
        // getAchievementColumnPerPage and resolveOwnedGridIndex.
        int paddingX = (modalRight - 52 - (modalLeft + 52) - (columnCount * 36 - 4)) / 2;
        List<PlayerAchievement> owned = editManage ? ownedBackpackForEdit() : profile.getOwnedAchievements();
        // Edit mode adds one cell for the "+" tile.
        int gridSize = editManage ? owned.size() + 1 : owned.size();

        if (!editManage && owned.isEmpty()) {
            int emptyY = zone.gridTop + Math.max(0, (zone.gridBottom - zone.gridTop - 12) / 2);
            drawCenteredTextWithShadow(ms, field_22793,
                    new class_2588("projectelo.text.none").method_27692(class_124.field_1080),
                    cx, emptyY, 0xFFFFFF);
        }

        for (int i = 0; i < gridSize; i++) {
            if (i < (achievementPage - 1) * perPage || i >= achievementPage * perPage) {
                continue;
            }
            PlayerAchievement achievement;
            if (editManage) {
                achievement = i < owned.size() ? owned.get(i) : MockProfileData.emptySlotTotal(0);
            } else {
                achievement = owned.get(i);
            }
            if (!editManage && !MockStatisticPlayer.isUnlockedAchievement(achievement)) {
                continue;
            }
            boolean focused = achievement.equals(focusedAchievement);
            AchievementWorker worker = AchievementManager.getWorker(achievement);
            if (worker == null) {
                continue;
            }
            int columnIndex = i % columnCount;
            int rowIndex = (i % perPage) / columnCount;
            int ax = modalLeft + 52 + paddingX + columnIndex * 36;
            int ay = zone.gridIconY(rowIndex);
            class_332.method_25294(ms, ax - 3, ay - 3, ax + 35, ay + 35, 0x2E101010);
            if (worker.isMouseOver(ax, ay, mouseX, mouseY, 1) && !focused) {
                addAchievementTooltip(achievement, worker);
                hoveredAchievement = achievement;
            }
            if (!focused) {
                // Cells past the owned list draw the "+" tile instead of the empty-slot icon.
                if (editManage && i >= owned.size()) {
                    class_332.method_25294(ms, ax, ay, ax + 32, ay + 32, 0x50333333);
                    drawCenteredTextWithShadow(ms, field_22793,
                            new class_2585("+").method_27692(class_124.field_1060), ax + 16, ay + 11, 0xFFFFFF);
                } else {
                    worker.renderIcon(ms, ax, ay, achievement);
                }
            }
            // The grid entry with the same catalog key as the pending achievement gets a stronger
            // highlight.
            if (editManage && pendingEquipAchievement != null && i < owned.size()
                    && AchievementCatalog.achievementKey(pendingEquipAchievement)
                    .equals(AchievementCatalog.achievementKey(achievement))) {
                method_25294(ms, ax - 1, ay - 1, ax + 33, ay + 33, 0x88FFFF00);
            }
        }

        if (focusedAchievement != null) {
            AchievementWorker dragWorker = AchievementManager.getWorker(focusedAchievement);
            if (dragWorker != null) {
                dragWorker.renderIcon(ms, mouseX - 16, mouseY - 16, focusedAchievement);
            }
        }

        drawCenteredTextWithShadow(ms, field_22793,
                EditScreenTexts.key("achievement_controls").method_27662()
                        .method_27692(class_124.field_1063),
                cx, zone.hintY, 0xFFFFFF);
    }

    /**
     * Opens the grant screen for a display slot, clamped to 0 or more, with the slot's current
     * unlocked achievement as the preset.
     */
    private void openAchievementGrantForDisplaySlot(int slot, PlayerAchievement preset) {
        openScreen(new AchievementGrantScreen(this, profile, Math.max(0, slot), true, preset));
    }

    /**
     * Opens the grant screen for the owned list; -1 means no display slot.
     */
    private void openAchievementGrantForOwned(PlayerAchievement preset) {
        openScreen(new AchievementGrantScreen(this, profile, -1, false, preset));
    }

    /**
     * For the own profile, returns the owned achievements whose catalog key is not equipped in an
     * unlocked display slot, so an equipped badge does not appear twice. Other profiles, and an
     * own profile with nothing equipped, get the result of getOwnedAchievements() as it is.
     */
    private List<PlayerAchievement> ownedBackpackForEdit() {
        if (profile == null) {
            return Collections.emptyList();
        }
        List<PlayerAchievement> owned = profile.getOwnedAchievements();
        if (!profile.isMe()) {
            return owned;
        }
        HashSet<String> equippedKeys = new HashSet<>();
        for (PlayerAchievement achievement : profile.getDisplayAchievements()) {
            if (MockStatisticPlayer.isUnlockedAchievement(achievement)) {
                equippedKeys.add(AchievementCatalog.achievementKey(achievement));
            }
        }
        if (equippedKeys.isEmpty()) {
            return owned;
        }
        List<PlayerAchievement> filtered = new ArrayList<>();
        for (PlayerAchievement achievement : owned) {
            if (!equippedKeys.contains(AchievementCatalog.achievementKey(achievement))) {
                filtered.add(achievement);
            }
        }
        return filtered;
    }

    /**
     * Handles clicks in the edit achievement zone and returns false to pass footer clicks and
     * misses on to normal handling. A right click unequips a display slot or revokes an owned
     * achievement; a left click equips, selects or opens the grant screen, depending on where it
     * lands and on the two modifier checks.
     */
    private boolean handleAchievementEditClick(double mouseX, double mouseY, int button) {
        ProfileScreenLayout.AchievementZone zone = achievementZone();
        if (profile == null || zone == null) {
            return false;
        }
        // Footer clicks belong to the page buttons.
        if (mouseY >= zone.footerTop) {
            return false;
        }

        boolean displayRow = mouseY >= zone.displayTop && mouseY < zone.displayBottom;
        if (button == 1) {
            if (displayRow) {
                int slot = resolveDisplaySlot(mouseX, mouseY);
                if (slot >= 0) {
                    MockStatisticPlayer.unequipDisplaySlot(profile, slot);
                    persistProfileEdits();
                    return true;
                }
            } else {
                int idx = resolveOwnedGridIndex(mouseX, mouseY);
                List<PlayerAchievement> owned = ownedBackpackForEdit();
                if (idx >= 0 && idx < owned.size()) {
                    MockStatisticPlayer.revokeOwnedAchievement(profile, owned.get(idx));
                    // A revoked achievement that was pending is dropped too, so it cannot be
                    // equipped afterwards.
                    if (pendingEquipAchievement != null
                            && AchievementCatalog.achievementKey(pendingEquipAchievement)
                            .equals(AchievementCatalog.achievementKey(owned.get(idx)))) {
                        pendingEquipAchievement = null;
                    }
                    persistProfileEdits();
                    updateAchievementPaginationState();
                    return true;
                }
            }
            return false;
        }

        if (button != 0) {
            return false;
        }

        if (displayRow) {
            int slot = resolveDisplaySlot(mouseX, mouseY);
            if (slot < 0) {
                return false;
            }
            // With class_437.method_25442() true, a left click unequips the slot like a right
            // click.
            if (class_437.method_25442()) {
                MockStatisticPlayer.unequipDisplaySlot(profile, slot);
                persistProfileEdits();
                return true;
            }
            // A pending achievement is equipped into the clicked slot and then cleared.
            if (pendingEquipAchievement != null && !"empty".equals(pendingEquipAchievement.getID())) {
                equipAchievementToDisplay(slot, pendingEquipAchievement);
                pendingEquipAchievement = null;
                return true;
            }
            List<PlayerAchievement> display = profile.getDisplayAchievements();
            PlayerAchievement inSlot = slot < display.size() ? display.get(slot) : MockProfileData.emptySlot(slot);
            // With class_437.method_25441() true, the grant screen opens for this slot, preset
            // with its achievement when that one is unlocked.
            if (class_437.method_25441()) {
                PlayerAchievement preset = MockStatisticPlayer.isUnlockedAchievement(inSlot) ? inSlot : null;
                openAchievementGrantForDisplaySlot(slot, preset);
                return true;
            }
            // A plain click on a locked or empty slot opens the grant screen for the owned list;
            // on an unlocked slot the click is consumed with no change.
            if (!MockStatisticPlayer.isUnlockedAchievement(inSlot)) {
                openAchievementGrantForOwned(null);
                return true;
            }
            return true;
        }

        int idx = resolveOwnedGridIndex(mouseX, mouseY);
        if (idx < 0) {
            return false;
        }
        List<PlayerAchievement> owned = ownedBackpackForEdit();
        // The index just past the owned list is the "+" tile.
        if (idx >= owned.size()) {
            openAchievementGrantForOwned(null);
            return true;
        }
        PlayerAchievement clicked = owned.get(idx);
        if (class_437.method_25441()) {
            openAchievementGrantForOwned(clicked);
            return true;
        }
        // Clicking the pending achievement again deselects it; with nothing pending, the key is
        // compared to "".
        if (AchievementCatalog.achievementKey(clicked)
                .equals(pendingEquipAchievement != null
                        ? AchievementCatalog.achievementKey(pendingEquipAchievement) : "")) {
            pendingEquipAchievement = null;
            return true;
        }
        pendingEquipAchievement = clicked;
        return true;
    }

    /**
     * Maps a point to a display slot's list index, or -1, by repeating the drawing geometry of
     * renderAchievementsTabEdit. Slots skipped while drawing are skipped here too, so positions
     * stay in step.
     */
    private int resolveDisplaySlot(double mouseX, double mouseY) {
        ProfileScreenLayout.AchievementZone zone = achievementZone();
        if (profile == null || zone == null) {
            return -1;
        }
        if (mouseY < zone.displayTop || mouseY >= zone.displayBottom) {
            return -1;
        }
        List<PlayerAchievement> display = profile.getDisplayAchievements();
        int slots = profile.getMaxAchievements();
        boolean editManage = profile.isMe() && profileEditMode;
        // In edit mode every slot up to getMaxAchievements() takes space; otherwise only unlocked
        // ones do.
        int visible = editManage ? slots : MockStatisticPlayer.countUnlockedDisplay(display);
        int achieveWidth = Math.max(0, visible * 36 - 4);
        int index = 0;
        int[] rect = currentEditModalRect();
        int displayStartX = editManage ? rect[0] + (rect[2] - rect[0] - achieveWidth) / 2
                : (field_22789 + tabWidth - achieveWidth) / 2;
        for (int i = 0; i < slots; i++) {
            PlayerAchievement achievement = i < display.size() ? display.get(i) : MockProfileData.emptySlot(i);
            if (!editManage && !MockStatisticPlayer.isUnlockedAchievement(achievement)) {
                continue;
            }
            AchievementWorker worker = AchievementManager.getWorker(achievement);
            if (worker == null) {
                continue;
            }
            int ax = displayStartX + index++ * 36;
            int ay = zone.displayIconY;
            if (worker.isMouseOver(ax, ay, (int) mouseX, (int) mouseY, 1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps a point to an index in the edit grid, or -1, using the same geometry as the edit
     * render; an index equal to the owned list size means the "+" tile.
     */
    private int resolveOwnedGridIndex(double mouseX, double mouseY) {
        ProfileScreenLayout.AchievementZone zone = achievementZone();
        if (profile == null || zone == null) {
            return -1;
        }
        if (mouseY < zone.gridTop || mouseY >= zone.gridBottom) {
            return -1;
        }
        List<PlayerAchievement> owned = profile.isMe() ? ownedBackpackForEdit() : profile.getOwnedAchievements();
        int columnCount = getAchievementColumnPerPage();
        int perPage = columnCount * zone.maxRows();
        int[] rect = currentEditModalRect();
        int modalLeft = rect[0];
        int modalRight = rect[2];
        int paddingX = (modalRight - 52 - (modalLeft + 52) - (columnCount * 36 - 4)) / 2;
        int gridSize = owned.size() + 1;
        for (int i = 0; i < gridSize; i++) {
            if (i < (achievementPage - 1) * perPage || i >= achievementPage * perPage) {
                continue;
            }
            PlayerAchievement achievement = i < owned.size() ? owned.get(i) : MockProfileData.emptySlotTotal(0);
            AchievementWorker worker = AchievementManager.getWorker(achievement);
            if (worker == null) {
                continue;
            }
            int columnIndex = i % columnCount;
            int rowIndex = (i % perPage) / columnCount;
            int ax = modalLeft + 52 + paddingX + columnIndex * 36;
            int ay = zone.gridIconY(rowIndex);
            if (worker.isMouseOver(ax, ay, (int) mouseX, (int) mouseY, 1)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Equips a template into one display slot. A locked template is first turned into a granted
     * achievement dated from the template; the list is padded with empty slots, other slots
     * holding the same key are emptied so it shows once, and the achievement is added to the owned
     * list, normalized and saved.
     */
    private void equipAchievementToDisplay(int slotIndex, PlayerAchievement template) {
        if (profile == null || template == null || "empty".equals(template.getID())) {
            return;
        }
        PlayerAchievement unlocked;
        if (template.isUnlocked()) {
            unlocked = template;
        } else {
            // The date is stored in seconds, so 1500000 ms becomes 1500.
            int dateSec = (int) (template.getDate().getTime() / 1000L);
            unlocked = PlayerAchievement.createGranted(template.getID(), dateSec,
                    template.getData(), template.getLevel(), template.getGoal());
        }

        List<PlayerAchievement> display = profile.getDisplayAchievements();
        // Padding keeps the indices aligned: a display of size 2 and slot 4 adds empty slots 2, 3
        // and 4.
        while (display.size() <= slotIndex) {
            display.add(MockProfileData.emptySlot(display.size()));
        }
        String key = AchievementCatalog.achievementKey(unlocked);
        for (int i = 0; i < display.size(); i++) {
            if (i == slotIndex) {
                continue;
            }
            PlayerAchievement existing = display.get(i);
            if (AchievementCatalog.achievementKey(existing).equals(key)) {
                display.set(i, MockProfileData.emptySlot(i));
            }
        }
        // The sanitized copy goes into the slot, while grantOwnedAchievement receives the
        // unsanitized one.
        display.set(slotIndex, AchievementValidation.sanitize(unlocked));
        MockStatisticPlayer.grantOwnedAchievement(profile, unlocked);
        normalizeDisplaySlots();
        persistProfileEdits();
    }

    /**
     * Counts the 36 px columns that fit between 52 inside the modal's sides: a modal from 100 to
     * 500 gives (448 - 152) / 36 = 8, never less than 1.
     */
    private int getAchievementColumnPerPage() {
        int[] rect = currentEditModalRect();
        int minX = rect[0] + 52;
        int maxX = rect[2] - 52;
        return Math.max(1, (maxX - minX) / 36);
    }

    /**
     * Counts the 34 px rows between y 134 and 38 above the bottom, at least 1: a field_22790 of
     * 240 gives 68 / 34 = 2.
     */
    private int getAchievementRowPerPage() {
        return Math.max(1, (field_22790 - 38 - 134) / 34);
    }

    /**
     * True when the toolbar's field_22764 flag is set, the point is below the zone's footer top
     * and it is over the x span of either arrow; the y range of the buttons themselves is not
     * checked.
     */
    private boolean isAchievementFooterButtonArea(double mouseX, double mouseY) {
        if (achievementPrevButton == null || achievementNextButton == null || !achievementPrevButton.field_22764) {
            return false;
        }
        ProfileScreenLayout.AchievementZone zone = achievementZone();
        if (zone == null || mouseY < zone.footerTop || mouseY >= field_22790) {
            return false;
        }
        return (mouseX >= achievementPrevButton.field_22760
                && mouseX < achievementPrevButton.field_22760 + achievementPrevButton.method_25368())
                || (mouseX >= achievementNextButton.field_22760
                && mouseX < achievementNextButton.field_22760 + achievementNextButton.method_25368());
    }

    /**
     * Builds "key: (total / season)" with the two numbers in different colours.
     */
    private static class_5250 statLine(String key, int total, int season) {
        return new class_2588(key).method_27693(": (")
                .method_10852(new class_2585(String.valueOf(total)).method_27692(class_124.field_1075))
                .method_27693(" / ")
                .method_10852(new class_2585(String.valueOf(season)).method_27692(class_124.field_1054))
                .method_27693(")");
    }

    private static class_2561 playerRecordsTitle() {
        return new class_2588("projectelo.text.profile.player_records").method_27692(class_124.field_1067);
    }

    /**
     * When the translation begins with "Ranked" followed directly by another character, only that
     * word gets the style and the rest is appended plain, so "RankedStats" becomes a styled
     * "Ranked" plus "Stats". Any other text is styled as a whole.
     */
    private static class_2561 rankedStatisticsTitle() {
        class_2588 base = new class_2588("projectelo.text.profile.ranked_statistics");
        String raw = base.getString();
        if (raw.startsWith("Ranked") && raw.length() > 6 && raw.charAt(6) != ' ') {
            return new class_2585("").method_10852(new class_2585("Ranked").method_27692(class_124.field_1067))
                    .method_10852(new class_2585(raw.substring(6)));
        }
        return base.method_27692(class_124.field_1067);
    }

    /**
     * Whole days since the timestamp, rounded down, so 3.5 days gives "3 days ago". A future time
     * gives 0, and a timestamp of 0 or less gives "0 days ago".
     */
    private static String formatDaysAgo(long timestampMs) {
        if (timestampMs <= 0L) {
            return "0 days ago";
        }
        long delta = Math.max(0L, System.currentTimeMillis() - timestampMs);
        long days = delta / (24L * 60L * 60L * 1000L);
        return days + " days ago";
    }

    /**
     * Same in minutes: 90 seconds gives "1 minutes ago".
     */
    private static String formatMinutesAgo(long timestampMs) {
        if (timestampMs <= 0L) {
            return "0 minutes ago";
        }
        long delta = Math.max(0L, System.currentTimeMillis() - timestampMs);
        long minutes = delta / (60L * 1000L);
        return minutes + " minutes ago";
    }

    /**
     * Integer percentage rounded down: 2 wins and 1 loss give 66%, and no games give 0%.
     */
    private static String winRate(int wins, int losses) {
        int total = wins + losses;
        return total == 0 ? "0%" : (wins * 100 / total) + "%";
    }

    /**
     * The empty-slot worker gets a fixed description; other workers show the sanitized
     * achievement's tooltips without wrapping.
     */
    private void addAchievementTooltip(PlayerAchievement achievement, AchievementWorker worker) {
        if (worker == AchievementManager.EMPTY) {
            addOverlay(new TooltipOverlay.Builder().setText(new class_2588("projectelo.text.empty_achievement_place.description")).build(this));
        } else {
            PlayerAchievement safe = AchievementValidation.sanitize(achievement);
            addOverlay(new TooltipOverlay.Builder().setTexts(worker.getTooltips(safe)).disableWrap().build(this));
        }
    }

    /**
     * Treats an achievement as a display entry when it is in the display list or has a goal of
     * exactly 1.
     */
    private static boolean isDisplaySlot(PlayerAchievement a, List<PlayerAchievement> display) {
        return display.contains(a) || (a.getGoal() != null && a.getGoal() == 1);
    }

    /**
     * Takes the snapshot only once per screen instance.
     */
    private void snapshotAchievementsIfNeeded() {
        if (originalDisplay == null && profile != null) {
            originalDisplay = new ArrayList<>(profile.getDisplayAchievements());
        }
    }

    /**
     * In edit mode the edit fields are not drawn as children, because the page render methods draw
     * them after their modal frames.
     */
    @Override
    protected boolean shouldRenderChild(class_364 child) {
        if (profileEditMode && isProfileEditTextField(child)) {
            return false;
        }
        return super.shouldRenderChild(child);
    }

    /**
     * In edit mode the edit fields always receive clicks; on pages 0 and 1, other children receive
     * them only if they are class_339 instances.
     */
    @Override
    protected boolean shouldReceiveChildClick(class_364 child) {
        if (profileEditMode && isProfileEditTextField(child)) {
            return true;
        }
        int page = getPagination().getCurrentPage();
        if (profileEditMode && (page == 0 || page == 1)
                && !isProfileEditTextField(child) && !(child instanceof class_339)) {
            return false;
        }
        return super.shouldReceiveChildClick(child);
    }

    /**
     * Checks clicks in this order: the header flag opens the country leaderboard; in edit mode the
     * skin button and then the edit fields are tried, and clicks outside the modal on pages 0, 1
     * and 4 are swallowed; the chart sees clicks outside edit mode; page 4 clicks in edit mode go
     * to the footer or to handleAchievementEditClick; and outside edit mode page 4 does
     * pick-up-and-swap.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (profile != null && profileFlagW > 0
                && mouseX >= profileFlagX && mouseX < profileFlagX + profileFlagW
                && mouseY >= profileFlagY && mouseY < profileFlagY + profileFlagH) {
            RankedClientSounds.playUiClick();
            openScreen(new EloLeaderboardScreen(this, profile.getCountry()));
            return true;
        }
        if (profile != null && profile.isMe() && profileEditMode
                && tryActivateSkinSelectButton(mouseX, mouseY, button)) {
            return true;
        }
        if (profile != null && profile.isMe() && profileEditMode) {
            class_342 hitField = hitProfileEditField(mouseX, mouseY);
            if (hitField != null) {
                focusProfileEditField(hitField);
                // Focus moves to the field even if it does not consume the click, in which case
                // handling continues.
                if (hitField.method_25402(mouseX, mouseY, button)) {
                    return true;
                }
            }
        }
        if (profile != null && profile.isMe() && profileEditMode) {
            int page = getPagination().getCurrentPage();
            // The footer arrows lie outside the content band, so they are exempt from the swallow.
            boolean allowFooter = page == 4 && isAchievementFooterButtonArea(mouseX, mouseY);
            if ((page == 0 || page == 1 || page == 4)
                    && !insideEditModalContent(mouseX, mouseY)
                    && !isGeneralEditHeaderButton(mouseX, mouseY)
                    && !allowFooter) {
                return true;
            }
        }
        if (profile != null && chartWidget != null && !profileEditMode) {
            // The chart's return value is ignored, so the click still reaches the rest of the
            // handler.
            chartWidget.method_25402(mouseX, mouseY, button);
        }
        if (profile != null && profile.isMe() && profileEditMode && getPagination().getCurrentPage() == 4) {
            if (isAchievementFooterButtonArea(mouseX, mouseY)) {
                return super.method_25402(mouseX, mouseY, button);
            }
            if (handleAchievementEditClick(mouseX, mouseY, button)) {
                return true;
            }
            if (super.method_25402(mouseX, mouseY, button)) {
                return true;
            }
            return false;
        }
        if (profile != null && profile.isMe() && getPagination().getCurrentPage() == 4
                && isAchievementFooterButtonArea(mouseX, mouseY)) {
            return super.method_25402(mouseX, mouseY, button);
        }
        if (profile != null && profile.isMe() && !profileEditMode
                && getPagination().getCurrentPage() == 4) {
            // A first click on a non-empty achievement picks it up; a second click on any other
            // slot, even an empty one, swaps the two; clicking the same one again or nothing drops
            // it.
            if (hoveredAchievement != null && !hoveredAchievement.equals(focusedAchievement)) {
                if (focusedAchievement != null || !"empty".equals(hoveredAchievement.getID())) {
                    if (focusedAchievement == null) {
                        focusedAchievement = hoveredAchievement;
                    } else {
                        snapshotAchievementsIfNeeded();
                        applyAchievementSwap(focusedAchievement, hoveredAchievement);
                        focusedAchievement = null;
                    }
                }
            } else {
                focusedAchievement = null;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Swaps two achievements between positions. If both are displayed they trade places, e.g. [A,
     * B, C] with A and C becomes [C, B, A] through remove and insert steps that use the indexes
     * read first. If only one is displayed they trade lists, and the one leaving the display goes
     * into the full list before the first entry dated earlier, keeping that list newest first. If
     * neither is displayed, only normalization runs.
     */
    private void applyAchievementSwap(PlayerAchievement focused, PlayerAchievement hovered) {
        List<PlayerAchievement> display = profile.getDisplayAchievements();
        List<PlayerAchievement> total = profile.getAllAchievements();
        boolean focusDisplay = isDisplaySlot(focused, display);
        boolean hoverDisplay = isDisplaySlot(hovered, display);
        if (focusDisplay == hoverDisplay && focusDisplay) {
            int focusIndex = display.indexOf(focused);
            int hoverIndex = display.indexOf(hovered);
            display.remove(focused);
            if (hoverIndex > -1) {
                display.add(hoverIndex, focused);
                display.remove(hovered);
                display.add(focusIndex, hovered);
            } else {
                display.add(focused);
            }
        } else if (focusDisplay != hoverDisplay) {
            if (focusDisplay) {
                int focusIndex = display.indexOf(focused);
                display.remove(focused);
                int totalIndex = 0;
                // For example, dates [10, 8, 5] and a date of 7 stop at index 2.
                while (totalIndex < total.size() && !total.get(totalIndex).getDate().before(focused.getDate())) {
                    totalIndex++;
                }
                total.add(totalIndex, focused);
                if (total.contains(hovered)) {
                    total.remove(hovered);
                    display.add(focusIndex, hovered);
                }
            } else {
                int hoverIndex = display.indexOf(hovered);
                total.remove(focused);
                if (hoverIndex > -1) {
                    display.add(hoverIndex, focused);
                } else {
                    display.add(focused);
                }
                if (display.contains(hovered)) {
                    int totalIndex = 0;
                    while (totalIndex < total.size() && !total.get(totalIndex).getDate().before(hovered.getDate())) {
                        totalIndex++;
                    }
                    display.remove(hovered);
                    total.add(totalIndex, hovered);
                }
            }
        }
        // Duplicates the swap may have created are cleared afterwards.
        normalizeDisplaySlots();
    }

    /**
     * Keeps the first unlocked occurrence of each catalog key in the display and replaces later
     * ones with empty slots at the same index; locked entries are not counted.
     */
    private void normalizeDisplaySlots() {
        if (profile == null) {
            return;
        }
        HashSet<String> used = new HashSet<>();
        List<PlayerAchievement> normalizedDisplay = profile.getDisplayAchievements();
        for (int i = 0; i < normalizedDisplay.size(); i++) {
            PlayerAchievement achievement = normalizedDisplay.get(i);
            if (!MockStatisticPlayer.isUnlockedAchievement(achievement)) {
                continue;
            }
            String key = AchievementCatalog.achievementKey(achievement);
            if (!used.add(key)) {
                normalizedDisplay.set(i, MockProfileData.emptySlot(i));
            }
        }
    }

    /** Escape leaves edit mode, Delete/Backspace revokes the selected achievement, G toggles edit mode. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape leaves edit mode, which applies and saves the fields.
        if (profile != null && profile.isMe() && profileEditMode
                && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            toggleProfileEditMode();
            return true;
        }
        // Delete or Backspace on page 4 revokes the pending achievement, unless it is the empty
        // placeholder.
        if (profile != null && profile.isMe() && profileEditMode
                && getPagination().getCurrentPage() == 4
                && (keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE)
                && pendingEquipAchievement != null && !"empty".equals(pendingEquipAchievement.getID())) {
            MockStatisticPlayer.revokeOwnedAchievement(profile, pendingEquipAchievement);
            pendingEquipAchievement = null;
            persistProfileEdits();
            updateAchievementPaginationState();
            return true;
        }
        // G toggles edit mode only when keyboard focus is not in one of the edit fields, so typing
        // a "g" into a field does not trigger it.
        if (profile != null && profile.isMe() && keyCode == GLFW.GLFW_KEY_G
                && !(method_25399() instanceof class_342 && isProfileEditTextField(method_25399()))) {
            toggleProfileEditMode();
            return true;
        }
        // Remaining keys go to the focused edit field before default handling.
        if (forwardKeyToProfileEditFields(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        // In edit mode typed characters go to the focused edit field first.
        if (profile != null && profile.isMe() && profileEditMode) {
            class_364 focused = method_25399();
            if (focused instanceof class_342 && isProfileEditTextField(focused)) {
                if (((class_342) focused).method_25400(chr, modifiers)) {
                    return true;
                }
            }
            for (class_342 field : getProfileEditTextFields()) {
                if (field != null && field == method_25399()
                        && field.method_25400(chr, modifiers)) {
                    return true;
                }
            }
        }
        return super.method_25400(chr, modifiers);
    }

    /**
     * Passes the key to the focused edit field; returns false when none is focused or the field
     * does not use the key.
     */
    private boolean forwardKeyToProfileEditFields(int keyCode, int scanCode, int modifiers) {
        class_364 focused = method_25399();
        if (focused instanceof class_342 && isProfileEditTextField(focused)) {
            if (((class_342) focused).method_25404(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        for (class_342 field : getProfileEditTextFields()) {
            if (field == null) {
                continue;
            }
            if (field == method_25399()
                    && field.method_25404(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On the way out the own profile is always saved, with the fields applied first if edit mode
     * is still on, and the welcome is dismissed if it was engaged.
     */
    @Override
    public void method_25419() {
        if (profile != null && profile.isMe()) {
            if (profileEditMode) {
                applyAllEditFieldsToProfile();
            }
            persistProfileEdits();
            SimulatorWelcomeMessages.dismissEditModeWelcomeIfEngaged(welcomeMessageEngaged);
        }
        super.method_25419();
    }

    /**
     * Applies both pages' fields; only the current page's fields exist, so the call for the other
     * page finds nulls and changes nothing. Derived stats and the chart are then rebuilt from the
     * edited values.
     */
    private void applyAllEditFieldsToProfile() {
        applyPageEditFields(0);
        applyPageEditFields(1);
        profile.applyDerivedStats();
        rebuildChartFromProfile();
    }

    /**
     * Returns whether any of the six fields parsed; |= is used so every field is applied instead
     * of stopping at the first success.
     */
    private boolean applyStatsEditFields() {
        // The first and fifth fields are both null when page 1's fields were never built.
        if (totalRankedEditField == null && highestEloEditField == null) {
            return false;
        }
        boolean touched = false;
        touched |= applyStatInt(totalRankedEditField, profile::setTotalRankedPlayed);
        touched |= applyStatInt(seasonRankedEditField, profile::setSeasonRankedPlayed);
        touched |= applyStatInt(totalWinStreakEditField, profile::setTotalWinStreak);
        touched |= applyStatInt(currentWinStreakEditField, profile::setCurrentWinStreak);
        touched |= applyStatInt(highestEloEditField, profile::setHighestElo);
        touched |= applyStatInt(lowestEloEditField, profile::setLowestElo);
        return touched;
    }

    /**
     * Empty or unparsable text is skipped without changing the stat.
     */
    private boolean applyStatInt(class_342 field, IntConsumer setter) {
        if (field == null) {
            return false;
        }
        try {
            String raw = field.method_1882().trim();
            if (raw.isEmpty()) {
                return false;
            }
            setter.accept(Integer.parseInt(raw));
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Rebuilds the chart from the profile's matches; fewer than two clears the cache, while the
     * widget keeps its last data.
     */
    private void rebuildChartFromProfile() {
        if (profile == null) {
            return;
        }
        List<SimMatchData> chart = ProfileApiService.buildChartMatches(profile);
        if (chart.size() >= 2) {
            applyChartData(profile.getBase().getUUID(), chart);
        } else {
            cachedChartMatches = null;
        }
    }
}
