/*
 * A singleton HUD panel shows queue state while a queue exists in MCSRRankedSimulatorClient or in
 * LocalRankedSimulator. render draws a translucent box at the top left. Before a match is found,
 * the box holds an idle line and a second line; that line shows the match type with the elapsed
 * time, or a cancel-key hint for 4000 ms after onExitRoom. Once the queue has a match, the box
 * shows a ready line and the opponent's head, nickname and elo. The shared state is lastExitTime,
 * set by onExitRoom, and hasCancelled, set by cancelQueue. Several reset methods clear
 * hasCancelled, so cancelQueue can run again.
 */
package com.example.mcsrranked.sim.gui;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.RankedKeyBindings;
import com.example.mcsrranked.sim.gui.screen.MatchBattleScreen;
import com.example.mcsrranked.sim.gui.screen.MatchRoomScreen;
import com.example.mcsrranked.sim.gui.screen.match.MatchPauseScreen;
import com.example.mcsrranked.sim.gui.screen.match.MatchRankUpScreen;
import com.example.mcsrranked.sim.gui.screen.match.MatchWaitingScreen;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OnlineQueue;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

public final class QueueInfoHud extends class_332 {
    /**
     * Created on the first getInstance call, using the client from class_310.method_1551.
     */
    private static QueueInfoHud instance;

    private final class_310 client;
    /**
     * Set by cancelQueue so that later calls do nothing until a reset method clears it.
     */
    private boolean hasCancelled;
    /**
     * Timestamp in ms of the last onExitRoom; 0 puts the 4000 ms window far in the past.
     */
    private long lastExitTime;

    private QueueInfoHud(class_310 client) {
        this.client = client;
    }

    public static QueueInfoHud getInstance() {
        if (instance == null) {
            instance = new QueueInfoHud(class_310.method_1551());
        }
        return instance;
    }

    public boolean isBackgroundQueue() {
        // Inclusive 4000 ms window: an exit at t=10000 gives true up to and including t=14000.
        return System.currentTimeMillis() - lastExitTime <= 4000L;
    }

    public void clear() {
        this.hasCancelled = false;
        this.lastExitTime = 0L;
    }

    public void onUpdate() {
        // Same reset as clear: it drops the cancel guard and ends the background window.
        this.hasCancelled = false;
        this.lastExitTime = 0;
    }

    public void onQueueCancelled() {
        // Clears only the guard; lastExitTime is kept, so the background hint window keeps
        // running.
        this.hasCancelled = false;
    }

    public void resetCancelFlag() {
        this.hasCancelled = false;
    }

    public void onExitRoom() {
        this.lastExitTime = System.currentTimeMillis();
    }

    public void render() {
        // Draws with a newly created class_4587 instead of a caller's.
        render(new class_4587());
    }

