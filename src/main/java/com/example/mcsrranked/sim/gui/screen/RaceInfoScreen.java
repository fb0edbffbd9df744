/*
 * Shows one weekly race: its leaderboard, the player's own time, the chosen ghost record, and
 * buttons to step between weeks, practice or start the race. The race data loads off the client
 * thread (a seed sync, then a worker task), and is handed back through the client's task queue.
 * Each tick then checks for it and builds the widgets once. Pressing G switches an edit mode whose
 * toolbar adds, edits, deletes or resets records. Each change is written to
 * WeeklyRaceLeaderboardStore and then re-read into raceInfo and the list widget.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.EditScreenTexts;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.gui.widget.RaceRecordWidget;
import com.example.mcsrranked.sim.gui.widget.RankedEntryListWidget;
import com.example.mcsrranked.sim.local.LocalSimulationData;
import com.example.mcsrranked.sim.local.MockWeeklyRaceData;
import com.example.mcsrranked.sim.local.WeeklyRaceCache;
import com.example.mcsrranked.sim.local.WeeklyRaceLeaderboardStore;
import com.example.mcsrranked.sim.local.WeeklyRaceSeedSync;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.example.mcsrranked.sim.world.SimRaceWorldStarter;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import org.lwjgl.glfw.GLFW;

public class RaceInfoScreen extends RankedScreen {
    /**
     * Week to show; zero or below means the newest week, which is resolved while loading.
     */
    private final int weekId;
    /**
     * Keeps the load to one run per screen instance, since init runs again whenever the screen is
     * rebuilt, for example on resize.
     */
    private boolean hasInit;
    /**
     * Stays null until the worker task's result is posted back; most of the screen treats null as
     * "still loading".
     */
    private MockWeeklyRaceData.RaceInfo raceInfo;
    private MockWeeklyRaceData.Record selectedGhost;
    private RaceRecordWidget raceRecordWidget;
    private FreeSizeButtonWidget ownRecordButton;
    private FreeSizeButtonWidget watchReplayButton;
    private FreeSizeButtonWidget deselectButton;
    private FreeSizeButtonWidget playButton;
    private class_4185 loadingCancelButton;

    /**
     * Toggled only by the G key, and only once raceInfo has loaded.
     */
    private boolean editMode;
    /**
     * Record picked in the list while in edit mode; separate from selectedGhost, which is the
     * opponent used when starting a race.
     */
    private MockWeeklyRaceData.Record editSelected;
    private class_4185 addRecordButton;
    private class_4185 editRecordButton;
    private class_4185 deleteRecordButton;
    private class_4185 resetBoardButton;

    /**
     * Opens on week 0, which loadRaceInfo resolves to the newest known week.
     */
    public RaceInfoScreen(class_437 parent) {
        this(parent, 0);
    }

    public RaceInfoScreen(class_437 parent, int weekId) {
        super(parent, new class_2588("projectelo.title.weekly_race"));
        this.weekId = weekId;
        // Takes over the ghost already chosen for the current race, but only when this screen is
        // for that race's week or for the default newest week.
        MCSRRankedSimulatorClient.getCurrentRace().ifPresent(race -> {
            if (weekId <= 0 || weekId == race.getWeekId()) {
                selectedGhost = race.getSelectedGhost();
            }
        });
    }

    public void setSelectedGhost(MockWeeklyRaceData.Record ghost) {
        // Before raceInfo loads, the matching week is judged from weekId as in the constructor;
        // after it loads, the loaded id decides. A week-0 screen thus tracks the current race
        // until its real week is known.
        selectedGhost = ghost;
        MCSRRankedSimulatorClient.getCurrentRace()
                .filter(race -> raceInfo == null
                        ? (weekId <= 0 || weekId == race.getWeekId())
                        : race.getWeekId() == raceInfo.id)
                .ifPresent(race -> race.setSelectedGhost(ghost));
    }

    public MockWeeklyRaceData.Record getSelectedGhost() {
        return selectedGhost;
    }

    private int getBoardCenterX() {
        // Midpoint of the strip to the right of width/1.75. For width 350: 350/1.75 = 200, plus
        // (350 - 200)/2 = 75, giving 275.
        return (int) (this.field_22789 / 1.75F + (this.field_22789 - this.field_22789 / 1.75F) / 2F);
    }

    @Override
    protected void method_25426() {
        // The super call resets the screen's element lists, so the list widget is dropped here
        // too. Clearing it makes the next tick rebuild all widgets through initWidgets.
        super.method_25426();
        raceRecordWidget = null;
        // Shown while loading; it is hidden again once initWidgets runs.
        loadingCancelButton = this.method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 - 30, 200, 20, RankedScreenTexts.CANCEL.text(), b -> this.close()));
        if (!hasInit) {
            this.loadRaceInfo();
            hasInit = true;
        }
    }

    private void loadRaceInfo() {
        class_310 mc = class_310.method_1551();
        // Without a client instance there is nowhere to post the result, so nothing loads.
        if (mc == null) return;

        // The lookup starts only after the seed sync finishes and runs on the shared executor, off
        // the render thread.
        WeeklyRaceSeedSync.ensureUpToDateAsync(() ->
                MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
                    MockWeeklyRaceData.RaceInfo result = null;
                    // For an explicit week whose race is being played now, the live race's info is
                    // reused rather than reloaded.
                    if (weekId > 0) {
                        result = MCSRRankedSimulatorClient.getCurrentRace()
                                .filter(race -> race.isPlaying() && race.getWeekId() == weekId)
                                .map(WeeklyRace::getRaceInfo)
                                .orElse(null);
                    }
                    if (result == null) {
                        result = MockWeeklyRaceData.load(weekId);
                    }
                    if (result == null) {
                        // For the default week, the larger of the highest known race id and the
                        // cached current week is used; if both are 0 or below, week 1 is used.
                        int id = weekId <= 0
                                ? Math.max(MockWeeklyRaceData.getMaxRaceId(), WeeklyRaceCache.getCurrentWeekId())
                                : weekId;
                        if (id <= 0) {
                            id = 1;
                        }
                        result = MockWeeklyRaceData.loadFallback(id);
                    }
                    if (result != null) {
                        // Overlays the stored leaderboard edits onto the loaded info. The max race
                        // id is then raised so later default loads reach at least this week.
                        result = WeeklyRaceLeaderboardStore.applyToRaceInfo(result);
                        MockWeeklyRaceData.setMaxRaceId(Math.max(MockWeeklyRaceData.getMaxRaceId(), result.id));
                    }
                    // A final copy is needed for the lambda; the assignment runs on the client
                    // thread, so render and tick never see a half-set field.
                    MockWeeklyRaceData.RaceInfo loaded = result;
                    mc.execute(() -> this.raceInfo = loaded);
                }));
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Polls each tick for the async result; runs once after loading and again after each init
        // reset.
        if (raceRecordWidget == null && raceInfo != null) {
            initWidgets();
        }
    }

    private void initWidgets() {
        // Runs only on the client thread, from tick; clearing children drops the previous list
        // widget before a new one is added.
        if (this.raceInfo == null || this.field_22787 == null) return;
        this.field_22786.clear();

        if (loadingCancelButton != null) {
            loadingCancelButton.field_22764 = false;
        }

        int boardCenterX = getBoardCenterX();
        class_4185 prev = this.method_25411(new class_4185(this.field_22789 / 2 - 160, 12, 20, 20, new class_2585("<"), b -> this.openScreen(new RaceInfoScreen(this.getParent(), this.raceInfo.id - 1))));
        // Week 1 has no previous week.
        prev.field_22763 = this.raceInfo.id > 1;
        class_4185 next = this.method_25411(new class_4185(this.field_22789 / 2 + 140, 12, 20, 20, new class_2585(">"), b -> this.openScreen(new RaceInfoScreen(this.getParent(), this.raceInfo.id + 1))));
        // Moving forward is only possible once this week has ended; play below uses the opposite
        // test, so exactly one of the two is active.
        next.field_22763 = this.raceInfo.endDate.getTime() < System.currentTimeMillis();

        raceRecordWidget = new RaceRecordWidget(this);
        raceRecordWidget.setEditMode(editMode);
        raceRecordWidget.updateRecords(this.raceInfo.leaderboard);
        // Added as a child so it gets mouse and key input; it is drawn by hand in render, before
        // the buttons.
        this.field_22786.add(raceRecordWidget);

        // Placed after the list widget so the toolbar keeps its edit-mode state across rebuilds.
        layoutWeeklyEditToolbar();

        watchReplayButton = this.method_25411(new FreeSizeButtonWidget(boardCenterX - 75, 138, 86, 20, new class_2588("projectelo.button.watch_replay"),
                b -> {
                    if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                        this.field_22787.field_1724.method_7353(new class_2585("离线版暂不支持回放下载，后续将对齐官方 replay 链路。").method_27692(class_124.field_1054), false);
                    }
                }));
        // These three buttons start hidden; render sets their visibility every frame from the
        // ghost and edit-mode state.
        watchReplayButton.field_22764 = false;
        deselectButton = this.method_25411(new FreeSizeButtonWidget(boardCenterX + 15, 138, 60, 20, new class_2588("projectelo.title.deselect"),
                b -> {
                    setSelectedGhost(null);
                    if (raceRecordWidget != null) {
                        // Clears the list's highlighted entry so it matches the cleared ghost.
                        raceRecordWidget.method_25313(null);
                    }
                }));
        deselectButton.field_22764 = false;

        ownRecordButton = this.method_25411(new FreeSizeButtonWidget(boardCenterX - 75, 80, 150, 20, new class_2588("projectelo.button.select_my_record"),
                b -> {
                    // Does nothing when the player has no record this week; render also hides the
                    // button in that case.
                    if (this.raceInfo.user != null) {
                        setSelectedGhost(this.raceInfo.user);
                        if (raceRecordWidget != null) {
                            raceRecordWidget.method_25313(null);
                        }
                    }
                }));
        ownRecordButton.field_22764 = false;

        this.method_25411(new FreeSizeButtonWidget(boardCenterX - 75, this.field_22790 - 34, 150, 24,
                RankedScreenTexts.CANCEL.text(), b -> this.close()));

        this.method_25411(new FreeSizeButtonWidget(boardCenterX - 75, this.field_22790 - 62, 60, 26,
                new class_2588("projectelo.button.practice"),
                b -> startRace(true)));
        playButton = this.method_25411(new FreeSizeButtonWidget(boardCenterX - 13, this.field_22790 - 62, 88, 26,
                new class_2588("projectelo.button.start"),
                b -> startRace(false)));
        // Disabled once the end date has passed; hovering it then shows a tooltip in render.
        playButton.field_22763 = this.raceInfo.endDate.getTime() >= System.currentTimeMillis();
    }

    public void onEditRecordSelected(MockWeeklyRaceData.Record record) {
        // List selections outside edit mode are ignored, so editSelected is only ever set while
        // editing.
        if (!editMode) {
            return;
        }
        editSelected = record;
        if (editRecordButton != null) {
            editRecordButton.field_22763 = record != null;
        }
        if (deleteRecordButton != null) {
            deleteRecordButton.field_22763 = record != null;
        }
    }

    private void layoutWeeklyEditToolbar() {
        // Each old toolbar button is removed from both element lists before rebuilding. Without
        // this, toggling G twice would stack duplicate buttons.
        if (addRecordButton != null) {
            this.field_22791.remove(addRecordButton);
            this.field_22786.remove(addRecordButton);
            addRecordButton = null;
        }
        if (editRecordButton != null) {
            this.field_22791.remove(editRecordButton);
            this.field_22786.remove(editRecordButton);
            editRecordButton = null;
        }
        if (deleteRecordButton != null) {
            this.field_22791.remove(deleteRecordButton);
            this.field_22786.remove(deleteRecordButton);
            deleteRecordButton = null;
        }
        if (resetBoardButton != null) {
            this.field_22791.remove(resetBoardButton);
            this.field_22786.remove(resetBoardButton);
            resetBoardButton = null;
        }
        if (!editMode) {
            return;
        }

        // Buttons are 72 wide with a 6-pixel gap, so the four land at x = 12, 90, 168 and 246.
        int x = 12;
        int y = 28;
        addRecordButton = this.method_25411(new class_4185(x, y, 72, 18, EditScreenTexts.createNew(),
                b -> this.openScreen(new WeeklyRaceRecordEditScreen(this, null, true, this::onRecordSaved))));
        x += 78;
        editRecordButton = this.method_25411(new class_4185(x, y, 72, 18, EditScreenTexts.edit(), b -> {
            if (editSelected != null) {
                this.openScreen(new WeeklyRaceRecordEditScreen(this, editSelected, false, this::onRecordSaved));
            }
        }));
        // Edit and delete start enabled only if a record is still selected; reset needs no
        // selection.
        editRecordButton.field_22763 = editSelected != null;
        x += 78;
        deleteRecordButton = this.method_25411(new class_4185(x, y, 72, 18, EditScreenTexts.delete(), b -> deleteSelectedRecord()));
        deleteRecordButton.field_22763 = editSelected != null;
        x += 78;
        resetBoardButton = this.method_25411(new class_4185(x, y, 72, 18, EditScreenTexts.reset(), b -> resetWeeklyLeaderboard()));
    }

    private void onRecordSaved(MockWeeklyRaceData.Record record, boolean creating) {
        if (raceInfo == null || record == null) {
            return;
        }
        // Works on a copy so raceInfo's list is replaced only through persistAndRefreshBoard.
        List<MockWeeklyRaceData.Record> board = new ArrayList<>(raceInfo.leaderboard);
        if (!creating) {
            // The UUID is read before editSelected is cleared below. The removal drops any entry
            // for the saved player and for the originally selected player, so changing a record's
            // player replaces the old entry instead of adding a second one.
            UUID editedSourceUuid = editSelected != null ? editSelected.player.getUUID() : null;
            board.removeIf(r -> r.player.getUUID().equals(record.player.getUUID())
                    || (editedSourceUuid != null && r.player.getUUID().equals(editedSourceUuid)));
        }
        // When creating, nothing is removed first, so a new record for a player already on the
        // board sits beside the old one.
        board.add(record);
        persistAndRefreshBoard(board);
        editSelected = null;
    }

    private void deleteSelectedRecord() {
        if (raceInfo == null || editSelected == null) {
            return;
        }
        List<MockWeeklyRaceData.Record> board = new ArrayList<>(raceInfo.leaderboard);
        UUID target = editSelected.player.getUUID();
        // Removes every entry with that player's UUID, not just the selected object.
        board.removeIf(r -> r.player.getUUID().equals(target));
        persistAndRefreshBoard(board);
        editSelected = null;
        if (deleteRecordButton != null) {
            deleteRecordButton.field_22763 = false;
        }
        if (editRecordButton != null) {
            editRecordButton.field_22763 = false;
        }
    }

    private void persistAndRefreshBoard(List<MockWeeklyRaceData.Record> board) {
        // Saves the whole board for the week, then rebuilds raceInfo from the same id, end date
        // and seeds with the user record set to null. The store is then applied over it so the
        // shown data matches what was saved.
        WeeklyRaceLeaderboardStore.setRecords(raceInfo.id, board);
        raceInfo = WeeklyRaceLeaderboardStore.applyToRaceInfo(
                new MockWeeklyRaceData.RaceInfo(raceInfo.id, raceInfo.endDate, board, null, raceInfo.seeds));
        if (raceRecordWidget != null) {
            raceRecordWidget.updateRecords(raceInfo.leaderboard);
        }
    }

    private void resetWeeklyLeaderboard() {
        if (raceInfo == null) {
            return;
        }
        int week = raceInfo.id;
        // Drops both the stored leaderboard edits and the locally saved race time for this week
        // before reloading.
        WeeklyRaceLeaderboardStore.clearWeek(week);
        LocalSimulationData.clearWeeklyRaceTime(week);
        // Uses the same load-then-fallback order as loadRaceInfo, without the live-race shortcut.
        MockWeeklyRaceData.RaceInfo refreshed = MockWeeklyRaceData.load(week);
        if (refreshed == null) {
            refreshed = MockWeeklyRaceData.loadFallback(week);
        }
        raceInfo = WeeklyRaceLeaderboardStore.applyToRaceInfo(refreshed);
        editSelected = null;
        // Also clears the ghost on the current race when it matches, through the filter in
        // setSelectedGhost.
        setSelectedGhost(null);
        if (raceRecordWidget != null) {
            raceRecordWidget.updateRecords(raceInfo.leaderboard);
            raceRecordWidget.method_25313(null);
        }
        if (editRecordButton != null) {
            editRecordButton.field_22763 = false;
        }
        if (deleteRecordButton != null) {
            deleteRecordButton.field_22763 = false;
        }
        MCSRRankedSimulatorClient.getCurrentRace().ifPresent(race -> {
            if (race.getWeekId() == week) {
                // A race already in progress for this week gets the reset info, so it no longer
                // uses the old board or ghost.
                race.setRaceInfo(raceInfo);
                race.setSelectedGhost(null);
            }
        });
        if (field_22787 != null && field_22787.field_1724 != null) {
            field_22787.field_1724.method_7353(EditScreenTexts.key("weekly_reset", week).method_27662().method_27692(class_124.field_1060), false);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // G toggles the leaderboard edit mode
        if (keyCode == GLFW.GLFW_KEY_G && raceInfo != null) {
            // Toggling discards any edit selection, so edit and delete are disabled after the
            // toolbar is rebuilt.
            editMode = !editMode;
            editSelected = null;
            if (raceRecordWidget != null) {
                raceRecordWidget.setEditMode(editMode);
                raceRecordWidget.method_25313(null);
            }
            layoutWeeklyEditToolbar();
            if (editRecordButton != null) {
                editRecordButton.field_22763 = false;
            }
            if (deleteRecordButton != null) {
                deleteRecordButton.field_22763 = false;
            }
            // The G press is consumed here and never reaches the superclass handler.
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    private void startRace(boolean practice) {
        if (raceInfo == null || this.field_22787 == null) return;
        // practice is true for the practice button and false for start; the chosen ghost, possibly
        // null, goes with either.
        SimRaceWorldStarter.startFromRaceInfo(raceInfo, practice, selectedGhost);
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        // Order matters: background, list, a fill to the right of the list, buttons, then text on
        // top.
        this.method_25420(ms);

        if (raceRecordWidget != null) {
            raceRecordWidget.method_25394(ms, mouseX, mouseY, delta);
            if (raceRecordWidget.isActiveSpecialBackground()) {
                // Covers everything right of the list's drawn width, behind the buttons and labels
                // drawn next.
                class_332.method_25294(ms, raceRecordWidget.getRenderWidth(), 0, this.field_22789, this.field_22790, RankedEntryListWidget.BACKGROUND_COLOR);
            }
            RenderUtils.prepareWidgetRenderState();
            // Ghost controls hide in edit mode even with a ghost chosen. Replay is shown with a
            // ghost but enabled only when its replay exists, and own-record shows only with no
            // ghost and a user record.
            boolean hasGhost = selectedGhost != null && !editMode;
            deselectButton.field_22764 = hasGhost;
            watchReplayButton.field_22764 = hasGhost;
            watchReplayButton.field_22763 = hasGhost && selectedGhost.replayExist;
            ownRecordButton.field_22764 = !hasGhost && !editMode && raceInfo != null && raceInfo.user != null;
        }

        if (editMode) {
            this.drawCenteredTextWithShadow(ms, this.field_22793,
                    EditScreenTexts.key("mode_hint_race").method_27662().method_27692(class_124.field_1065),
                    this.field_22789 / 2, 14, 0xFFFFFF);
        }

        // Buttons are drawn here, before the text, so the labels below sit on top of them.
        this.renderButtonsOnly(ms, mouseX, mouseY, delta);

        if (raceInfo != null && raceRecordWidget != null) {
            RenderSystem.pushMatrix();
            // At 1.5 scale the title's x of width/3 lands at half the screen width; the y of 6
            // lands at 9.
            RenderSystem.scalef(1.5F, 1.5F, 1.5F);
            class_2561 weekTitle = new class_2585("周")
                    .method_27695(class_124.field_1054, class_124.field_1067)
                    .method_10852(new class_2585(" — ").method_27695(class_124.field_1068, class_124.field_1067))
                    .method_10852(new class_2585("#" + raceInfo.id).method_27695(class_124.field_1068, class_124.field_1067));
            this.drawCenteredTextWithShadow(ms, this.field_22793, weekTitle, this.field_22789 / 3, 6, 0xFFFFFF);
            RenderSystem.popMatrix();
            this.drawCenteredTextWithShadow(ms, this.field_22793,
                    new class_2588("projectelo.text.race_ends").method_27693(": ")
                            .method_10852(new class_2585(TimeFormatUtils.getEnglishDateFormat(raceInfo.endDate, false)).method_27692(class_124.field_1068)),
                    this.field_22789 / 2, 26, 0xFFFFFF);

            this.drawCenteredTextWithShadow(ms, this.field_22793,
                    new class_2588("projectelo.text.my_race_record").method_27692(class_124.field_1075),
                    getBoardCenterX(), 44, 0xFFFFFF);
            RenderSystem.pushMatrix();
            // Drawing at 1.5 scale means x positions are divided by 1.5 to stay over the board.
            // For board centre 275 the text is drawn at 183, which lands at about 274 on screen.
            RenderSystem.scalef(1.5F, 1.5F, 1.0F);
            if (raceInfo.user != null) {
                class_2561 userTime = new class_2585(TimeFormatUtils.timeToStringFormat(raceInfo.user.timeMs))
                        .method_10852(new class_2585(String.format(" (#%s)", raceInfo.user.rank)).method_27692(class_124.field_1054));
                this.drawCenteredTextWithShadow(ms, this.field_22793, userTime, (int) (getBoardCenterX() / 1.5F), 40, 0xFFFFFF);
            } else {
                this.drawCenteredTextWithShadow(ms, this.field_22793, new class_2585("-").method_27692(class_124.field_1061), (int) (getBoardCenterX() / 1.5F), 40, 0xFFFFFF);
            }
            RenderSystem.popMatrix();

            if (selectedGhost != null) {
                // Nicknames are drawn unscaled, so centring uses the raw text width at y 104.
                int nickW = this.field_22793.method_1727(selectedGhost.player.getNickname());
                BasePlayerRender.renderNickname(ms, getBoardCenterX() - nickW / 2, 104, selectedGhost.player, this, mouseX, mouseY);
                RenderSystem.pushMatrix();
                RenderSystem.scalef(1.5F, 1.5F, 1.0F);
                this.drawCenteredTextWithShadow(ms, this.field_22793,
                        new class_2585("VS").method_27695(class_124.field_1060, class_124.field_1067),
                        (int) (getBoardCenterX() / 1.5F), 55, 0xFFFFFF);
                class_2561 ghostTime = new class_2585(TimeFormatUtils.timeToStringFormat(selectedGhost.timeMs))
                        .method_10852(new class_2585(String.format(" (#%s)", selectedGhost.rank)).method_27692(class_124.field_1054));
                this.drawCenteredTextWithShadow(ms, this.field_22793, ghostTime, (int) (getBoardCenterX() / 1.5F), 78, 0xFFFFFF);
                RenderSystem.popMatrix();
            }

            // Explains the disabled start button; it shows only while the pointer is over it and
            // it is inactive.
            if (playButton != null && playButton.method_25367() && !playButton.field_22763) {
                addOverlay(new TooltipOverlay.Builder().setText(new class_2588("projectelo.text.weekly_race_unavailable")).build(this));
            }
        } else {
            renderLoadingText(ms, this.field_22789 / 2, this.field_22790 / 2 - 10);
            this.drawCenteredTextWithShadow(ms, this.field_22793, new class_2588("projectelo.text.loading_server"),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFF);
            if (loadingCancelButton != null) {
                // Reached whenever raceInfo is null or the list widget is not yet built, so the
                // cancel button reappears during loading.
                loadingCancelButton.field_22764 = true;
            }
        }
    }
}
