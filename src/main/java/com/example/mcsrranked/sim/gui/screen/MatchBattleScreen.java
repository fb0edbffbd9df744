/*
 * Shows the match room for a local ranked simulation, covering the queue wait, the opponent reveal
 * and the post-match result with animated Elo changes. Control comes in three ways: the
 * constructors or openFromBackground open the screen, the static hooks reset the reveal animation
 * when the simulator reports match events, and the tick and render overrides poll
 * MCSRRankedSimulatorClient and LocalRankedSimulator each frame. The queue and lock state come
 * only from those services, so buttons and layout are rebuilt whenever the lock state flips.
 * Leaving a finished match goes through exitMatch, which waits for the match to disappear before
 * running the follow-up action on the client thread. The static tryCancelQueue flag is shared by
 * every instance.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RankedTextRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.gui.widget.MatchChatWidget;
import com.example.mcsrranked.sim.local.LeaderboardRankService;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.MatchFlowHandlers;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineEloChange;
import com.example.mcsrranked.sim.model.OnlineMatchResult;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OnlineQueue;
import com.example.mcsrranked.sim.world.WorldCreator;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.class_124;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.lwjgl.glfw.GLFW;

public class MatchBattleScreen
        extends RankedScreen {
    /**
     * Reference point for the fade phases and the Elo count-up. Both the constructor and reset set
     * it, so reset restarts every timed animation.
     */
    private long startTime;
    /**
     * Slide-in start times, index 0 for the local player and index 1 for the opponent. A value of
     * 0 means the slide has not started, so the row stays at its off-screen start position.
     */
    private final long[] enterAnimateTime;
    /**
     * Static, so a cancel requested from any instance or from cancelQueue is seen by whichever
     * instance is ticking. It is cleared when a new queue is requested or when the screen closes
     * after a cancel.
     */
    private static boolean tryCancelQueue;
    /**
     * Set only while closeAfterQueueCancel runs, so that method_25419 does not emit a second
     * cancel.
     */
    private boolean closingAfterCancel;
    /**
     * Tells method_25419 that goToBackgroundQueue has already switched screens, so the normal
     * close path must be skipped.
     */
    private boolean goingToBackground;
    /**
     * Guards ensureQueueButtons so the two queue buttons are added once per initialization.
     */
    private boolean initWidget;
    /**
     * Set once an opponent is detected in tick. Clearing it through prepareOpponentReveal or
     * method_25426 lets detection run again.
     */
    private boolean initOpponent;
    private MatchChatWidget matchChatWidget;

    private final OnlineMatchResult result;
    private final OnlineQueue queue;
    private final boolean openedFromBackground;
    private final MatchType matchType;
    private final boolean skipQueueRequest;
    /**
     * True only when the screen was built with a result or reset(true) was called. It enables the
     * 4000 ms fade-out and fade-in sequence.
     */
    private boolean enableFade;
    /**
     * Last lock state seen by tick. A change triggers a rebuild of the screen.
     */
    private boolean lastQueueLocked;

    /**
     * Marks the cancel locally before emitting, so the next tick can close the screen once the
     * simulator reports the queue gone.
     */
    public static void cancelQueue() {
        tryCancelQueue = true;
        LocalRankedSimulator.getInstance().emit("p$queue_cancel");
    }

    /**
     * Hook for the simulator's match-initialized event. It acts only if the current screen is a
     * MatchBattleScreen and ignores a null client.
     */
    public static void onMatchInitialized(class_310 client) {
        if (client != null && client.field_1755 instanceof MatchBattleScreen) {
            ((MatchBattleScreen) client.field_1755).prepareOpponentReveal();
        }
    }

    public static void onMatchCountdown(class_310 client) {
        if (client != null && client.field_1755 instanceof MatchBattleScreen) {
            ((MatchBattleScreen) client.field_1755).prepareMatchCountdown();
        }
    }

    /**
     * Reopens the room for a queue that is already running. The queued type is used, or RANKED
     * when none is recorded. Both flags are true, so no new queue is requested and closing will
     * not cancel the existing queue.
     */
    public static void openFromBackground(class_437 parent) {
        MatchType type = LocalRankedSimulator.getInstance().getQueuedMatchType();
        if (type == null) {
            type = MatchType.RANKED;
        }

        class_310 client = class_310.method_1551();
        if (client != null) {
            client.method_1507(new MatchBattleScreen(parent, type, null, null, true, true));
        }
    }

    /**
     * Entry point for starting a queue. A request is emitted only when neither the client nor the
     * simulator already has a queue, so reopening the room during a queue does not enqueue twice.
     */
    public MatchBattleScreen(class_437 parent, MatchType matchType) {
        this(parent, matchType, null, null, false, false);
        if (!this.skipQueueRequest && !this.openedFromBackground
                && !MCSRRankedSimulatorClient.getCurrentQueue().isPresent()
                && !LocalRankedSimulator.getInstance().isQueueActive()) {
            LocalRankedSimulator.getInstance().emit("p$queue", matchType.getID(), "", 0);
            tryCancelQueue = false;
        }
    }

    /**
     * Lets callers build the room without emitting a queue request.
     */
    protected MatchBattleScreen(class_437 parent, MatchType matchType, boolean skipQueueRequest) {
        this(parent, matchType, null, null, false, skipQueueRequest);
    }

    /**
     * Result view. Passing a result makes reset enable the fade, and passing skipQueueRequest true
     * keeps it from queueing again.
     */
    public MatchBattleScreen(class_437 parent, MatchType matchType, OnlineMatchResult result,
                             OnlineQueue queue) {
        this(parent, matchType, result, queue, false, true);
    }

    private MatchBattleScreen(class_437 parent, MatchType matchType, OnlineMatchResult result,
                              OnlineQueue queue, boolean openedFromBackground,
                              boolean skipQueueRequest) {
        super(parent, new class_2588("projectelo.text.match_room",
                new class_2588(matchType.getKey())));
        this.startTime = System.currentTimeMillis();
        this.enterAnimateTime = new long[]{0L, 0L};
        this.lastQueueLocked = false;
        this.matchType = matchType;
        this.result = result;
        this.queue = queue;
        this.openedFromBackground = openedFromBackground;
        this.skipQueueRequest = skipQueueRequest;
        // Fade only for result screens, so a queue room appears without the black transition.
        this.reset(result != null);
    }

    /**
     * An explicitly passed queue takes priority over the client's current queue. A result screen
     * therefore keeps showing its own opponent after the client's queue is gone.
     */
    private Optional<OnlineQueue> getQueue() {
        if (this.queue != null) {
            return Optional.of(this.queue);
        }
        return MCSRRankedSimulatorClient.getCurrentQueue();
    }

    public void reset(boolean fade) {
        this.enableFade = fade;
        this.startTime = System.currentTimeMillis();
        this.enterAnimateTime[0] = 0L;
        this.enterAnimateTime[1] = 0L;
    }

    /**
     * Zeroing both slide timestamps replays the slide-in, and clearing initOpponent lets tick
     * detect the opponent again and set up chat.
     */
    public void prepareOpponentReveal() {
        this.initOpponent = false;
        this.enterAnimateTime[0] = 0L;
        this.enterAnimateTime[1] = 0L;
    }

    public void prepareMatchCountdown() {
        this.prepareOpponentReveal();
    }

    @Override
    protected void method_25426() {
        this.initWidget = false;
        this.initOpponent = false;
        this.matchChatWidget = null;
        this.field_22791.clear();
        if (this.field_22787 != null) {
            this.field_22787.field_1774.method_1462(true);
        }

        // Records the lock state at build time so tick only rebuilds on a real change afterwards.
        this.lastQueueLocked = this.isQueueLocked();
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            BasePlayerRender.refreshDisplayEloRank(MCSRRankedSimulatorClient.LOCAL_PLAYER);
        }
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(MatchFlowHandlers::refreshMatchPlayerEloRanks);

        if (this.result != null) {
            this.addResultButtons();
        }
    }

    /**
     * Adds the background and cancel buttons at most once per build. It skips result screens,
     * locked matches and rooms with no queue. With a fade enabled it waits until the 2000 ms
     * fade-out has passed.
     */
    private void ensureQueueButtons() {
        if (this.initWidget || this.result != null || this.isQueueLocked()) {
            return;
        }

        if (!this.getQueue().isPresent() && !LocalRankedSimulator.getInstance().isQueueActive()) {
            return;
        }
        // Wait until the fade-in has finished before showing the queue buttons
        if (this.enableFade && System.currentTimeMillis() - this.startTime < 2000L) {
            return;
        }

        this.initWidget = true;
        // Buttons are anchored to the right and bottom edges. On an 800x480 screen they sit at x
        // 640, with y 428 and 450.
        this.method_25411(new class_4185(this.field_22789 - 160, this.field_22790 - 52, 150, 20, new class_2588("projectelo.button.queue_in_background"), b -> this.goToBackgroundQueue()));
        this.method_25411(new class_4185(this.field_22789 - 160, this.field_22790 - 30, 150, 20, RankedScreenTexts.CANCEL.text(), b -> {
            // Disables every button before cancelling so a second click cannot emit another cancel
            // while the simulator processes the first.
            this.field_22791.forEach(btn -> btn.field_22763 = false);
            MatchBattleScreen.cancelQueue();
        }));
    }

    /**
     * Result-screen buttons. The first three leave the match through exitMatch, so their actions
     * run only after the simulator has dropped the match.
     */
    private void addResultButtons() {
        this.method_25411(new class_4185(this.field_22789 - 210, this.field_22790 - 30, 200, 20, RankedScreenTexts.DONE.text(), b -> this.exitMatch(() -> {
            WorldCreator.getInstance().stopWorld();
            this.openScreen(new RankedMainScreen());
        })));
        this.method_25411(new class_4185(this.field_22789 - 210, this.field_22790 - 52, 98, 20, new class_2588(SimulatorOptions.get().isSpectateAtEnds() ? "projectelo.button.spectate_world" : "projectelo.button.continue_world"), b -> this.exitMatch(() -> {
            // The game mode is changed only when spectate-at-ends is off and the client, its
            // player and its integrated server all exist. Otherwise the button just closes the
            // screen.
            if (this.field_22787 != null && this.field_22787.field_1724 != null && this.field_22787.method_1576() != null && !SimulatorOptions.get().isSpectateAtEnds()) {
                this.field_22787.field_1761.method_2907(class_1934.field_9215);
                this.field_22787.field_1705.method_1743().method_1812(new class_2588("projectelo.text.warning_continue_world"));
            }
        })));
        this.method_25411(new class_4185(this.field_22789 - 108, this.field_22790 - 52, 98, 20, new class_2588("projectelo.button.find_new_match"), b -> this.exitMatch(() -> {
            WorldCreator.getInstance().stopWorld();
            // The new screen goes through the public constructor, so it emits a fresh queue
            // request for the same match type.
            this.openScreen(new MatchBattleScreen(new MatchMenuScreen(new RankedMainScreen()), this.matchType));
        })));

        // Seed rating buttons (up / down)
        this.method_25411(new class_4185(this.field_22789 - 235, this.field_22790 - 52, 20, 20, new class_2585("▲").method_27695(new class_124[]{class_124.field_1060, class_124.field_1067}), b -> {
            // Each rating button disables itself after one click, so a single result emits at most
            // one vote per direction.
            b.field_22763 = false;
            LocalRankedSimulator.getInstance().emit("p$seed_rate", true);
        }));
        this.method_25411(new class_4185(this.field_22789 - 235, this.field_22790 - 30, 20, 20, new class_2585("▼").method_27695(new class_124[]{class_124.field_1061, class_124.field_1067}), b -> {
            b.field_22763 = false;
            LocalRankedSimulator.getInstance().emit("p$seed_rate", false);
        }));
    }

    /**
     * Disables all buttons and emits a leave request. A background task then polls every 100000 ns
     * until getOnlineMatch is empty and hands the close and the action to the client thread
     * through execute. If the client reference is null when polling ends, neither the close nor
     * the action runs.
     */
    private void exitMatch(Runnable action) {
        this.field_22791.forEach(b -> b.field_22763 = false);
        LocalRankedSimulator.getInstance().emit("p$leave");
        // Wait off-thread until the match is gone, then continue on the client thread
        CompletableFuture.runAsync(() -> {
            while (MCSRRankedSimulatorClient.getOnlineMatch().isPresent()) {
                Thread.yield();
                LockSupport.parkNanos("waiting-for-match-leave", 100000L);
            }
            if (this.field_22787 != null) {
                this.field_22787.execute(() -> {
                    this.method_25419();
                    action.run();
                });
            }
        });
    }

    @Override
    public void method_25393() {
        // Closes only once the cancel has fully taken effect: no queue on either side and no
        // result being shown.
        if (tryCancelQueue && !this.getQueue().isPresent() && this.result == null && !LocalRankedSimulator.getInstance().isQueueActive()) {
            this.closeAfterQueueCancel();
            return;
        }

        // An opponent counts as found only when the match has more than one player and is not
        // PRIVATE. Private matches never disable the queue buttons or open chat here.
        if (!this.initOpponent && MCSRRankedSimulatorClient.getOnlineMatch()
                .map(match -> match.getPlayers().size() > 1 && match.getType() != MatchType.PRIVATE)
                .orElse(false).booleanValue()) {
            this.initOpponent = true;
            if (this.result == null) {
                // Disables the queue buttons so the player cannot cancel or go to the background
                // once paired.
                this.field_22791.forEach(b -> b.field_22763 = false);
            }
            if (this.matchChatWidget == null && this.field_22787 != null) {
                // Chat sits in the bottom-left corner with a width of 0.7 of half the screen. On
                // an 800-wide screen that is 280.
                this.matchChatWidget = this.method_25429(new MatchChatWidget(this.field_22793, 10,
                        this.field_22790 - 27, (int) (this.field_22789 / 2.0f * 0.7f), this));
                this.method_20085(this.matchChatWidget);
            }
        }
        if (this.matchChatWidget != null) {
            this.matchChatWidget.method_1865();
        }
        super.method_25393();
        this.ensureQueueButtons();
        boolean locked = this.isQueueLocked();
        if (locked != this.lastQueueLocked) {
            this.lastQueueLocked = locked;
            // Calls method_25423 with the current client and size so the screen is set up again.
            // method_25426 then clears the buttons and initWidget, and ensureQueueButtons re-adds
            // queue buttons only while unlocked.
            this.method_25423(this.field_22787, this.field_22789, this.field_22790);
        }
    }

    /**
     * Sets closingAfterCancel before closing so method_25419 skips its own cancel branch, then
     * clears the shared flag so other instances do not close as well.
     */
    public void closeAfterQueueCancel() {
        this.closingAfterCancel = true;
        tryCancelQueue = false;
        this.method_25419();
    }

    /**
     * Does nothing without a queue or while the match is locked, so a match that is starting
     * cannot be sent to the background.
     */
    private void goToBackgroundQueue() {
        if (!this.getQueue().isPresent() && !LocalRankedSimulator.getInstance().isQueueActive()) {
            return;
        }
        if (this.isQueueLocked()) {
            return;
        }
        // The flag must be set before the screen switch so method_25419 takes the background path.
        this.goingToBackground = true;
        this.openScreen(new RankedMainScreen());
        QueueInfoHud.getInstance().onExitRoom();
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    public boolean method_25421() {
        // Returns true unless the fade is enabled, spectate-at-ends is on and fewer than 2000 ms
        // have passed since startTime.
        return !this.enableFade || !SimulatorOptions.get().isSpectateAtEnds() || System.currentTimeMillis() - this.startTime > 2000L;
    }

    @Override
    public boolean shouldRenderMatchHud() {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here only without a result. A locked match swallows it, an idle room
        // closes, and an active queue moves to the background. Result screens fall through to the
        // parent handler.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && this.result == null) {
            if (this.isQueueLocked()) {
                return true;
            }
            if (!LocalRankedSimulator.getInstance().isQueueActive() && !this.getQueue().isPresent()) {
                this.method_25419();
            } else {
                this.goToBackgroundQueue();
            }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        if (this.result == null && this.isQueueLocked()) {
            return;
        }

        // Captured before the flags are cleared below, because the final branch still needs the
        // value.
        boolean wasBackground = this.goingToBackground;
        // Only a plain close of a foreground room cancels the queue. Cancels already in progress,
        // background moves and background queues keep the queue running. The HUD is refreshed
        // either way.
        if (this.result == null && !this.closingAfterCancel && !this.goingToBackground
                && !this.openedFromBackground && !QueueInfoHud.getInstance().isBackgroundQueue()) {
            if (LocalRankedSimulator.getInstance().isQueueActive() || this.getQueue().isPresent()) {
                MatchBattleScreen.cancelQueue();
            }
            QueueInfoHud.getInstance().onUpdate();
        }
        this.closingAfterCancel = false;
        this.goingToBackground = false;

        // For a background move, super close and onExitRoom are skipped because
        // goToBackgroundQueue already opened RankedMainScreen and called onExitRoom.
        if (!wasBackground) {
            super.method_25419();
            if (!this.isQueueLocked()) {
                QueueInfoHud.getInstance().onExitRoom();
            }
        }
    }

    /**
     * A result screen is always locked. Otherwise the match is locked from COUNTDOWN and START_GEN
     * through the playing states, and no match means unlocked.
     */
    private boolean isQueueLocked() {
        if (this.result != null) {
            return true;
        }
        return MCSRRankedSimulatorClient.getOnlineMatch()
                .map(match -> match.getStatus() == MatchStatus.COUNTDOWN
                        || match.getStatus() == MatchStatus.START_GEN
                        || match.getStatus().isPlaying())
                .orElse(false);
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        if (this.field_22787 == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        long duration = currentTime - this.startTime;

        // First phase: fade to black
        if (this.enableFade && duration <= 2000L) {
            // Elapsed time over 2000 gives the fraction of the first phase. The alpha goes into
            // the top byte of an ARGB colour with black RGB.
            int alpha = (int) class_3532.method_16439((float) duration / 2000.0f, 0.0f, 255.0f);
            class_332.method_25294(ms, 0, 0, this.field_22789, this.field_22790, alpha << 24);
            if (this.matchChatWidget != null) {
                this.matchChatWidget.method_25394(ms, mouseX, mouseY, delta);
            }
            return;
        }

        this.renderMatchBattleBackground(ms);
        super.method_25394(ms, mouseX, mouseY, delta);
        this.drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);

        // With no queue and no result the room shows a searching message. Once a queue or result
        // exists, the player rows are drawn instead.
        if (!this.getQueue().isPresent() && this.result == null) {
            this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.roommessage.finding"),
                    this.field_22789 / 2, this.field_22790 / 2 - 6, 0xFFFFFF);
            this.renderLoadingText(ms, this.field_22789 / 2, this.field_22790 / 2 + 5);
        } else {
            OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
            OnlinePlayer opponent = this.resolveOpponent(local);
            this.renderPlayers(ms, local, opponent, currentTime, mouseX, mouseY);
        }

        // Second phase: fade back in from black
        if (this.enableFade && duration < 4000L && duration > 2000L) {
            // Mirrors the first phase. The fraction is measured from 2000 ms, so the overlay
            // lightens as the second phase runs.
            int alpha = (int) (255.0f
                    - class_3532.method_16439((float) (duration - 2000L) / 2000.0f, 0.0f, 255.0f));
            class_332.method_25294(ms, 0, 0, this.field_22789, this.field_22790, alpha << 24);
        }

        // Drawn last so chat stays above the fade overlays.
        if (this.matchChatWidget != null) {
            this.matchChatWidget.method_25394(ms, mouseX, mouseY, delta);
        }
    }

    /**
     * Prefers the first non-spectator in the live match whose UUID differs from the local player.
     * A null local player accepts anyone. It falls back to the queue's opponent, and otherwise
     * returns DUMMY_PLAYER, which the renderers treat as no opponent yet.
     */
    private OnlinePlayer resolveOpponent(OnlinePlayer local) {
        Optional<OnlinePlayer> fromMatch = MCSRRankedSimulatorClient.getOnlineMatch()
                .flatMap(match -> match.getPlayersExcludeSpectator().stream()
                .filter(p -> local == null || !p.getUUID().equals(local.getUUID())).findFirst());
        if (fromMatch.isPresent()) {
            return fromMatch.get();
        }
        Optional<OnlinePlayer> fromQueue = this.getQueue().map(OnlineQueue::getOpponent);
        if (fromQueue.isPresent() && fromQueue.get() != OnlinePlayer.DUMMY_PLAYER) {
            return fromQueue.get();
        }
        return OnlinePlayer.DUMMY_PLAYER;
    }

    private void renderPlayers(class_4587 ms, OnlinePlayer local, OnlinePlayer opponent,
                               long currentTime, int mouseX, int mouseY) {
        // Starts the local slide the first time players are drawn.
        if (this.enterAnimateTime[0] == 0L) {
            this.enterAnimateTime[0] = currentTime;
        }
        RenderSystem.pushMatrix();
        // Everything below is drawn at double scale, so width / 4 is the horizontal centre and all
        // offsets are in half-pixel units.
        RenderSystem.scalef(2.0f, 2.0f, 1.0f);

        if (opponent == OnlinePlayer.DUMMY_PLAYER) {
            // While waiting, the idle message shows queue time. With no queue the duration falls
            // back to 0, which shows 0:00.
            String timeStr = formatQueueDuration(this.getQueue()
                    .map(OnlineQueue::getQueueDuration)
                    .orElse(0L));
            class_2561 idle = new class_2588("projectelo.text.roommessage.idle_1v1").method_11020().method_10852(new class_2585(" (" + timeStr + ")"));
            this.drawCenteredTextWithShadow(ms, idle, this.field_22789 / 4, this.field_22790 / 4 - 14, 0xFFFFFF);
        } else if (this.result != null) {
            if (this.enterAnimateTime[1] == 0L) {
                this.enterAnimateTime[1] = currentTime;
            }
            this.drawResultBanner(ms, local, opponent);
        } else {
            if (this.enterAnimateTime[1] == 0L) {
                this.enterAnimateTime[1] = currentTime;
            }
            RenderUtils.drawOutlineText(this.field_22793, ms,
                    new class_2585("VS").method_27695(new class_124[]{class_124.field_1065, class_124.field_1067}),
                    this.field_22789 / 4, this.field_22790 / 4 - 14);
            RenderSystem.pushMatrix();
            // Halves the scale again to undo the outer doubling, so this text uses full-screen
            // coordinates: width / 2 is the centre.
            RenderSystem.scalef(0.5f, 0.5f, 1.0f);
            this.drawCenteredTextWithShadow(ms,
                    new class_2588("projectelo.text.roommessage.ready", MatchRoomScreen.getRemainStartTime()),
                    this.field_22789 / 2, this.field_22790 / 2 + 72, 0xFFFFFF);
            RenderSystem.popMatrix();
        }

        // On an 800x480 screen the local row starts at x 66, y 77 and the opponent row anchors at
        // x 332, y 124, all in doubled units.
        int xOffsetTop = this.field_22789 / 12;
        int yOffsetTop = this.field_22790 / 4 - 43;
        int xOffsetBottom = this.field_22789 / 12 * 5 + 2;
        int yOffsetBottom = this.field_22790 / 4 + 4;
        int[] totalEloChanges = this.resolveTotalEloChanges(local, opponent);
        // The Elo count-up starts 4500 ms after startTime when fading, which is 500 ms after the
        // fade-in ends, or 2500 ms otherwise. It is bounded to 0..2500 ms.
        long animateDuration = class_3532.method_24156(
                currentTime - this.startTime - (this.enableFade ? 4500L : 2500L), 0L, 2500L);
        int[] eloChanges = this.resolveAnimatedEloChanges(animateDuration, totalEloChanges);
        // Animating only strictly between the bounds, so the numbers are not highlighted before
        // the count starts or after it ends.
        boolean eloAnimating = animateDuration > 0L && animateDuration < 2500L;

        this.renderPlayerRow(ms, local, true, currentTime, 0, xOffsetTop, yOffsetTop,
                eloChanges[0], totalEloChanges[0], eloAnimating, mouseX, mouseY);
        this.renderPlayerRow(ms, opponent, false, currentTime, 1, xOffsetBottom, yOffsetBottom,
                eloChanges[1], totalEloChanges[1], eloAnimating, mouseX, mouseY);
        RenderSystem.popMatrix();
    }

    /**
     * Draws one row. It slides in horizontally, the local row left-aligned from xOffset and the
     * opponent row right-aligned against xOffset. The Elo shown runs from the old Elo up to the
     * old Elo plus the animated delta.
     */
    private void renderPlayerRow(class_4587 ms, OnlinePlayer player, boolean local,
                                 long currentTime, int animIndex, int xOffset, int yOffset,
                                 int eloDelta, int totalEloDelta, boolean eloAnimating,
                                 int mouseX, int mouseY) {
        float t = 0.0f;
        // The opponent slide waits until a real opponent exists, so DUMMY_PLAYER rows stay
        // off-screen until one arrives.
        if (this.enterAnimateTime[animIndex] == 0L && (animIndex == 0 || player != OnlinePlayer.DUMMY_PLAYER)) {
            this.enterAnimateTime[animIndex] = currentTime;
        }
        if (this.enterAnimateTime[animIndex] != 0L) {
            float raw = class_3532.method_15363((float) (currentTime - this.enterAnimateTime[animIndex]) / 1000.0f,
                    0.0f, 1.0f);
            // Cubic ease-out for the slide-in
            t = (float) (Math.pow(raw - 1.0f, 3.0) + 1.0);
        }

        // The local row enters from the left and the opponent row from the right, each starting
        // half a screen width away.
        float start = local ? -(this.field_22789 / 2.0f) : this.field_22789 / 2.0f;
        float translate = start * (1.0f - t);

        this.field_22787.method_1531().method_22813(GuiIdentifiers.USER_BACKGROUND);
        RenderSystem.enableBlend();
        if (local) {
            class_332.method_25293(ms, 0, yOffset - 4, this.field_22789 / 2, 28,
                    0.0f, 0.0f, 128, 128, 128, 128);
        } else {
            class_332.method_25293(ms, 0, yOffset - 4, this.field_22789 / 2 + 1, 28,
                    0.0f, 0.0f, -128, 128, 128, 128);
        }
        RenderSystem.disableBlend();
        RenderSystem.pushMatrix();
        RenderSystem.translatef(translate, 0.0f, 0.0f);

        // A DUMMY_PLAYER row draws only the background. For the opponent it also draws a
        // placeholder box with "????" right-aligned to the left of it.
        if (player == OnlinePlayer.DUMMY_PLAYER) {
            class_2561 finding = new class_2585("????").method_27692(class_124.field_1063);
            if (!local) {
                class_332.method_25294(ms, xOffset - 19, yOffset,
                        xOffset + 1, yOffset + 20, -2013265920);
                int w = this.field_22793.method_27525(finding);
                this.drawTextWithShadow(ms, this.field_22793, finding,
                        xOffset - 22 - w - 3, yOffset + 6, 0xFFFFFF);
            }
            RenderSystem.popMatrix();
            return;
        }

        if (local) {
            RenderUtils.renderPlayerHead(player.getDisplayUUID(), ms, xOffset, yOffset, 20, 20);
            BasePlayerRender.renderNickname(ms, xOffset + 22, yOffset + 1, player, this,
                    mouseX / 2, mouseY / 2);

            // targetElo counts from the pre-match Elo. With an old Elo of 1200 and an animated
            // delta of 15, 1215 is shown.
            int baseElo = this.resolveOldElo(player);
            int targetElo = baseElo + eloDelta;
            Integer displayRank = this.resolveDisplayRank(player, targetElo);
            // The change text is shown only when the result gives a non-zero total. It stays
            // visible after the count-up with the final total, and the Elo is highlighted only
            // while it is still moving.
            if (totalEloDelta != 0) {
                boolean colored = eloAnimating && eloDelta != 0;
                int eloWidth = BasePlayerRender.renderEloText(ms, xOffset + 22, yOffset + 11,
                        targetElo, displayRank, colored);
                this.drawTextWithShadow(ms, this.field_22793, changeText(totalEloDelta),
                        xOffset + 24 + eloWidth, yOffset + 11, 0xFFFFFF);
            } else {
                // With no change the player's current Elo is shown, not the pre-match value.
                BasePlayerRender.renderEloText(ms, xOffset + 22, yOffset + 11,
                        player.getElo(), displayRank, false);
            }
        } else {
            RenderUtils.renderPlayerHead(player.getDisplayUUID(), ms, xOffset - 19, yOffset, 20, 20);
            int nameW = BasePlayerRender.getNicknameWidth(player);
            BasePlayerRender.renderNickname(ms, xOffset - 22 - nameW, yOffset + 1, player, this,
                    mouseX / 2, mouseY / 2);
            int baseElo = this.resolveOldElo(player);
            int targetElo = baseElo + eloDelta;
            Integer displayRank = this.resolveDisplayRank(player, targetElo);
            if (totalEloDelta != 0) {
                boolean colored = eloAnimating && eloDelta != 0;
                int changeW = this.field_22793.method_27525(changeText(totalEloDelta));
                int eloW = BasePlayerRender.getEloTextWidth(targetElo, displayRank);
                // Right-aligned so the Elo and change text end at xOffset - 22. With xOffset 332,
                // eloW 40 and changeW 30, the Elo starts at 238 and the change text at 280.
                BasePlayerRender.renderEloText(ms, xOffset - 24 - eloW - changeW, yOffset + 11,
                        targetElo, displayRank, colored);
                this.drawTextWithShadow(ms, this.field_22793, changeText(totalEloDelta),
                        xOffset - 22 - changeW, yOffset + 11, 0xFFFFFF);
            } else {
                int eloW = BasePlayerRender.getEloTextWidth(player.getElo(), displayRank);
                BasePlayerRender.renderEloText(ms, xOffset - 22 - eloW, yOffset + 11,
                        player.getElo(), displayRank, false);
            }
        }
        RenderSystem.popMatrix();
    }

    /**
     * A rank already resolved for the player wins. Otherwise the leaderboard cache is asked for
     * the rank at targetElo, so the rank can move during the count-up. A non-positive normalized
     * rank becomes null.
     */
    private Integer resolveDisplayRank(OnlinePlayer player, int targetElo) {
        if (player == null) {
            return null;
        }
        Integer rank = BasePlayerRender.resolveDisplayEloRank(player);
        if (rank != null) {
            return rank;
        }
        int resolved = LeaderboardRankService.resolveRankFromCache(targetElo);
        resolved = OnlinePlayer.normalizeEloRank(resolved);
        return resolved > 0 ? resolved : null;
    }

    /**
     * Uses the result's old Elo for the matching UUID, so the count-up starts from the pre-match
     * value. Without a result or a matching entry it returns the current Elo, and 0 for a null
     * player.
     */
    private int resolveOldElo(OnlinePlayer player) {
        if (this.result != null && player != null) {
            for (OnlineEloChange change : this.result.getEloChanges()) {
                if (change.getUuid().equals(player.getUUID())) {
                    return change.getOldElo();
                }
            }
        }
        return player != null ? player.getElo() : 0;
    }

    /**
     * Index 0 holds the local player's delta and index 1 the opponent's. It returns zeros with no
     * result, no changes, or the hide-Elo option on. Zero deltas and unmatched UUIDs are skipped,
     * and a later entry for the same UUID overwrites an earlier one.
     */
    private int[] resolveTotalEloChanges(OnlinePlayer local, OnlinePlayer opponent) {
        int[] totals = new int[]{0, 0};
        if (this.result == null || this.result.getEloChanges().isEmpty()
                || SimulatorOptions.get().isHideEloScore()) {
            return totals;
        }
        for (OnlineEloChange change : this.result.getEloChanges()) {
            if (change.getDelta() == 0) {
                continue;
            }
            int idx = change.getUuid().equals(local.getUUID()) ? 0
                    : change.getUuid().equals(opponent.getUUID()) ? 1 : -1;
            if (idx >= 0) {
                totals[idx] = change.getDelta();
            }
        }
        return totals;
    }

    /**
     * Shapes the count with progress^0.4, so it moves quickly at first. At 1250 ms the progress is
     * 0.5, the eased fraction is about 0.758, and a total of +20 shows as 15 after truncation.
     */
    private int[] resolveAnimatedEloChanges(long animateDuration, int[] totalChanges) {
        int[] values = new int[]{0, 0};
        if (this.result == null || this.result.getEloChanges().isEmpty()) {
            return values;
        }
        if (totalChanges[0] == 0 && totalChanges[1] == 0 || animateDuration <= 0L) {
            return values;
        }

        float progress = class_3532.method_15363(animateDuration / 2500.0f, 0.0f, 1.0f);
        double eased = Math.pow(progress, 0.4);
        if (totalChanges[0] != 0) {
            values[0] = (int) class_3532.method_16439((float) eased, 0.0f, totalChanges[0]);
        }
        if (totalChanges[1] != 0) {
            values[1] = (int) class_3532.method_16439((float) eased, 0.0f, totalChanges[1]);
        }
        return values;
    }

    /**
     * The sign is built separately and joined to the absolute value. For example -12 gives "(-12)"
     * in one format and 8 gives "(+8)" in the other.
     */
    private class_2561 changeText(int delta) {
        String sign = delta > 0 ? "+" : delta < 0 ? "-" : "";
        if (delta < 0) {
            return new class_2585("(" + sign + Math.abs(delta) + ")").method_27692(class_124.field_1061);
        }
        return new class_2585("(" + sign + Math.abs(delta) + ")").method_27692(class_124.field_1060);
    }

    /**
     * A non-null winner UUID that does not match the local player is credited to the opponent. A
     * null winner shows the draw title. The final time is appended in both cases.
     */
    private void drawResultBanner(class_4587 ms, OnlinePlayer local, OnlinePlayer opponent) {
        if (this.result == null) {
            return;
        }

        class_5250 resultText;
        if (this.result.getWinner() != null) {
            OnlinePlayer winnerPlayer = this.result.getWinner().equals(local.getUUID()) ? local : opponent;
            resultText = new class_2588("projectelo.text.match.winner")
                    .method_10852(new class_2585(": "))
                    .method_10852(new class_2585(winnerPlayer.getNickname()).method_27692(class_124.field_1065))
                    .method_10852(new class_2585(" (" + TimeFormatUtils.timeToStringFormat(this.result.getFinalTime()) + ")").method_27692(class_124.field_1080));
        } else {
            resultText = new class_2588("projectelo.title.match_done.draw")
                    .method_10852(new class_2585(" (" + TimeFormatUtils.timeToStringFormat(this.result.getFinalTime()) + ")").method_27692(class_124.field_1080));
        }

        RenderSystem.pushMatrix();
        float scale = 2.0f;
        int textWidth = this.field_22793.method_27525(resultText);
        // Shrink the banner until it fits the screen width
        while (textWidth >= (float) this.field_22789 * 0.85f / scale && scale > 1.0f) {
            scale -= 0.5f;
        }
        // Divides by 2 because the outer matrix already doubles the scale. Scale 1.5 therefore
        // draws at 0.75 of the doubled space.
        RenderSystem.scalef(scale / 2.0f, scale / 2.0f, 1.0f);
        int centerX = (int) ((float) this.field_22789 / (2.0f * scale));
        // Coordinates are divided by 2 * scale to land at screen centre. The vertical lift grows
        // as the scale shrinks: 14 at scale 2 and 16 at scale 1.5.
        int resultY = (int) ((float) this.field_22790 / (2.0f * scale) - (14.0f - (scale - 2.0f) * 4.0f));
        RankedTextRender.drawCentered(ms, this.field_22793, resultText, centerX, resultY);
        RenderSystem.popMatrix();
    }

    /**
     * Minutes are not wrapped into hours. For example 125000 ms gives "2:05" and 3725000 ms gives
     * "62:05".
     */
    private static String formatQueueDuration(long ms) {
        long sec = ms / 1000L;
        long min = sec / 60L;
        sec %= 60L;
        return String.format("%d:%02d", min, sec);
    }
}