    public void render(class_4587 matrices) {
        if (client == null || client.field_1690 == null || client.field_1690.field_1866) {
            return;
        }
        // Nothing is drawn unless the online queue or the local simulator's queue exists.
        if (!MCSRRankedSimulatorClient.getCurrentQueue().isPresent()
                && !LocalRankedSimulator.getInstance().isQueueActive()) {
            return;
        }

        // Hidden during a non-private match that is playing or in START_GEN; private matches never
        // hide it here.
        if (MCSRRankedSimulatorClient.getOnlineMatch()
                .map(match -> match.getType() != MatchType.PRIVATE &&
                        (match.getStatus().isPlaying() || match.getStatus() == MatchStatus.START_GEN))
                .orElse(false)) {
            return;
        }

        if (client.field_1755 instanceof MatchBattleScreen
                || client.field_1755 instanceof MatchRankUpScreen
                || client.field_1755 instanceof MatchWaitingScreen
                || client.field_1755 instanceof MatchPauseScreen) {
            return;
        }

        OnlineQueue currentQueue = MCSRRankedSimulatorClient.getCurrentQueue().orElse(null);
        // The local simulator can hold a queue that the client holder lacks; the online queue is
        // then rebuilt from the local match type. A non-private match that is preparing or playing
        // blocks this, and having no match allows it through orElse(true).
        if (currentQueue == null && LocalRankedSimulator.getInstance().isQueueActive()) {
            boolean canRecreateQueue = MCSRRankedSimulatorClient.getOnlineMatch()
                    .map(match -> match.getType() == MatchType.PRIVATE
                            || (!match.getStatus().isPreparing() && !match.getStatus().isPlaying()))
                    .orElse(true);
            if (canRecreateQueue) {
                MatchType type = LocalRankedSimulator.getInstance().getQueuedMatchType();
                if (type != null) {
                    MCSRRankedSimulatorClient.setCurrentQueue(type);
                    currentQueue = MCSRRankedSimulatorClient.getCurrentQueue().orElse(null);
                }
            }
        }

        // Still null when rebuilding was not allowed or getQueuedMatchType returned null.
        if (currentQueue == null) {
            return;
        }

        if (!currentQueue.hasQueued()) {
            // currentQueue may be reassigned above, so the lambda needs this copy that is never
            // reassigned.
            OnlineQueue queue = currentQueue;
            MCSRRankedSimulatorClient.getOnlineMatch()
                    .ifPresent(match -> {
                        if (match.getType() == MatchType.PRIVATE) {
                            return;
                        }
                        // Takes the first player who is not the local player from a non-private
                        // match and sets them as the opponent.
                        match.getPlayers().stream()
                                .filter(p -> !p.isMe())
                                .findFirst()
                                .ifPresent(queue::setOpponent);
                    });
        }

        // The box runs from y 4 to 12 + 2*9 = 30, which covers the two text rows at y 8 and y 19.
        int fontHeight = 9;
        class_5250 idleText = new class_2588("projectelo.text.roommessage.idle")
                .method_27692(class_124.field_1080);
        String durationText = formatQueueDuration(currentQueue.getQueueDuration());

        class_5250 matchTypeText;
        // Outside the 4000 ms window after onExitRoom, shows the match type and duration; inside
        // it, shows the cancel hint with the key name.
        if (System.currentTimeMillis() - lastExitTime > 4000L) {
            matchTypeText = new class_2588(currentQueue.getMatchType().getKey())
                    .method_10852(new class_2585(" (" + durationText + ")"));
        } else {
            matchTypeText = new class_2588("projectelo.text.queue_in_background_cancel",
                    new Object[]{new class_2585(RankedKeyBindings.getCancelQueueKeyName())});
        }
        class_2561 foundQueue = new class_2588("projectelo.text.roommessage.ready",
                new Object[]{MatchRoomScreen.getRemainStartTime()})
                .method_27695(class_124.field_1065, class_124.field_1067);
        boolean queued = currentQueue.hasQueued();
        // Text starts at x 8 and the box at x 4, so widest text + 12 leaves a 4 px right margin.
        int endX = (queued ? client.field_1772.method_27525(foundQueue)
                : Math.max(client.field_1772.method_27525(idleText), client.field_1772.method_27525(matchTypeText))) + 12;

        RenderSystem.enableBlend();
        method_25294(matrices, 4, 4, endX, 12 + fontHeight * 2, 0x88000000);

        if (queued) {
            client.field_1772.method_27517(matrices, foundQueue, 8, 8, 0xffffff);
            OnlinePlayer player = currentQueue.getOpponent();
            final int nicknameWidth = BasePlayerRender.getNicknameWidth(player);
            final Integer displayRank = BasePlayerRender.resolveDisplayEloRank(player);
            final int eloWidth = BasePlayerRender.getEloTextWidth(player.getElo(), displayRank);
            // The opponent row ends at 20 + nickname + elo width; a narrower box gets an extra
            // strip. For example, endX 100, nickname 50 and elo 40 need 110, so a second rect is
            // drawn from 100 to 114.
            if (endX < 20 + nicknameWidth + eloWidth) {
                method_25294(matrices, endX, 4, 24 + nicknameWidth + eloWidth, 12 + fontHeight * 2, 0x88000000);
            }
            // 8x8 head at x 8, nickname at x 18, elo at x 20 past the nickname's width.
            RenderUtils.renderPlayerHead(player.getDisplayUUID(), matrices, 8, 10 + fontHeight, 8, 8);
            BasePlayerRender.renderNickname(matrices, 18, 10 + fontHeight, player);
            BasePlayerRender.renderEloText(matrices, 20 + nicknameWidth, 10 + fontHeight, player.getElo(), displayRank);
        } else {
            client.field_1772.method_27517(matrices, idleText, 8, 8, 0xffffff);
            client.field_1772.method_27517(matrices, matchTypeText, 8, 10 + fontHeight, 0xffffff);
        }
        RenderSystem.disableBlend();
    }

    public boolean shouldAcceptCancelKey() {
        if (!MCSRRankedSimulatorClient.getCurrentQueue().isPresent()
                && !LocalRankedSimulator.getInstance().isQueueActive()) {
            return false;
        }
        // With no online match, orElse(true) accepts the cancel key; a match that is preparing or
        // playing blocks it.
        return MCSRRankedSimulatorClient.getOnlineMatch()
                .map(match -> !match.getStatus().isPreparing() && !match.getStatus().isPlaying())
                .orElse(true);
    }

    public boolean handleKey(int keyCode) {
        if (!shouldAcceptCancelKey()) {
            // Returns false without asking the key bindings; otherwise returns whatever
            // onKeyPressed returns.
            return false;
        }
        return RankedKeyBindings.onKeyPressed(keyCode);
    }

    public void cancelQueue() {
        if (hasCancelled) {
            return;
        }
        // Returns when no online queue exists (orElse(true)) or when the queue already has a
        // match.
        if (MCSRRankedSimulatorClient.getCurrentQueue().map(OnlineQueue::hasQueued).orElse(true)) {
            return;
        }
        boolean queued = MCSRRankedSimulatorClient.getCurrentQueue().isPresent()
                || LocalRankedSimulator.getInstance().isQueueActive();
        if (!queued) {
            return;
        }
        // Countdown, START_GEN or active play also block the cancel.
        if (MCSRRankedSimulatorClient.getOnlineMatch()
                .map(match -> match.getStatus() == MatchStatus.COUNTDOWN
                        || match.getStatus() == MatchStatus.START_GEN
                        || match.getStatus().isPlaying())
                .orElse(false)) {
            return;
        }
        // Set before the call, so repeated triggers do nothing until a reset method clears the
        // flag.
        hasCancelled = true;
        MatchBattleScreen.cancelQueue();
    }

    public boolean shouldDisablePrivateRoom() {
        // A private room is disabled while either queue exists.
        return MCSRRankedSimulatorClient.getCurrentQueue().isPresent()
                || LocalRankedSimulator.getInstance().isQueueActive();
    }

    private static String formatQueueDuration(long durationMs) {
        // Cuts everything from the first '.', dropping a fractional part; a string with no '.' is
        // returned as it is.
        String formatted = TimeFormatUtils.timeToStringFormat(durationMs);
        int dot = formatted.indexOf('.');
        return dot >= 0 ? formatted.substring(0, dot) : formatted;
    }
}
