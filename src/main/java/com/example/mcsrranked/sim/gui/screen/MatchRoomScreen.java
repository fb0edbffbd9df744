/*
 * Runs a private match room screen split into numbered pages. Page 0 shows find and wait progress.
 * Page 1 holds the member list, chat and room controls. Pages 2 to 11 edit the match options, join
 * requests, seed types, presets, game mode and bot. Each init method adds its widgets to a page
 * and registers pre-render, render and page-change callbacks. Every callback reads the current
 * match from MCSRRankedSimulatorClient.getOnlineMatch() when it runs, so edits go straight into
 * that match's option object. The static roomStatus moves from NONE to FINDING when the screen is
 * built, to WAITING through onPending and to IDLE when the member list rebuilds, and it is reset
 * on close. Option edits are pushed with PrivateRoomSync.emitEditRoom when the option pages are
 * left or when the bot settings change.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TextureUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.gui.widget.FreeSizeTexturedButtonWidget;
import com.example.mcsrranked.sim.gui.widget.MatchCategoryListWidget;
import com.example.mcsrranked.sim.gui.widget.MatchChatWidget;
import com.example.mcsrranked.sim.gui.widget.MatchJoinRequestListWidget;
import com.example.mcsrranked.sim.gui.widget.MatchOptionListWidget;
import com.example.mcsrranked.sim.gui.widget.MatchPresetListWidget;
import com.example.mcsrranked.sim.gui.widget.MatchRoomMemberListWidget;
import com.example.mcsrranked.sim.gui.widget.TimeFormatFieldWidget;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.MatchFlowHandlers;
import com.example.mcsrranked.sim.local.PrivateRoomSync;
import com.example.mcsrranked.sim.model.BotDifficulty;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerPermission;
import com.example.mcsrranked.sim.model.gamemode.GameMode;
import com.example.mcsrranked.sim.model.gamemode.MostPercentGameMode;
import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;
import com.google.common.collect.Lists;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_5348;

import org.lwjgl.glfw.GLFW;

public class MatchRoomScreen extends RankedScreen {
    /**
     * Progress shown on the loading page. getRoomMessage lowercases the constant name to build a
     * translation key, so renaming a constant changes the key that is looked up; WAITING, for
     * example, reads projectelo.text.roommessage.waiting.
     */
    public enum RoomStatus {
        NONE,
        FINDING,
        WAITING,
        IDLE
    }

    /**
     * Static, so onPending can set it without an instance, and it outlives any single screen. The
     * constructor overwrites it, so every new screen starts at NONE or IDLE, whatever an earlier
     * screen left behind.
     */
    private static RoomStatus roomStatus = RoomStatus.NONE;
    /**
     * Never null, because the constructor turns null into an empty string; the value is sent as-is
     * with the p$queue emit.
     */
    private final String targetMatchCode;
    private MatchRoomMemberListWidget memberListWidget;
    /**
     * One shared tab column: eight page tabs plus the Done button. addOptionTabsToPage adds these
     * same instances to every option page, so initTabButtons must fill this list before any page
     * calls it.
     */
    private final List<class_339> tabButtons = new ArrayList<>();
    /**
     * Flipped by toggleMatchCodeButton. While it is false, buildPrivateRoomHeaderText shows the
     * translated hidden word in angle brackets in place of the code.
     */
    private boolean matchCodeVisible = false;
    /**
     * Set once a leave has been asked for, either by the leave button or by the first method_25419
     * call. It keeps the leave button's field_22763 false in the page 1 pre-render, and it makes
     * the next method_25419 call really close instead of emitting p$leave again. Nothing on this
     * instance resets it.
     */
    private boolean tryLeaveRoom = false;

    private FreeSizeButtonWidget seedTabButton;
    private FreeSizeTexturedButtonWidget joinRequestButton;

    private MatchOptionListWidget rulesListWidget;
    private MatchOptionListWidget miscListWidget;
    private MatchCategoryListWidget categoryListWidget;
    private MatchJoinRequestListWidget joinRequestListWidget;
    private MatchPresetListWidget presetListWidget;

    private FreeSizeButtonWidget joinRequestModeButton;
    private FreeSizeButtonWidget joinRequestAcceptAllButton;
    private FreeSizeTexturedButtonWidget replayIndicator;

    /**
     * Player count seen at the last member-list rebuild. The tick handler compares it with the
     * live count to decide when to rebuild again.
     */
    private int currentMemberCount;
    /**
     * Tick countdown that holds the join-request mode and accept-all buttons inactive. It starts
     * at 1, so both stay off for the first tick. Each click on either button sets it to 60, so
     * they stay off for 60 ticks after a click.
     */
    private int lastToggleRequestMode = 1;
    /**
     * Time of the last accepted leave click. A click less than 500 ms after it is ignored.
     */
    private long lastLeaveClickMs;
    /**
     * Time of the last delete click. A delete happens only when the previous click was less than
     * 3000 ms earlier.
     */
    private long lastPresetDeleteTime;

    private class_4185 loadOptionsButton;
    private FreeSizeButtonWidget buriedTreasureButton;
    private FreeSizeButtonWidget shipwreckButton;
    private FreeSizeButtonWidget villageButton;
    private FreeSizeButtonWidget ruinedPortalButton;
    private FreeSizeButtonWidget desertTempleButton;
    private FreeSizeButtonWidget gameModeButton;
    private TimeFormatFieldWidget scoutTimeField;
    private TimeFormatFieldWidget mostEliminateTimeField;
    private class_342 mostEliminatePlayersField;
    private FreeSizeButtonWidget presetDeleteButton;
    private FreeSizeButtonWidget presetApplyButton;
    private class_342 presetNameField;
    private FreeSizeButtonWidget presetSaveButton;
    private class_4185 loadingCancelButton;
    private class_4185 leaveButton;
    private class_4185 startButton;
    private class_4185 optionButton;
    private class_4185 readyButton;
    private class_4185 copyMatchCodeButton;
    private class_4185 toggleMatchCodeButton;
    private MatchChatWidget chatField;
    private FreeSizeButtonWidget chatDisableButton;
    private class_342 maxPlayersField;
    private class_342 completionsField;
    private class_342 overworldSeedField;
    private class_342 netherSeedField;
    private class_342 theEndSeedField;
    private class_342 rngSeedField;
    /**
     * Holds one refresher for each toggle built by createScoutToggle or createMostToggle.
     * refreshGameModeWidgets runs each one with the current mode, so toggles that belong to the
     * other mode are hidden. initGameModePage clears the list first, so a rebuild does not keep
     * refreshers for widgets that were replaced.
     */
    private final List<Consumer<GameMode>> gameModeToggleRefreshers = new ArrayList<>();

    /**
     * Moves to WAITING only while no online match exists, so a late pending notice cannot pull a
     * room that is already joined back to the waiting message.
     */
    public static void onPending() {
        if (!MCSRRankedSimulatorClient.getOnlineMatch().isPresent()) {
            roomStatus = RoomStatus.WAITING;
        }
    }

    /**
     * Opens a new screen that is not a rejoin, so its status starts at NONE and method_25426 sends
     * the queue request. A null client does nothing.
     */
    public static void openQueue(class_310 client, class_437 parent, String matchCode) {
        if (client != null) {
            client.method_1507(new MatchRoomScreen(parent, matchCode, false));
        }
    }

    /**
     * A rejoin starts at IDLE, which skips the p$queue emit in method_25426. Any other open starts
     * at NONE, so the first init sends the request.
     */
    public MatchRoomScreen(class_437 parent, String targetMatchCode, boolean rejoin) {
        super(parent, new class_2588("projectelo.title.match_room"));
        this.targetMatchCode = targetMatchCode == null ? "" : targetMatchCode;
        roomStatus = rejoin ? RoomStatus.IDLE : RoomStatus.NONE;
    }

    /**
     * Builds every page each time the screen is initialised. The queue request is sent only while
     * the status is NONE, and the status is set to FINDING first, so a later re-init of the same
     * screen does not queue again. initTabButtons has to run before the option pages, because each
     * of them adds the shared tabButtons list.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        if (roomStatus == RoomStatus.NONE) {
            roomStatus = RoomStatus.FINDING;
            // Sends the private match type ID, the requested code (empty when none was given) and
            // 0.
            LocalRankedSimulator.getInstance().emit("p$queue", MatchType.PRIVATE.getID(), this.targetMatchCode, 0);
        }
        this.getPagination().setAlwaysVisibleSelects(false);
        this.initLoadingPage();
        this.initTabButtons();
        this.initMemberListPage();
        this.initOptionsPage();
        this.initRulesPage();
        this.initMiscPage();
        this.initCategoryPage();
        this.initJoinRequestPage();
        this.initSeedPage();
        this.initPresetPage();
        this.initGameModePage();
        this.initBotPage();
    }

    /**
     * Escape on any option page (page 2 or higher) goes back to the member list through
     * closeOption, which also sends the edits, and reports the key as handled. On pages 0 and 1
     * the key goes to the parent handler, which can reach this class's close logic.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && this.getPagination().getCurrentPage() >= 2) {
            this.closeOption();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Shared by Escape and the Done tab. It switches to page 1 first and then pushes the match's
     * edited options with PrivateRoomSync.emitEditRoom; with no match, nothing is sent.
     */
    private void closeOption() {
        this.setPaginationPage(1);
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(PrivateRoomSync::emitEditRoom);
    }

    /**
     * Refreshes the player Elo ranks even when the list widget does not exist yet. When the widget
     * exists, it also sets the match's update mark with markAsUpdate(true), which the tick handler
     * reads as one of its rebuild triggers, and then rebuilds the list right away. With no match
     * it does nothing.
     */
    public void refreshFromMatch() {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            MatchFlowHandlers.refreshMatchPlayerEloRanks(match);
            if (memberListWidget != null) {
                match.markAsUpdate(true);
                memberListWidget.updatePlayers(match);
            }
        });
    }

    /**
     * Per-tick upkeep. It ticks the text fields and option lists, refreshes the join-request list
     * only on page 6, updates the join-request buttons and counts down lastToggleRequestMode. It
     * also rebuilds the member list whenever the match reports a change.
     */
    @Override
    public void method_25393() {
        super.method_25393();
        if (chatField != null) {
            chatField.method_1865();
        }
        if (maxPlayersField != null) {
            maxPlayersField.method_1865();
        }
        if (overworldSeedField != null) {
            overworldSeedField.method_1865();
        }
        if (netherSeedField != null) {
            netherSeedField.method_1865();
        }
        if (theEndSeedField != null) {
            theEndSeedField.method_1865();
        }
        if (rulesListWidget != null) {
            rulesListWidget.tickEntries();
        }
        if (miscListWidget != null) {
            miscListWidget.tickEntries();
        }
        // The request list is rebuilt every tick only while page 6 is open. On other pages it is
        // left alone until the page-change listener refreshes it on entry.
        if (joinRequestListWidget != null && this.getPagination().getCurrentPage() == 6) {
            joinRequestListWidget.refresh(MCSRRankedSimulatorClient.getOnlineMatch().orElse(null));
        }
        // The accept-all label carries the current entry count. Both join-request buttons need the
        // join-request permission and an expired countdown, and accept-all also needs at least one
        // entry. For example, 3 entries, the permission and a countdown of 0 give an active button
        // labelled with 3.
        if (joinRequestAcceptAllButton != null && joinRequestListWidget != null) {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                joinRequestAcceptAllButton.method_25355(new class_2588(
                    "projectelo.button.accept_all_requests", joinRequestListWidget.method_25396().size()));
                boolean canReq = match.checkPermission(PlayerPermission::isJoinRequest, false);
                joinRequestAcceptAllButton.field_22763 = canReq && lastToggleRequestMode == 0
                    && !joinRequestListWidget.method_25396().isEmpty();
                if (joinRequestModeButton != null) {
                    joinRequestModeButton.field_22763 = canReq && lastToggleRequestMode == 0;
                }
            });
        }
        // Counts down once per tick. On the tick it reaches 0, the mode button is set from the
        // permission alone, so it comes back on that same tick rather than waiting for the block
        // above on the next one.
        if (lastToggleRequestMode > 0) {
            lastToggleRequestMode--;
            if (lastToggleRequestMode == 0 && joinRequestModeButton != null) {
                MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match ->
                    joinRequestModeButton.field_22763 = match.checkPermission(PlayerPermission::isJoinRequest, false));
            }
        }
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            List<OnlinePlayer> players = match.getPlayers();
            // Three triggers cause a rebuild: the cached count differs from the live player count,
            // the widget's entry count disagrees with it, or the match reports an update. Any
            // rebuild sets the shared status to IDLE.
            if (memberListWidget != null && (currentMemberCount != players.size()
                || players.size() != memberListWidget.getEntryCount() || match.markAsUpdate())) {
                currentMemberCount = players.size();
                memberListWidget.updatePlayers(match);
                roomStatus = RoomStatus.IDLE;
            }
            // While a match exists, page 0 is always left for page 1, so the loading page only
            // stays up when there is no match.
            if (this.getPagination().getCurrentPage() == 0) {
                this.setPaginationPage(1);
            }
        });
    }

    /**
     * Corrects the page before drawing and draws nothing while field_22787 is null. Once a match
     * exists it leaves the loading page. It sets the seed tab's field_22763 from the match
     * options. On any option page it drops a player who can no longer manage the match back to
     * page 0.
     */
    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        if (field_22787 == null) {
            return;
        }

        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            if (this.getPagination().getCurrentPage() == 0) {
                this.setPaginationPage(1);
            }
        });

        // Skipped on page 7, so the seed tab's state stays fixed while the seed page itself is
        // open.
        if (this.getPagination().getCurrentPage() != 7) {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                // The seed tab is active only when the room has no set seed and the FILTERED_SEED
                // flag is off.
                if (seedTabButton != null) {
                    seedTabButton.field_22763 = !match.getOption().isSetSeed()
                        && !match.getOption().getFlag().isEnableFlag(MatchFlag.Type.FILTERED_SEED);
                }
            });
        }

        // A player who loses manage rights on an option page is sent to page 0. Since a match
        // exists, the next render or tick moves them on to page 1.
        if (this.getPagination().getCurrentPage() > 1) {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                if (match.canManage() == false) {
                    this.setPaginationPage(0);
                }
            });
        }

        this.renderRankedFrame(ms, mouseX, mouseY, delta);
    }

    /**
     * Resets the shared status to NONE and calls the parent close directly. This skips this
     * class's method_25419 override, so no further p$leave is emitted.
     */
    public void closeAfterLeave() {
        roomStatus = RoomStatus.NONE;
        super.method_25419();
    }

    /**
     * Page 0 shows the room message, a loading indicator and the title. The cancel button starts
     * with field_22764 false, and the render callback recomputes it every frame, so it shows only
     * while the status is WAITING.
     */
    private void initLoadingPage() {
        loadingCancelButton = new class_4185(this.field_22789 / 2 - 75, this.field_22790 / 2 + 60, 150, 20,
            RankedScreenTexts.CANCEL.text(), b -> {
                // Clears the button's field_22763 before emitting p$req_cancel, the same order the
                // leave and start buttons use.
                b.field_22763 = false;
                LocalRankedSimulator.getInstance().emit("p$req_cancel");
            });
        loadingCancelButton.field_22764 = false;
        addPageElement(0, loadingCancelButton);
        this.getPagination().setRenderPage(0, (matrices, mx, my, d) -> {
            drawCenteredTextWithShadow(matrices, field_22793, getRoomMessage(), field_22789 / 2, field_22790 / 2 - 6, 0xFFFFFF);
            renderLoadingText(matrices, field_22789 / 2, field_22790 / 2 + 5);
            drawTitleText(matrices, field_22789 / 2);
            loadingCancelButton.field_22764 = roomStatus == RoomStatus.WAITING;
        });
    }

    /**
     * Creates the tabs 26 pixels apart from y 0 to 182, plus a Done button 26 pixels above the
     * bottom edge. The list is cleared first, so a re-init does not double the tabs. On-screen
     * order is not page order: seed (7) comes before game mode (10) and bot (11), and preset (8)
     * is last.
     */
    private void initTabButtons() {
        tabButtons.clear();
        this.registerOptionTab(2, 0, "projectelo.button.options");
        this.registerOptionTab(3, 26, "projectelo.button.rules");
        this.registerOptionTab(4, 52, "projectelo.text.misc");
        this.registerOptionTab(5, 78, "projectelo.button.category");
        this.seedTabButton = this.registerOptionTab(7, 104, "projectelo.text.match.seed");
        this.registerOptionTab(10, 130, "projectelo.button.gameMode");
        this.registerOptionTab(11, 156, "projectelo.button.bot");
        this.registerOptionTab(8, 182, "projectelo.button.preset");
        // The export page (9) shares the preset tab button
        this.getPagination().setPageSelectButton(9, this.getPagination().getPageSelectButton(8));

        // Done is not registered as a page tab; its only action is closeOption.
        this.tabButtons.add(new FreeSizeButtonWidget(0, this.field_22790 - 26, 80, 26,
            RankedScreenTexts.DONE.text(), b -> closeOption()));
    }

    /**
     * Adds every shared tab widget to the given page. This happens for pages 2 to 5 and 7 to 11;
     * page 6 gets its own cancel button instead.
     */
    private void addOptionTabsToPage(int page) {
        for (class_339 tab : tabButtons) {
            this.addPageElement(page, tab);
        }
    }

    /**
     * Builds an 80x26 button at the left edge that jumps to the given page, records it in
     * tabButtons and registers it with registerPageTab. The button is returned so the caller can
     * keep it, as the seed tab does.
     */
    private FreeSizeButtonWidget registerOptionTab(int page, int y, String key) {
        FreeSizeButtonWidget btn = new FreeSizeButtonWidget(0, y, 80, 26,
            new class_2588(key), b -> this.setPaginationPage(page));
        this.tabButtons.add(btn);
        this.registerPageTab(page, btn);
        return btn;
    }

    /**
     * Page 1 holds the member list, chat, the match-code controls, the join-request and replay
     * icons, and the leave, start, options and ready buttons. Start, options and ready start with
     * field_22764 false, and the page's pre-render sets them again every frame.
     */
    private void initMemberListPage() {
        memberListWidget = new MatchRoomMemberListWidget(field_22787, this, null);
        addPageElement(1, memberListWidget);

        // Has an empty label, because the render callback draws its icon itself. A click flips the
        // match's chat-disabled flag on the local match object.
        chatDisableButton = new FreeSizeButtonWidget(9, this.field_22790 - 55, 20, 20, class_2585.field_24366, b ->
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> m.setChatDisabled(!m.isChatDisabled())));
        addPageElement(1, chatDisableButton);

        // Width is 35% of the screen (half the width times 0.7). On a 610-pixel-wide screen that
        // is 305 * 0.7 = 213.5, cut to 213.
        chatField = new MatchChatWidget(this.field_22793, 10, this.field_22790 - 27,
            (int) (this.field_22789 / 2.0 * 0.7), this);
        addPageElement(1, chatField);

        leaveButton = new class_4185(this.field_22789 - 130, this.field_22790 - 30, 120, 20,
            new class_2588("projectelo.button.leave_room"), b -> {
                // A click less than 500 ms after the last accepted one is ignored. An accepted
                // click clears field_22763 and sets tryLeaveRoom, so the pre-render keeps the
                // button off, and then emits p$leave.
                long now = System.currentTimeMillis();
                if (now - lastLeaveClickMs < 500L) {
                    return;
                }
                lastLeaveClickMs = now;
                b.field_22763 = false;
                tryLeaveRoom = true;
                LocalRankedSimulator.getInstance().emit("p$leave");
            });

        // Only a manager can start. A click clears field_22763 on start, options and ready
        // together, so no option edit or ready toggle can follow the p$start emit. Start and
        // options share one 120-pixel row as two 58-pixel halves.
        startButton = new class_4185(this.field_22789 - 130, this.field_22790 - 55, 58, 20,
            new class_2588("projectelo.button.start"), b ->
                MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                    if (match.canManage()) {
                        b.field_22763 = false;
                        optionButton.field_22763 = false;
                        readyButton.field_22763 = false;
                        LocalRankedSimulator.getInstance().emit("p$start");
                    }
                }));
        startButton.field_22764 = false;

        optionButton = new class_4185(this.field_22789 - 68, this.field_22790 - 55, 58, 20,
            new class_2588("projectelo.button.options"), b -> this.setPaginationPage(2));
        optionButton.field_22764 = false;

        // Takes the same row as start and options at the full 120-pixel width; the pre-render
        // shows one set or the other. For a player who cannot manage, a click flips the local
        // player's ready state on the match first, then emits p$ready with the new value.
        readyButton = new class_4185(this.field_22789 - 130, this.field_22790 - 55, 120, 20,
            new class_2588("projectelo.button.ready"), b ->
                MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                    if (!match.canManage()) {
                        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
                        boolean next = !match.hasPlayerReady(local);
                        match.setPlayerReady(local, next);
                        LocalRankedSimulator.getInstance().emit("p$ready", next);
                    }
                }));
        readyButton.field_22764 = false;

        copyMatchCodeButton = new class_4185(this.field_22789 / 2 - 42, 28, 40, 20,
            new class_2588("projectelo.button.copy"), b -> copyMatchCode());
        addPageElement(1, copyMatchCodeButton);
        toggleMatchCodeButton = new class_4185(this.field_22789 / 2 + 2, 28, 40, 20,
            new class_2588("projectelo.button.toggle"), b -> matchCodeVisible = !matchCodeVisible);
        addPageElement(1, toggleMatchCodeButton);
        // Placed 20 pixels left of the copy button and 4 pixels lower. It opens page 6 and starts
        // hidden; the pre-render shows it only to managers outside preparation.
        joinRequestButton = new FreeSizeTexturedButtonWidget(copyMatchCodeButton.field_22760 - 20,
            copyMatchCodeButton.field_22761 + 4, 15, 12, 182, 24, 15, 12,
            class_4185.field_22757, 256, 256, b -> this.setPaginationPage(6));
        joinRequestButton.setHoveredOffset(-16, 0);
        joinRequestButton.field_22764 = false;
        addPageElement(1, joinRequestButton);
        // Placed 5 pixels right of the toggle button, and its click does nothing. For hosts, the
        // render callback draws its icon and shows the replay tooltip.
        replayIndicator = new FreeSizeTexturedButtonWidget(toggleMatchCodeButton.field_22760
            + toggleMatchCodeButton.method_25368() + 5, toggleMatchCodeButton.field_22761 + 3, 15, 15, 182, 24,
            0, 0, class_4185.field_22757, 256, 256, b -> {});
        addPageElement(1, replayIndicator);
        addPageElement(1, leaveButton);
        addPageElement(1, startButton);
        addPageElement(1, optionButton);
        addPageElement(1, readyButton);

        // Hides start, options and ready every frame, then shows the right ones. Managers outside
        // preparation get start and options, with start active only when isReadyToStart holds.
        // Other players get ready, but only when the READY_TOGGLE flag is on.
        this.getPagination().setPreRenderPage(1, (matrices, mx, my, d) ->
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                optionButton.field_22764 = false;
                startButton.field_22764 = false;
                readyButton.field_22764 = false;
                if (match.canManage()) {
                    boolean preparing = match.getStatus().isPreparing();
                    startButton.field_22764 = !preparing;
                    startButton.field_22763 = match.isReadyToStart() && !preparing;
                    optionButton.field_22764 = !preparing;
                    // Hovering start with fewer than 2 non-spectator players, and without the
                    // single-play permission, adds a red tooltip. The button's active state itself
                    // does not depend on this check.
                    if (startButton.method_25367() && match.getPlayersExcludeSpectator().size() < 2
                        && !PlayerPermission.canPrivateRoomSinglePlay()) {
                        this.addOverlay(new TooltipOverlay.Builder()
                            .setText(new class_2588("projectelo.text.available_tier.single_play")
                                .method_27692(class_124.field_1061)).build(this));
                    }
                } else if (match.getOption().getFlag().isEnableFlag(MatchFlag.Type.READY_TOGGLE)) {
                    class_2561 readyText = new class_2588("projectelo.button.ready");
                    if (match.hasPlayerReady(MCSRRankedSimulatorClient.LOCAL_PLAYER)) {
                        // A ready player sees the label with a trailing "!" in field_1060 and
                        // field_1067 formatting.
                        readyText = readyText.method_27662().method_27693("!")
                            .method_27695(new class_124[]{class_124.field_1060, class_124.field_1067});
                    }
                    readyButton.method_25355(readyText);
                    readyButton.field_22764 = true;
                }
                // Leave stays inactive during preparation and after a leave has been asked for.
                leaveButton.field_22763 = !match.getStatus().isPreparing() && !tryLeaveRoom;
                joinRequestButton.field_22764 = match.canManage() && !match.getStatus().isPreparing();
            }));
        this.getPagination().setRenderPage(1, (matrices, mx, my, d) ->
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                // A "!" over the join-request icon marks new requests; the flag comes from the
                // request list widget.
                if (joinRequestListWidget != null && joinRequestListWidget.hasNewRequest()) {
                    RenderUtils.drawOutlineText(this.field_22793, matrices,
                        new class_2585("!").method_27695(new class_124[]{class_124.field_1067, class_124.field_1065}),
                        joinRequestButton.field_22760, joinRequestButton.field_22761);
                }
                // The replay icon is active when the non-spectator count lies between the match's
                // minimum and maximum replay limits, both inclusive. With minimum 2 and maximum 4,
                // 3 players gives the active icon at u 192, while 5 players gives u 224. The
                // tooltip colours each limit line by the same two checks.
                if (match.isHost() && replayIndicator != null && this.field_22787 != null) {
                    int playerCount = match.getPlayersExcludeSpectator().size();
                    int minReplayLimit = match.getMinPrivateRoomReplayLimit();
                    int maxReplayLimit = match.getMaxPrivateRoomReplayLimit();
                    boolean activated = maxReplayLimit >= playerCount && playerCount >= minReplayLimit;
                    this.field_22787.method_1531().method_22813(class_4185.field_22757);
                    class_332.method_25293(matrices, replayIndicator.field_22760, replayIndicator.field_22761, 15, 15,
                        activated ? 192.0F : 224.0F, 0.0F, 15, 15, 256, 256);
                    if (replayIndicator.method_25367()) {
                        List<class_5348> replayTips = this.field_22793.method_1728(
                            new class_2588("projectelo.tooltip.private_room_replay")
                                .method_27693("\n- ").method_10852(new class_2588("projectelo.tooltip.players_at_least",
                                    minReplayLimit, playerCount).method_27692(playerCount >= minReplayLimit ? class_124.field_1060 : class_124.field_1061))
                                .method_27693("\n- ").method_10852(new class_2588("projectelo.tooltip.players_limit",
                                    maxReplayLimit, playerCount).method_27692(maxReplayLimit >= playerCount ? class_124.field_1060 : class_124.field_1061))
                                .method_27693("\n").method_10852(new class_2588("projectelo.tooltip.check_store_page").method_27692(class_124.field_1080)),
                            (int) (this.field_22789 * 0.8F));
                        this.addOverlay(new TooltipOverlay.Builder().setTexts(replayTips).build(this));
                    }
                }
                // Hover tooltips for the copy and toggle buttons, and for the join-request icon
                // only while that icon is shown.
                if (copyMatchCodeButton != null && copyMatchCodeButton.method_25367()) {
                    this.addOverlay(new TooltipOverlay.Builder().setText(
                        new class_2588("projectelo.tooltip.copy_match_code")).build(this));
                }
                if (toggleMatchCodeButton != null && toggleMatchCodeButton.method_25367()) {
                    this.addOverlay(new TooltipOverlay.Builder().setText(
                        new class_2588("projectelo.tooltip.toggle_match_code_visibility")).build(this));
                }
                if (joinRequestButton != null && joinRequestButton.field_22764 && joinRequestButton.method_25367()) {
                    this.addOverlay(new TooltipOverlay.Builder()
                        .setText(new class_2588("projectelo.title.pending_join_requests")).build(this));
                }
                // The chat icon comes from the GUI atlas at u 32 while chat is enabled and u 48
                // while it is disabled. It is drawn at half brightness when the button's
                // field_22763 is false. The colour is set back to full white afterwards, so later
                // drawing is not tinted.
                if (chatDisableButton != null && this.field_22787 != null) {
                    boolean editable = !match.isChatDisabled();
                    this.field_22787.method_1531().method_22813(GuiIdentifiers.DEFAULT_GUI);
                    RenderSystem.pushMatrix();
                    if (!chatDisableButton.field_22763) {
                        RenderSystem.color4f(0.5f, 0.5f, 0.5f, 1.0f);
                    }
                    TextureUtils.drawGuiAtlas(matrices, chatDisableButton.field_22760 + 2, chatDisableButton.field_22761 + 2, 16,
                        editable ? 32.0f : 48.0f, 0.0f);
                    RenderSystem.popMatrix();
                    RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);
                }
                drawCenteredTextWithShadow(matrices, field_22793, buildPrivateRoomHeaderText(match),
                    this.field_22789 / 2, 17, 0xFFFFFF);
                int spectators = match.getSpectators().size();
                int matchPlayers = match.getPlayersExcludeSpectator().size();
                boolean isSpectator = MCSRRankedSimulatorClient.LOCAL_PLAYER != null
                    && MCSRRankedSimulatorClient.LOCAL_PLAYER.isSpectator();
                // Managers outside preparation see the ready tally (when READY_TOGGLE is on) or a
                // loading indicator, and then the player line. Everyone else, and managers during
                // preparation, see the loading indicator and the room message, which shows the
                // start countdown while preparing.
                if (match.canManage() && !match.getStatus().isPreparing()) {
                    if (match.canManage() || isSpectator) {
                        if (match.canManage() && match.getOption().getFlag().isEnableFlag(MatchFlag.Type.READY_TOGGLE)) {
                            // The ready target is the non-spectator count minus the co-hosts minus
                            // one. With 6 players and 1 co-host that is 6 - 1 - 1 = 4, while
                            // readyCount counts every non-spectator marked ready.
                            int maxReady = matchPlayers - match.getCoHostList().size() - 1;
                            int readyCount = 0;
                            for (OnlinePlayer p : match.getPlayersExcludeSpectator()) {
                                if (match.hasPlayerReady(p)) {
                                    readyCount++;
                                }
                            }
                            drawCenteredTextWithShadow(matrices, field_22793, new class_2588("projectelo.button.ready")
                                .method_27693(": ").method_10852(new class_2585(String.valueOf(readyCount)).method_27692(class_124.field_1065))
                                .method_27693("/")
                                .method_10852(new class_2585(String.valueOf(maxReady)).method_27692(class_124.field_1077)),
                                this.field_22789 / 2, this.field_22790 - 40, 0xFFFFFF);
                        } else {
                            renderLoadingText(matrices, this.field_22789 / 2, this.field_22790 - 40);
                        }
                        class_5250 playerLine = new class_2588("projectelo.text.match.match_players").method_27693(": ");
                        // Spectators are shown before the players only when there are any. That
                        // gives 2/5/8 for 2 spectators, 5 players and a maximum of 8, or just 5/8
                        // with no spectators.
                        if (spectators > 0) {
                            playerLine.method_10852(new class_2585(spectators + "/").method_27692(class_124.field_1077));
                        }
                        playerLine.method_10852(new class_2585(String.valueOf(matchPlayers)).method_27692(class_124.field_1065)).method_27693("/")
                            .method_10852(new class_2585(String.valueOf(match.getMaxPlayers())).method_27692(class_124.field_1077));
                        drawCenteredTextWithShadow(matrices, field_22793, playerLine, this.field_22789 / 2, this.field_22790 - 50, 0xFFFFFF);
                    }
                } else {
                    renderLoadingText(matrices, this.field_22789 / 2, this.field_22790 - 40);
                    drawCenteredTextWithShadow(matrices, field_22793, getRoomMessage(), this.field_22789 / 2, this.field_22790 - 50, 0xFFFFFF);
                }
                drawTitleText(matrices, this.field_22789 / 2);
            }));
    }

    /**
     * Page 2 edits max players, the completion percentage and the four seed strings. Each field
     * writes into the current match's option as its text changes, and the page-change listener
     * reloads all of them from the match whenever the page opens.
     */
    private void initOptionsPage() {
        addOptionTabsToPage(2);
        class_2561 maxPlayersText = new class_2588("projectelo.text.private_room_max_players").method_11020()
            .method_27693(": ").method_27692(class_124.field_1080);
        int maxPlayersTextWidth = this.field_22793.method_27525(maxPlayersText);
        // Centres the label and field pair using (screen width + label width + 86 - 30) / 2, where
        // 30 is the field width. With a width of 400 and a 90-pixel label: (400 + 90 + 86 - 30) /
        // 2 = 273.
        int maxPlayersFieldX = (this.field_22789 + maxPlayersTextWidth + 86 - 30) / 2;
        maxPlayersField = narrowNumberField(maxPlayersFieldX, 28, 3,
            text -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                try {
                    int v = Integer.parseInt(text);
                    // A leading zero is removed by writing the text back without its first
                    // character.
                    if (text.startsWith("0") && text.length() > 1) {
                        maxPlayersField.method_1852(text.substring(1));
                    }
                    int cap = match.getPermissionMaxPlayers();
                    // 0, or any value above the match's permission cap, is replaced by the cap and
                    // written back. With a cap of 8, input 12 becomes 8. Empty text fails to parse
                    // and stores 0 as the manual maximum.
                    if (v == 0 || v > cap) {
                        v = cap;
                        maxPlayersField.method_1852(String.valueOf(v));
                    }
                    match.getOption().setManualMaxPlayers(v);
                } catch (NumberFormatException e) {
                    match.getOption().setManualMaxPlayers(0);
                }
            }));
        addPageElement(2, maxPlayersField);
        class_2561 completionsText = new class_2588("projectelo.text.completion_percentage").method_11020()
            .method_27693(": ").method_27692(class_124.field_1080);
        int completionsTextWidth = this.field_22793.method_27525(completionsText);
        int completionsFieldX = (this.field_22789 + completionsTextWidth + 86 - 30) / 2;
        completionsField = narrowNumberField(completionsFieldX, 48, 3,
            text -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                try {
                    // The stored value is clamped to 0..100, and empty text stores 0.
                    int v = Integer.parseInt(text);
                    if (text.startsWith("0") && text.length() > 1) {
                        completionsField.method_1852(text.substring(1));
                    }
                    match.getOption().setCompletions(Math.min(100, Math.max(0, v)));
                } catch (NumberFormatException e) {
                    match.getOption().setCompletions(0);
                }
            }));
        // Replaces the digits-only predicate set by narrowNumberField, so this field accepts only
        // empty text or whole numbers from 0 to 100.
        completionsField.method_1890(s -> {
            if (s.isEmpty()) return true;
            try {
                int v = Integer.parseInt(s);
                return v >= 0 && v <= 100;
            } catch (NumberFormatException e) {
                return false;
            }
        });
        addPageElement(2, completionsField);
        class_2561 overworldSeedText = seedLabelText("projectelo.dim.overworld");
        int overworldSeedTextWidth = this.field_22793.method_27525(overworldSeedText);
        class_2561 netherSeedText = seedLabelText("projectelo.dim.nether");
        int netherSeedTextWidth = this.field_22793.method_27525(netherSeedText);
        class_2561 theEndSeedText = seedLabelText("projectelo.dim.the_end");
        int theEndSeedTextWidth = this.field_22793.method_27525(theEndSeedText);
        class_2561 rngSeedText = new class_2585("RNG Seed: ").method_27692(class_124.field_1080);
        int rngSeedTextWidth = this.field_22793.method_27525(rngSeedText);
        int seedFieldWidth = 140;
        // All four seed labels share one offset based on the widest label, so the fields line up
        // in one column.
        int maxSeedTextWidth = Math.max(overworldSeedTextWidth, Math.max(netherSeedTextWidth,
            Math.max(theEndSeedTextWidth, rngSeedTextWidth)));
        // With a width of 400 and a widest label of 120: (400 + 120 + 86 - 140) / 2 = 233.
        int seedFieldX = (this.field_22789 + maxSeedTextWidth + 86 - seedFieldWidth) / 2;
        overworldSeedField = seedField(seedFieldX, 119,
            s -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> m.getOption().setOverworldSeed(s)));
        addPageElement(2, overworldSeedField);
        netherSeedField = seedField(seedFieldX, 139,
            s -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> m.getOption().setNetherSeed(s)));
        addPageElement(2, netherSeedField);
        theEndSeedField = seedField(seedFieldX, 159,
            s -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> m.getOption().setTheEndSeed(s)));
        addPageElement(2, theEndSeedField);

        rngSeedField = seedField(seedFieldX, 179,
            s -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> m.getOption().setRngSeed(s)));
        addPageElement(2, rngSeedField);
        // Applies only when a match and LAST_MATCH_OPTION both exist. It replaces the match's
        // options with a copy and then runs refreshFromMatch. The button clears its own
        // field_22763 after any click, and only the page-change listener turns it back on, and
        // only while LAST_MATCH_OPTION is set.
        loadOptionsButton = new class_4185((this.field_22789 + 80) / 2 - 100, this.field_22790 - 30, 200, 20,
            new class_2588("projectelo.button.load_all_from_match"), b -> {
                if (MCSRRankedSimulatorClient.getOnlineMatch().isPresent()
                    && MCSRRankedSimulatorClient.LAST_MATCH_OPTION != null) {
                    MCSRRankedSimulatorClient.getOnlineMatch().get().setOption(MCSRRankedSimulatorClient.LAST_MATCH_OPTION.copy());
                    refreshFromMatch();
                }
                b.field_22763 = false;
            });
        addPageElement(2, loadOptionsButton);
        // Runs on entering page 2 and reloads every field from the match, showing null seeds as
        // empty text.
        this.getPagination().setPageChangeListener(2, () ->
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                if (loadOptionsButton != null) {
                    loadOptionsButton.field_22763 = MCSRRankedSimulatorClient.LAST_MATCH_OPTION != null;
                }
                maxPlayersField.method_1852(String.valueOf(match.getMaxPlayers()));
                completionsField.method_1852(String.valueOf(match.getOption().getCompletions()));
                overworldSeedField.method_1852(nullToEmpty(match.getOption().getOverworldSeed()));
                netherSeedField.method_1852(nullToEmpty(match.getOption().getNetherSeed()));
                theEndSeedField.method_1852(nullToEmpty(match.getOption().getTheEndSeed()));
                rngSeedField.method_1852(nullToEmpty(match.getOption().getRngSeed()));
            }));

        this.getPagination().setRenderPage(2, (matrices, mx, my, d)
            -> renderOptionsPage(matrices, mx, my, maxPlayersText, maxPlayersTextWidth, completionsText,
            completionsTextWidth, overworldSeedText, netherSeedText, theEndSeedText, rngSeedText, maxSeedTextWidth));
    }

    private class_2561 seedLabelText(String dimensionKey) {
        return new class_2588("projectelo.text.insert_seed").method_11020().method_27693(" (")
            .method_10852(new class_2588(dimensionKey)).method_27693("): ").method_27692(class_124.field_1080);
    }

    /**
     * Draws the completion description and the labels. The description keys switch from set 1 to
     * set 2 once completions is above 0: 0 uses description.1.1, and 50 uses description.2.1 with
     * 50 as its argument. Each label sits 8 pixels left of its field, and the seed labels all
     * start at the same x because they share the widest width.
     */
    private void renderOptionsPage(class_4587 matrices, int mouseX, int mouseY,
            class_2561 maxPlayersText, int maxPlayersTextWidth,
            class_2561 completionsText, int completionsTextWidth,
            class_2561 overworldSeedText, class_2561 netherSeedText,
            class_2561 theEndSeedText, class_2561 rngSeedText, int maxSeedTextWidth) {
        int completions = MCSRRankedSimulatorClient.getOnlineMatch().map(m -> m.getOption().getCompletions()).orElse(0);
        int descIndex = completions == 0 ? 1 : 2;
        int centerX = (this.field_22789 + 80) / 2;
        drawCenteredTextWithShadow(matrices, field_22793,
            new class_2588("projectelo.text.completion_percentage.description." + descIndex + ".1", completions)
                .method_27692(class_124.field_1060),
            centerX, completionsField.field_22761 + 20, 0xFFFFFF);
        drawCenteredTextWithShadow(matrices, field_22793,
            new class_2588("projectelo.text.completion_percentage.description." + descIndex + ".2")
                .method_27692(class_124.field_1080),
            centerX, completionsField.field_22761 + 30, 0xFFFFFF);
        drawCenteredTextWithShadow(matrices, field_22793,
            new class_2588("projectelo.text.completion_percentage.description.0"),
            centerX, completionsField.field_22761 + 44, 0xFFFFFF);
        class_327 tr = this.field_22793;
        tr.method_27517(matrices, maxPlayersText, maxPlayersField.field_22760 - maxPlayersTextWidth - 8, maxPlayersField.field_22761 + 3, 0xFFFFFF);
        tr.method_27517(matrices, completionsText, completionsField.field_22760 - completionsTextWidth - 8, completionsField.field_22761 + 3, 0xFFFFFF);
        tr.method_27517(matrices, overworldSeedText, overworldSeedField.field_22760 - maxSeedTextWidth - 8, overworldSeedField.field_22761 + 3, 0xFFFFFF);
        tr.method_27517(matrices, netherSeedText, netherSeedField.field_22760 - maxSeedTextWidth - 8, netherSeedField.field_22761 + 3, 0xFFFFFF);
        tr.method_27517(matrices, theEndSeedText, theEndSeedField.field_22760 - maxSeedTextWidth - 8, theEndSeedField.field_22761 + 3, 0xFFFFFF);
        tr.method_27517(matrices, rngSeedText, rngSeedField.field_22760 - maxSeedTextWidth - 8, rngSeedField.field_22761 + 3, 0xFFFFFF);
        drawTitleText(matrices, centerX);
    }

    /**
     * Creates a 30-pixel-wide field with the given length limit and a digits-only predicate, and
     * registers onChange as its change listener.
     */
    private class_342 narrowNumberField(int x, int y, int maxLen, Consumer<String> onChange) {
        class_342 field = new class_342(this.field_22793, x, y, 30, 20, class_2585.field_24366);
        field.method_1880(maxLen);
        field.method_1890(s -> s.isEmpty() || s.matches("\\d+"));
        field.method_1863(onChange);
        return field;
    }

    /**
     * Creates a 140-wide field limited to 32 characters. Its listener shows "..." as the
     * suggestion only while the field is empty, then passes the text on.
     */
    private class_342 seedField(int x, int y, Consumer<String> onChange) {
        class_342 field = new class_342(this.field_22793, x, y, 140, 20, class_2585.field_24366);
        field.method_1880(32);
        field.method_1863(text -> {
            field.method_1887(text.isEmpty() ? "..." : "");
            onChange.accept(text);
        });
        return field;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Formats seconds with TimeFormatUtils and drops everything from the first dot, so any
     * fractional part disappears; text without a dot is kept whole.
     */
    private static class_2561 formatLimitSeconds(int seconds) {
        String formatted = TimeFormatUtils.timeToStringFormat(seconds * 1000L);
        int dot = formatted.indexOf('.');
        return new class_2585(dot >= 0 ? formatted.substring(0, dot) : formatted);
    }

    /**
     * Pages 3 and 4 use MatchOptionListWidget with a different boolean (true here). On each entry
     * the list scrolls to the top and rebuilds from the current match, because the match given at
     * construction may be null.
     */
    private void initRulesPage() {
        rulesListWidget = new MatchOptionListWidget(field_22787, this,
            MCSRRankedSimulatorClient.getOnlineMatch().orElse(null), true);
        addPageElement(3, rulesListWidget);
        addOptionTabsToPage(3);
        this.getPagination().setPageChangeListener(3, () -> {
            rulesListWidget.method_25307(0.0);
            rulesListWidget.updateEntries(MCSRRankedSimulatorClient.getOnlineMatch().orElse(null));
        });
        this.getPagination().setRenderPage(3, (matrices, mx, my, d) -> {
            renderOptionListTooltip(rulesListWidget, mx, my, false);
            drawTitleText(matrices, (this.field_22789 + 80) / 2);
        });
    }

    private void initMiscPage() {
        miscListWidget = new MatchOptionListWidget(field_22787, this,
            MCSRRankedSimulatorClient.getOnlineMatch().orElse(null), false);
        addPageElement(4, miscListWidget);
        addOptionTabsToPage(4);
        this.getPagination().setPageChangeListener(4, () -> {
            miscListWidget.method_25307(0.0);
            miscListWidget.updateEntries(MCSRRankedSimulatorClient.getOnlineMatch().orElse(null));
        });
        this.getPagination().setRenderPage(4, (matrices, mx, my, d) -> {
            renderOptionListTooltip(miscListWidget, mx, my, true);
            drawTitleText(matrices, (this.field_22789 + 80) / 2);
        });
    }

    /**
     * Shows a tooltip only when the hovered entry is a ToolTipEntry. The text is wrapped to 80% of
     * the width and placed at one tenth of the width, starting 10 pixels higher for each line; 3
     * lines on a 240-high screen start at y 210. The misc page turns off the first-line padding,
     * and the rules page uses 6 pixels.
     */
    private void renderOptionListTooltip(MatchOptionListWidget widget, int mouseX, int mouseY, boolean miscPage) {
        if (widget == null) {
            return;
        }
        MatchOptionListWidget.OptionEntry entry = widget.getHoveredEntry(mouseX, mouseY);
        if (entry instanceof MatchOptionListWidget.ToolTipEntry) {
            class_2561 tip = ((MatchOptionListWidget.ToolTipEntry) entry).getTooltip();
            List<class_5348> lines = this.field_22793.method_1728(tip, (int) (this.field_22789 * 0.8));
            TooltipOverlay.Builder builder = new TooltipOverlay.Builder().setTexts(lines)
                .setPosition(this.field_22789 / 10, this.field_22790 - lines.size() * 10)
                .setWrapWidth((int) (this.field_22789 * 0.9));
            if (miscPage) {
                builder.disableFirstLinePadding();
            } else {
                builder.setFirstLinePaddingHeight(6);
            }
            this.addOverlay(builder.build(this));
        }
    }

    /**
     * Page 5 reloads the category list from the current match on entry, with the scroll back at
     * the top.
     */
    private void initCategoryPage() {
        categoryListWidget = new MatchCategoryListWidget(field_22787, this);
        addPageElement(5, categoryListWidget);
        addOptionTabsToPage(5);
        this.getPagination().setPageChangeListener(5, () -> {
            categoryListWidget.method_25307(0.0);
            categoryListWidget.updateMatchInfo(MCSRRankedSimulatorClient.getOnlineMatch().orElse(null));
        });
        this.getPagination().setRenderPage(5, (matrices, mx, my, d)
            -> drawTitleText(matrices, (this.field_22789 + 80) / 2));
    }

    /**
     * Page 6 lists pending join requests. It has a cancel button back to page 1, a mode toggle and
     * an accept-all button. Its pre-render adds an entry for each pending player not yet listed,
     * so requests that arrive while the page is open appear without a page change.
     */
    private void initJoinRequestPage() {
        joinRequestListWidget = new MatchJoinRequestListWidget(field_22787, this);
        addPageElement(6, joinRequestListWidget);
        addPageElement(6, new class_4185(this.field_22789 / 2 - 100, this.field_22790 - 25, 200, 20,
            RankedScreenTexts.CANCEL.text(), b -> this.setPaginationPage(1)));

        joinRequestModeButton = new FreeSizeButtonWidget(this.field_22789 / 2 - 152, 26, 150, 20,
            joinRequestModeLabel(), b ->
                MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                    // Flips join-request mode on the local match, emits p$req_toggle with the new
                    // value and relabels. It then starts the 60-tick lock and turns both buttons
                    // off.
                    boolean next = !match.isJoinRequest();
                    match.setJoinRequest(next);
                    LocalRankedSimulator.getInstance().emit("p$req_toggle", next);
                    b.method_25355(joinRequestModeLabel());
                    lastToggleRequestMode = 60;
                    b.field_22763 = false;
                    if (joinRequestAcceptAllButton != null) {
                        joinRequestAcceptAllButton.field_22763 = false;
                    }
                }));
        addPageElement(6, joinRequestModeButton);

        joinRequestAcceptAllButton = new FreeSizeButtonWidget(this.field_22789 / 2 + 2, 26, 150, 20,
            new class_2588("projectelo.button.accept_all_requests", 0),
            b -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
                // Turns both buttons off, accepts every listed request, refreshes the list from
                // the match and starts the same 60-tick lock the mode toggle uses.
                b.field_22763 = false;
                if (joinRequestModeButton != null) {
                    joinRequestModeButton.field_22763 = false;
                }
                if (joinRequestListWidget != null) {
                    joinRequestListWidget.acceptAll();
                    joinRequestListWidget.refresh(m);
                }
                lastToggleRequestMode = 60;
            }));
        addPageElement(6, joinRequestAcceptAllButton);

        this.getPagination().setPreRenderPage(6, (matrices, mx, my, d) ->
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                if (joinRequestListWidget == null) {
                    return;
                }
                for (OnlinePlayer pending : match.getPendingPlayers()) {
                    boolean exists = false;
                    // Matches by UUID, so a pending player already in the list is not added twice.
                    for (MatchJoinRequestListWidget.RequestEntry child : joinRequestListWidget.method_25396()) {
                        if (child.onlinePlayer.getUUID().equals(pending.getUUID())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        joinRequestListWidget.onReceivedRequest(pending);
                    }
                }
            }));
        // On entry, scrolls to the top, rebuilds the list and refreshes the mode label, which the
        // tick handler does not update.
        this.getPagination().setPageChangeListener(6, () -> {
            joinRequestListWidget.method_25307(0.0);
            joinRequestListWidget.refresh(MCSRRankedSimulatorClient.getOnlineMatch().orElse(null));
            if (joinRequestModeButton != null) {
                joinRequestModeButton.method_25355(joinRequestModeLabel());
            }
        });
        this.getPagination().setRenderPage(6, (matrices, mx, my, d)
            -> drawCenteredTextWithShadow(matrices, new class_2588("projectelo.title.pending_join_requests"),
            this.field_22789 / 2, 12, 0xFFFFFF));
    }

    /**
     * Shows OFF when there is no match.
     */
    private class_2561 joinRequestModeLabel() {
        boolean on = MCSRRankedSimulatorClient.getOnlineMatch()
            .map(OnlineMatch::isJoinRequest).orElse(false);
        return new class_2588("projectelo.button.join_request_mode")
            .method_27693(": ")
            .method_10852(on ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text());
    }

    /**
     * Page 7 toggles five structure bits, 0 to 4, in the option's seed type. The pre-render
     * relabels each button from the stored bits and sets all five active only with the
     * custom-seed-type permission. The render adds a red tier notice when that permission is
     * missing.
     */
    private void initSeedPage() {
        int centerX = (this.field_22789 + 80) / 2;
        this.addOptionTabsToPage(7);
        buriedTreasureButton = addSeedStructureButton(centerX, 60, 0, "projectelo.seed_structure_type.buried_treasure");
        shipwreckButton = addSeedStructureButton(centerX, 85, 1, "projectelo.seed_structure_type.shipwreck");
        villageButton = addSeedStructureButton(centerX, 110, 2, "projectelo.seed_structure_type.village");
        ruinedPortalButton = addSeedStructureButton(centerX, 135, 3, "projectelo.seed_structure_type.ruined_portal");
        desertTempleButton = addSeedStructureButton(centerX, 160, 4, "projectelo.seed_structure_type.desert_temple");

        this.getPagination().setPreRenderPage(7, (matrices, mx, my, d) -> {
            refreshSeedStructureButton(buriedTreasureButton, 0, "projectelo.seed_structure_type.buried_treasure");
            refreshSeedStructureButton(shipwreckButton, 1, "projectelo.seed_structure_type.shipwreck");
            refreshSeedStructureButton(villageButton, 2, "projectelo.seed_structure_type.village");
            refreshSeedStructureButton(ruinedPortalButton, 3, "projectelo.seed_structure_type.ruined_portal");
            refreshSeedStructureButton(desertTempleButton, 4, "projectelo.seed_structure_type.desert_temple");
            boolean enabled = MCSRRankedSimulatorClient.getOnlineMatch()
                .map(m -> m.checkPermission(PlayerPermission::isCustomSeedType, false)).orElse(false);
            buriedTreasureButton.field_22763 = enabled;
            shipwreckButton.field_22763 = enabled;
            villageButton.field_22763 = enabled;
            ruinedPortalButton.field_22763 = enabled;
            desertTempleButton.field_22763 = enabled;
        });
        this.getPagination().setRenderPage(7, (matrices, mx, my, d) -> {
            drawTitleText(matrices, centerX);
            drawCenteredTextWithShadow(matrices, field_22793, new class_2588("projectelo.text.seed_type"), centerX, 48, 0xFFFFFF);
            boolean enabled = MCSRRankedSimulatorClient.getOnlineMatch()
                .map(m -> m.checkPermission(PlayerPermission::isCustomSeedType, false)).orElse(false);
            if (!enabled) {
                drawCenteredTextWithShadow(matrices, field_22793,
                    new class_2588("projectelo.text.available_tier", "Stone Pickaxe").method_27692(class_124.field_1061),
                    centerX, 200, 0xFFFFFF);
            }
        });
    }

    /**
     * Creates a 150x25 button centred on centerX whose click flips its bit in the seed type. The
     * label starts empty and is filled in by the page's pre-render.
     */
    private FreeSizeButtonWidget addSeedStructureButton(int centerX, int y, int bit, String labelKey) {
        FreeSizeButtonWidget button = new FreeSizeButtonWidget(centerX - 75, y, 150, 25, class_2585.field_24366, b ->
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match ->
                match.getOption().getSeedType().updateValue(bit, !match.getOption().getSeedType().includeValue(bit))));
        addPageElement(7, button);
        return button;
    }

    /**
     * The label is the structure name followed by ON in field_1060 or OFF in field_1061, both with
     * field_1067. With no match it shows OFF.
     */
    private void refreshSeedStructureButton(FreeSizeButtonWidget button, int bit, String labelKey) {
        boolean on = MCSRRankedSimulatorClient.getOnlineMatch()
            .map(m -> m.getOption().getSeedType().includeValue(bit)).orElse(false);
        button.method_25355(new class_2588(labelKey).method_27693(": ").method_10852(on
            ? RankedScreenTexts.ON.text().method_27662().method_27695(new class_124[]{class_124.field_1060, class_124.field_1067})
            : RankedScreenTexts.OFF.text().method_27662().method_27695(new class_124[]{class_124.field_1061, class_124.field_1067})));
    }

    /**
     * Pages 8 and 9 share the tab column and one preset list widget. Page 8 offers import, export
     * (which opens page 9), delete and apply; page 9 takes a name and saves. Delete and apply are
     * active only while a preset is selected, and the list reloads each time page 8 opens.
     */
    private void initPresetPage() {
        int centerX = (this.field_22789 + 80) / 2;
        this.addOptionTabsToPage(8);
        this.addOptionTabsToPage(9);
        presetListWidget = new MatchPresetListWidget(field_22787, this);
        addPageElement(8, presetListWidget);
        addPageElement(9, presetListWidget);
        addPageElement(8, new FreeSizeButtonWidget(centerX - 125, this.field_22790 - 30, 60, 25,
            new class_2588("projectelo.button.import"), b -> presetListWidget.tryImport()));
        addPageElement(8, new FreeSizeButtonWidget(centerX - 65, this.field_22790 - 30, 60, 25,
            new class_2588("projectelo.button.export"), b -> this.setPaginationPage(9)));
        // Deleting needs a second click within 3 seconds
        presetDeleteButton = new FreeSizeButtonWidget(centerX + 5, this.field_22790 - 30, 60, 25,
            new class_2588("projectelo.button.delete"), b -> {
                // Clicks at 0 ms and 2500 ms delete on the second click, while a single click only
                // arms the button. The time is stored after every click, so any click within 3000
                // ms of the previous one deletes.
                if (System.currentTimeMillis() - lastPresetDeleteTime < 3000L) {
                    presetListWidget.deleteFromPresets();
                }
                lastPresetDeleteTime = System.currentTimeMillis();
            });
        presetDeleteButton.field_22763 = false;
        addPageElement(8, presetDeleteButton);
        presetApplyButton = new FreeSizeButtonWidget(centerX + 65, this.field_22790 - 30, 60, 25,
            new class_2588("projectelo.button.apply"), b -> presetListWidget.apply());
        presetApplyButton.field_22763 = false;
        addPageElement(8, presetApplyButton);
        addPageElement(9, new FreeSizeButtonWidget(centerX + 65, this.field_22790 - 30, 60, 25,
            RankedScreenTexts.CANCEL.text(), b -> this.setPaginationPage(8)));
        // The name is limited to 64 characters, and the save button reads it trimmed.
        presetNameField = new class_342(this.field_22793, centerX - 125, this.field_22790 - 29, 120, 22, class_2585.field_24366);
        presetNameField.method_1880(64);
        presetNameField.method_1887("My Preset Name...");
        addPageElement(9, presetNameField);
        // Exports under the trimmed name, goes back to page 8, clears the field and turns itself
        // off.
        presetSaveButton = new FreeSizeButtonWidget(centerX + 5, this.field_22790 - 30, 60, 25,
            new class_2588("projectelo.button.export"), b -> {
                presetListWidget.tryExport(presetNameField.method_1882().trim());
                this.setPaginationPage(8);
                presetNameField.method_1852("");
                b.field_22763 = false;
            });
        presetSaveButton.field_22763 = false;
        addPageElement(9, presetSaveButton);
        // Save is active only while checkName returns non-null for the trimmed name.
        presetNameField.method_1863(s -> presetSaveButton.field_22763 = presetListWidget.checkName(s.trim()) != null);

        // Re-checked every frame, because the selection changes inside the list widget.
        this.getPagination().setPreRenderPage(8, (matrices, mx, my, d) -> {
            boolean selected = presetListWidget.getSelectedOrNull() != null;
            presetDeleteButton.field_22763 = selected;
            presetApplyButton.field_22763 = selected;
        });
        this.getPagination().setPageChangeListener(8, () -> presetListWidget.reload());
        this.getPagination().setRenderPage(8, (matrices, mx, my, d) -> drawTitleText(matrices, centerX));
        this.getPagination().setRenderPage(9, (matrices, mx, my, d) -> drawTitleText(matrices, centerX));
    }

    /**
     * Page 10 cycles the game mode and shows only the active mode's widgets. ScoutRouteGameMode
     * gets five toggles and a time field; MostPercentGameMode gets a time field, a player count
     * and two toggles. refreshGameModeWidgets sets their visibility and values on page entry and
     * after each mode change.
     */
    private void initGameModePage() {
        gameModeToggleRefreshers.clear();
        int centerX = (this.field_22789 + 80) / 2;
        this.addOptionTabsToPage(10);
        Supplier<class_2561> gameModeText = () ->
            new class_2588("projectelo.button.gameMode").method_27693(": ")
                .method_10852(new class_2588("projectelo.text.gamemode."
                    + MCSRRankedSimulatorClient.getOnlineMatch()
                        .map(m -> m.getOption().getGameMode().getType()).orElse("default"))
                    .method_27692(class_124.field_1075));
        // Each click moves to GameMode.nextGameMode, relabels through gameModeText and refreshes
        // the mode widgets, so the old mode's controls are hidden.
        gameModeButton = new FreeSizeButtonWidget(centerX - 100, 40, 200, 24, gameModeText.get(), b ->
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                match.getOption().setGameMode(GameMode.nextGameMode(match.getOption().getGameMode()));
                b.method_25355(gameModeText.get());
                refreshGameModeWidgets();
            }));
        addPageElement(10, gameModeButton);

        // Column width is the widest scout label. The time label gets 12 extra pixels because its
        // field starts 12 pixels further left. The 100 fallback applies only to an empty list, and
        // this list always has six entries.
        int scoutLabelWidth = Lists.newArrayList(
            this.field_22793.method_27525(new class_2588("projectelo.text.free_toggle_scout")),
            this.field_22793.method_27525(new class_2588("projectelo.text.scouting_time_limit")) + 12,
            this.field_22793.method_27525(new class_2588("projectelo.text.enable_commands")),
            this.field_22793.method_27525(new class_2588("projectelo.text.enable_seed")),
            this.field_22793.method_27525(new class_2588("projectelo.text.allow_multiple_completions")),
            this.field_22793.method_27525(new class_2588("projectelo.text.reset_timer_on_world_reset")))
            .stream().max(Integer::compareTo).orElse(100);
        int scoutToggleX = (this.field_22789 + scoutLabelWidth + 86 - 30) / 2;
        // Starts 12 pixels left of the toggle column and is 42 wide, so it ends at the toggles'
        // right edge: x - 12 + 42 = x + 30.
        scoutTimeField = new TimeFormatFieldWidget(this.field_22793, (this.field_22789 + scoutLabelWidth + 86 - 30) / 2 - 12, 103, 42, 20,
            seconds -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                // Writes only while the mode is scouting, and a null value is stored as 0.
                if (match.getOption().getGameMode() instanceof ScoutRouteGameMode) {
                    ((ScoutRouteGameMode) match.getOption().getGameMode()).setScoutTime(seconds != null ? seconds : 0);
                }
            }));
        addPageElement(10, scoutTimeField);
        // Toggles sit at y 74, 126, 152, 178 and 204, leaving the row at 103 for the time field.
        addPageElement(10, createScoutToggle(scoutToggleX, 74, ScoutRouteGameMode::isEnableFreeScout,
            (m, v) -> m.setEnableFreeScout(v)));
        addPageElement(10, createScoutToggle(scoutToggleX, 126, ScoutRouteGameMode::isEnableCheat,
            (m, v) -> m.setEnableCheat(v)));
        addPageElement(10, createScoutToggle(scoutToggleX, 152, ScoutRouteGameMode::isEnableSeed,
            (m, v) -> m.setEnableSeed(v)));
        addPageElement(10, createScoutToggle(scoutToggleX, 178, ScoutRouteGameMode::isAllowMultipleCompletions,
            (m, v) -> m.setAllowMultipleCompletions(v)));
        addPageElement(10, createScoutToggle(scoutToggleX, 204, ScoutRouteGameMode::shouldResetTimer,
            (m, v) -> m.setResetTimer(v)));

        int mostLabelWidth = Lists.newArrayList(
            this.field_22793.method_27525(new class_2588("projectelo.text.eliminate_time")) + 12,
            this.field_22793.method_27525(new class_2588("projectelo.text.eliminate_players")),
            this.field_22793.method_27525(new class_2588("projectelo.text.reset_score")),
            this.field_22793.method_27525(new class_2588("projectelo.text.display_score")))
            .stream().max(Integer::compareTo).orElse(100);
        int mostToggleX = (this.field_22789 + mostLabelWidth + 86 - 30) / 2;
        // Same layout as the scout time field: 12 pixels left of the toggle column and 42 wide.
        mostEliminateTimeField = new TimeFormatFieldWidget(this.field_22793, (this.field_22789 + mostLabelWidth + 86 - 30) / 2 - 12, 77, 42, 20,
            seconds -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                if (match.getOption().getGameMode() instanceof MostPercentGameMode) {
                    ((MostPercentGameMode) match.getOption().getGameMode()).setEliminationTime(seconds != null ? seconds : 0);
                }
            }));
        addPageElement(10, mostEliminateTimeField);
        mostEliminatePlayersField = new class_342(this.field_22793, (this.field_22789 + mostLabelWidth + 86 - 30) / 2, 103, 30, 20, class_2585.field_24366);
        mostEliminatePlayersField.method_1880(3);
        mostEliminatePlayersField.method_1890(s -> s.isEmpty() || s.matches("\\d+"));
        // Writes only while the mode is most-percent. Text that fails to parse, including empty
        // text, leaves the stored count unchanged.
        mostEliminatePlayersField.method_1863(text -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            if (match.getOption().getGameMode() instanceof MostPercentGameMode) {
                try {
                    ((MostPercentGameMode) match.getOption().getGameMode()).setEliminationPlayers(Integer.parseInt(text));
                } catch (NumberFormatException ignored) {
                }
            }
        }));
        addPageElement(10, mostEliminatePlayersField);
        addPageElement(10, createMostToggle(mostToggleX, 126, MostPercentGameMode::isEnableResetScore,
            (m, v) -> m.setEnableResetScore(v)));
        addPageElement(10, createMostToggle(mostToggleX, 152, MostPercentGameMode::isEnableDisplayScore,
            (m, v) -> m.setEnableDisplayScore(v)));

        // Toggles and fields are synced on every page entry, not only after a mode click.
        this.getPagination().setPageChangeListener(10, this::refreshGameModeWidgets);
        // Labels are drawn only for the scout and most-percent modes; any other mode shows just
        // the mode button.
        this.getPagination().setRenderPage(10, (matrices, mx, my, d) -> {
            drawTitleText(matrices, centerX);
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                GameMode mode = match.getOption().getGameMode();
                if (mode instanceof ScoutRouteGameMode) {
                    drawGameModeLabels(matrices, scoutLabelWidth, true);
                } else if (mode instanceof MostPercentGameMode) {
                    drawGameModeLabels(matrices, mostLabelWidth, false);
                }
            });
        });
    }

    /**
     * Page 11 switches the bot on or off and picks its difficulty. Unlike the other option pages,
     * each click here sends the change at once with PrivateRoomSync.emitEditRoom.
     */
    private void initBotPage() {
        int centerX = (this.field_22789 + 80) / 2;
        this.addOptionTabsToPage(11);
        Supplier<class_2561> botEnableText = () ->
            new class_2588("projectelo.option.ranked_bot").method_27693(": ")
                .method_10852(MCSRRankedSimulatorClient.getOnlineMatch().map(m -> m.getOption().isAvailableFakePlayer()).orElse(false)
                    ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text());
        FreeSizeButtonWidget botButton = new FreeSizeButtonWidget(centerX - 100, 40, 200, 24, botEnableText.get(), button -> {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                match.getOption().setAvailableFakePlayer(!match.getOption().isAvailableFakePlayer());
                button.method_25355(botEnableText.get());
                PrivateRoomSync.emitEditRoom(match);
            });
        });
        // Starts inactive; the pre-render turns it on once both the bot permission and
        // canActiveFakePlayer hold.
        botButton.field_22763 = false;
        addPageElement(11, botButton);
        FreeSizeButtonWidget difficultyRandomButton = new FreeSizeButtonWidget(centerX - 100, botButton.field_22761 + 50, 50, 20, BotDifficulty.RANDOM.getText(), button -> {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
                m.getOption().setFakePlayerLevel(BotDifficulty.RANDOM);
                PrivateRoomSync.emitEditRoom(m);
            });
        });
        FreeSizeButtonWidget difficultyEasyButton = new FreeSizeButtonWidget(centerX - 50, botButton.field_22761 + 50, 50, 20, BotDifficulty.EASY.getText(), button -> {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
                m.getOption().setFakePlayerLevel(BotDifficulty.EASY);
                PrivateRoomSync.emitEditRoom(m);
            });
        });
        FreeSizeButtonWidget difficultyNormalButton = new FreeSizeButtonWidget(centerX, botButton.field_22761 + 50, 50, 20, BotDifficulty.NORMAL.getText(), button -> {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
                m.getOption().setFakePlayerLevel(BotDifficulty.NORMAL);
                PrivateRoomSync.emitEditRoom(m);
            });
        });
        FreeSizeButtonWidget difficultyHardButton = new FreeSizeButtonWidget(centerX + 50, botButton.field_22761 + 50, 50, 20, BotDifficulty.HARD.getText(), button -> {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
                m.getOption().setFakePlayerLevel(BotDifficulty.HARD);
                PrivateRoomSync.emitEditRoom(m);
            });
        });

        addPageElement(11, difficultyRandomButton);
        addPageElement(11, difficultyEasyButton);
        addPageElement(11, difficultyNormalButton);
        addPageElement(11, difficultyHardButton);

        // Each difficulty button is active only while the bot is usable and switched on, and only
        // when it is not the selected level, so the one inactive button marks the current choice.
        // With the bot on at NORMAL, RANDOM, EASY and HARD are active.
        this.getPagination().setPreRenderPage(11, (matrices, mx, my, d) -> {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(onlineMatch -> {
                botButton.field_22763 = PlayerPermission.canActivePrivateRoomBot() && onlineMatch.getOption().canActiveFakePlayer();
                boolean activeBot = botButton.field_22763 && onlineMatch.getOption().isAvailableFakePlayer();
                difficultyRandomButton.field_22763 = activeBot && onlineMatch.getOption().getFakePlayerLevel() != BotDifficulty.RANDOM;
                difficultyEasyButton.field_22763 = activeBot && onlineMatch.getOption().getFakePlayerLevel() != BotDifficulty.EASY;
                difficultyNormalButton.field_22763 = activeBot && onlineMatch.getOption().getFakePlayerLevel() != BotDifficulty.NORMAL;
                difficultyHardButton.field_22763 = activeBot && onlineMatch.getOption().getFakePlayerLevel() != BotDifficulty.HARD;
                if (botButton.method_25405(mx, my)) {
                    this.addOverlay(new TooltipOverlay.Builder().setText(new class_2588("projectelo.option.ranked_bot.description")).build(this));
                }
            });
        });

        // Shows the difficulty caption when the bot permission exists, or else a red tier notice 2
        // pixels lower.
        this.getPagination().setRenderPage(11, (matrices, mx, my, d) -> {
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(onlineMatch -> {
                drawTitleText(matrices, centerX);
                if (PlayerPermission.canActivePrivateRoomBot()) {
                    drawCenteredTextWithShadow(matrices, field_22793, new class_2588("projectelo.option.ranked_bot_difficulty"),
                        centerX, botButton.field_22761 + 38, 0xFFFFFF);
                } else {
                    drawCenteredTextWithShadow(matrices, field_22793, new class_2588("projectelo.text.available_tier", "Iron Pickaxe").method_27692(class_124.field_1061),
                        centerX, botButton.field_22761 + 40, 0xFFFFFF);
                }
            });
        });
    }

    /**
     * Builds a 30x20 toggle that flips one boolean of the current ScoutRouteGameMode through the
     * getter and setter, then relabels from the new value. It also adds a refresher that hides the
     * toggle under other modes and syncs its label. The label stays OFF until the first refresh.
     */
    private FreeSizeButtonWidget createScoutToggle(int x, int y,
            Function<ScoutRouteGameMode, Boolean> getter, BiConsumer<ScoutRouteGameMode, Boolean> setter) {
        FreeSizeButtonWidget toggle = new FreeSizeButtonWidget(x, y, 30, 20, RankedScreenTexts.OFF.text(), b ->
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                if (match.getOption().getGameMode() instanceof ScoutRouteGameMode) {
                    ScoutRouteGameMode scout = (ScoutRouteGameMode) match.getOption().getGameMode();
                    setter.accept(scout, !getter.apply(scout));
                    b.method_25355(getter.apply(scout) ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text());
                }
            }));
        gameModeToggleRefreshers.add(mode -> {
            toggle.field_22764 = mode instanceof ScoutRouteGameMode;
            if (toggle.field_22764) {
                toggle.method_25355(getter.apply((ScoutRouteGameMode) mode) ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text());
            }
        });
        return toggle;
    }

    /**
     * Same pattern as createScoutToggle, for MostPercentGameMode settings.
     */
    private FreeSizeButtonWidget createMostToggle(int x, int y,
            Function<MostPercentGameMode, Boolean> getter, BiConsumer<MostPercentGameMode, Boolean> setter) {
        FreeSizeButtonWidget toggle = new FreeSizeButtonWidget(x, y, 30, 20, RankedScreenTexts.OFF.text(), b ->
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
                if (match.getOption().getGameMode() instanceof MostPercentGameMode) {
                    MostPercentGameMode most = (MostPercentGameMode) match.getOption().getGameMode();
                    setter.accept(most, !getter.apply(most));
                    b.method_25355(getter.apply(most) ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text());
                }
            }));
        gameModeToggleRefreshers.add(mode -> {
            toggle.field_22764 = mode instanceof MostPercentGameMode;
            if (toggle.field_22764) {
                toggle.method_25355(getter.apply((MostPercentGameMode) mode) ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text());
            }
        });
        return toggle;
    }

    /**
     * Each label starts labelWidth + 8 pixels left of the toggle column. With a width of 400 and a
     * labelWidth of 120, the toggle x is (400 + 120 + 56) / 2 = 288 and labelX is 160. Every label
     * is drawn 5 pixels below the y of its widget.
     */
    private void drawGameModeLabels(class_4587 matrices, int labelWidth, boolean scout) {
        int labelX = (this.field_22789 + labelWidth + 86 - 30) / 2 - labelWidth - 8;
        if (scout) {
            field_22793.method_27517(matrices, new class_2588("projectelo.text.free_toggle_scout").method_27693(": "), labelX, 79.0F, 0xFFFFFF);
            field_22793.method_27517(matrices, new class_2588("projectelo.text.scouting_time_limit").method_27693(" (")
                .method_10852(new class_2588("projectelo.text.time_format")).method_27693("): "), labelX, 108.0F, 0xFFFFFF);
            field_22793.method_27517(matrices, new class_2588("projectelo.text.enable_commands").method_27693(": "), labelX, 131.0F, 0xFFFFFF);
            field_22793.method_27517(matrices, new class_2588("projectelo.text.enable_seed").method_27693(": "), labelX, 157.0F, 0xFFFFFF);
            field_22793.method_27517(matrices, new class_2588("projectelo.text.allow_multiple_completions").method_27693(": "), labelX, 183.0F, 0xFFFFFF);
            field_22793.method_27517(matrices, new class_2588("projectelo.text.reset_timer_on_world_reset").method_27693(": "), labelX, 209.0F, 0xFFFFFF);
        } else {
            field_22793.method_27517(matrices, new class_2588("projectelo.text.eliminate_time").method_27693(" (")
                .method_10852(new class_2588("projectelo.text.time_format")).method_27693("): "), labelX, 82.0F, 0xFFFFFF);
            field_22793.method_27517(matrices, new class_2588("projectelo.text.eliminate_players").method_27693(": "), labelX, 108.0F, 0xFFFFFF);
            field_22793.method_27517(matrices, new class_2588("projectelo.text.reset_score").method_27693(": "), labelX, 131.0F, 0xFFFFFF);
            field_22793.method_27517(matrices, new class_2588("projectelo.text.display_score").method_27693(": "), labelX, 157.0F, 0xFFFFFF);
        }
    }

    /**
     * Runs every toggle refresher, then shows either the scout time field or the two elimination
     * fields according to the mode and loads their stored values. With no match, nothing changes.
     */
    private void refreshGameModeWidgets() {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            GameMode mode = match.getOption().getGameMode();
            boolean scout = mode instanceof ScoutRouteGameMode;
            boolean most = mode instanceof MostPercentGameMode;
            for (Consumer<GameMode> refresher : gameModeToggleRefreshers) {
                refresher.accept(mode);
            }
            if (scoutTimeField != null) {
                scoutTimeField.field_22764 = scout;
                if (scout) {
                    scoutTimeField.setTime(((ScoutRouteGameMode) mode).getScoutTime());
                }
            }
            if (mostEliminateTimeField != null) {
                mostEliminateTimeField.field_22764 = most;
                if (most) {
                    mostEliminateTimeField.setTime(((MostPercentGameMode) mode).getEliminationTime());
                }
            }
            if (mostEliminatePlayersField != null) {
                mostEliminatePlayersField.field_22764 = most;
                if (most) {
                    mostEliminatePlayersField.method_1852(String.valueOf(((MostPercentGameMode) mode).getEliminationPlayers()));
                }
            }
        });
    }

    /**
     * Draws the room title at y 8, centred on x. Option pages pass (width + 80) / 2 to centre it
     * in the area right of the tab column.
     */
    private void drawTitleText(class_4587 ms, int x) {
        drawCenteredTextWithShadow(ms, field_22793, new class_2588("projectelo.text.match_room", resolveRoomDisplayName()), x, 8, 0xFFFFFF);
    }

    /**
     * Uses the match's display name, or the translated private match type name when there is no
     * match.
     */
    private String resolveRoomDisplayName() {
        return MCSRRankedSimulatorClient.getOnlineMatch()
            .map(m -> m.getDisplayName().getString())
            .orElse(new class_2588(MatchType.PRIVATE.getKey()).getString());
    }

    /**
     * Builds the header from the right end outward. It starts with the code (or the hidden
     * placeholder), puts a time section in front when a time limit or time attack is set, then
     * puts a completions section in front when completions is above 0. With limit 600, attack 30
     * and 2 completions, the result reads: completions 2, then the formatted 600 and 30 joined by
     * +, then the code, each part separated by |.
     */
    private class_2561 buildPrivateRoomHeaderText(OnlineMatch match) {
        String hidden = new class_2588("projectelo.button.hidden").getString();
        class_5250 codeValue = new class_2585(matchCodeVisible ? match.getCode() : "<" + hidden + ">")
            .method_27692(class_124.field_1073);
        class_5250 headerText = new class_2588("projectelo.text.match_code").method_10852(codeValue);
        if (match.getOption().getTimeLimit() > 0 || match.getOption().getTimeAttack() > 0) {
            class_5250 timeValue = new class_2585("");
            if (match.getOption().getTimeLimit() > 0) {
                timeValue.method_10852(formatLimitSeconds(match.getOption().getTimeLimit()));
            }
            if (match.getOption().getTimeAttack() > 0) {
                timeValue.method_27693("+").method_10852(formatLimitSeconds(match.getOption().getTimeAttack()));
            }
            headerText = new class_2588("projectelo.text.match_time_limit").method_27693(": ")
                .method_10852(timeValue.method_27692(class_124.field_1065)).method_27693(" | ").method_10852(headerText);
        }
        if (match.getOption().getCompletions() > 0) {
            // The shown count never exceeds the non-spectator count: 5 completions with 3 players
            // shows 3.
            int shown = Math.min(match.getOption().getCompletions(), match.getPlayersExcludeSpectator().size());
            headerText = new class_2588("projectelo.text.completions").method_27693(": ")
                .method_10852(new class_2585(String.valueOf(shown)).method_27692(class_124.field_1065)).method_27693(" | ")
                .method_10852(headerText);
        }
        return headerText;
    }

    /**
     * During preparation it shows the ready message with the start countdown. Otherwise the key is
     * roommessage. followed by the lowercase status, so FINDING gives
     * projectelo.text.roommessage.finding.
     */
    private class_2561 getRoomMessage() {
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match != null && match.getStatus().isPreparing()) {
            return new class_2588("projectelo.text.roommessage.ready", getRemainStartTime());
        }
        return new class_2588("projectelo.text.roommessage." + roomStatus.name().toLowerCase());
    }

    /**
     * Returns the truncated seconds until the START_GEN time plus 1, floored at 0, or 0 when there
     * is no match or no START_GEN time. 2500 ms ahead gives 2 + 1 = 3, 1000 ms ahead gives 2, and
     * 2000 ms past gives -2 + 1 = -1, which is clamped to 0.
     */
    public static long getRemainStartTime() {
        Long startTime = MCSRRankedSimulatorClient.getOnlineMatch()
            .map(match -> match.getEachTime(MatchStatus.START_GEN)).orElse(null);
        if (startTime == null) {
            return 0L;
        }
        return Math.max((startTime - System.currentTimeMillis()) / 1000L + 1L, 0L);
    }

    /**
     * Puts the code on the clipboard through field_1774, then shows the copied message through
     * method_7353 when field_1724 exists.
     */
    private void copyMatchCode() {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            if (field_22787 != null) {
                field_22787.field_1774.method_1455(match.getCode());
                if (field_22787.field_1724 != null) {
                    field_22787.field_1724.method_7353(new class_2588("projectelo.toast.copied_match_code"), true);
                }
            }
        });
    }

    /**
     * With no match, or on a close after a leave was already asked for, the status goes back to
     * NONE and the parent close runs.
     */
    @Override
    public void method_25419() {
        // First close request leaves the room; the screen closes once leaving is confirmed
        if (!tryLeaveRoom && MCSRRankedSimulatorClient.getOnlineMatch().isPresent()) {
            tryLeaveRoom = true;
            LocalRankedSimulator.getInstance().emit("p$leave");
            return;
        }
        roomStatus = RoomStatus.NONE;
        super.method_25419();
    }
}
