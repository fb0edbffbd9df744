/*
 * Turns match events from the local simulator bus into changes to the current OnlineMatch and the
 * client screens. register binds each event name to a handler. Each handler reads its values in
 * order from a SocketPayload, and most act only when MCSRRankedSimulatorClient has a current
 * match. A match normally moves through countdown (START_GEN deadline, opponent, scheduled start),
 * seed (decode seeds, start world generation), start (RUNNING deadline), and then end or legacy
 * result. Both end paths build an OnlineMatchResult and pass it to applyMatchEnd, which ends the
 * match, shows a title, and about ten seconds later opens the result screen.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.client.RankedClientSounds;
import com.example.mcsrranked.sim.client.RankedClientUtils;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.screen.MatchBattleScreen;
import com.example.mcsrranked.sim.gui.screen.MatchRoomScreen;
import com.example.mcsrranked.sim.gui.screen.RankedMainScreen;
import com.example.mcsrranked.sim.gui.screen.match.EmptyRankedScreen;
import com.example.mcsrranked.sim.gui.screen.match.MatchRankUpScreen;
import com.example.mcsrranked.sim.gui.screen.match.MatchResultScreen;
import com.example.mcsrranked.sim.gui.screen.match.MatchWaitingScreen;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.gui.widget.MatchChatWidget;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchTimelineNodes;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineEloChange;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlineMatchResult;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;
import com.example.mcsrranked.sim.world.MatchBeginHelper;
import com.example.mcsrranked.sim.world.SimWorldStarter;
import com.example.mcsrranked.sim.world.TimerBridge;
import com.example.mcsrranked.sim.world.WorldCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * 시뮬레이터 내부 버스에서 매치 관련 패킷을 처리하는 핸들러 세트.
 */
public final class MatchFlowHandlers {

    /**
     * Number of seconds that startMatchCountdownIfNeeded uses as the RUNNING delay when the match
     * has no RUNNING time yet.
     */
    public static final int SEED_TYPE_COUNTDOWN_SEC = 10;
    public static final int RANKED_MATCH_FOUND_COUNTDOWN_SEC = 5;

    /**
     * Private constructor, because the class only holds static handlers.
     */
    private MatchFlowHandlers() {}

    /**
     * 매치 참가자(및 로컬 플레이어)의 표시용 엘로·등수를 다시 읽는다.
     */
    public static void refreshMatchPlayerEloRanks(OnlineMatch match) {
        // A null match is ignored. Otherwise every entry of getPlayers is refreshed, and then
        // LOCAL_PLAYER is refreshed on its own, so a local player in the list is refreshed twice.
        if (match == null) {
            return;
        }
        for (OnlinePlayer p : match.getPlayers()) {
            BasePlayerRender.refreshDisplayEloRank(p);
        }
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            BasePlayerRender.refreshDisplayEloRank(MCSRRankedSimulatorClient.LOCAL_PLAYER);
        }
    }

    /**
     * Maps each match (m$) and player (p$) event name to a handler. Promote and demote only
     * refresh the room screen, and chat refreshes it after the message is shown.
     */
    public static void register(LocalRankedSimulator sim) {
        sim.on("m$ready", MatchFlowHandlers::onMatchReady);
        sim.on("m$countdown", MatchFlowHandlers::onCountdown);
        sim.on("m$seed", MatchFlowHandlers::onSeed);
        sim.on("m$start", MatchFlowHandlers::onStart);
        sim.on("m$end", MatchFlowHandlers::onEnd);
        sim.on("m$result", MatchFlowHandlers::onLegacyResult);
        sim.on("m$pause", MatchFlowHandlers::onPause);
        sim.on("m$unpause", p -> onUnpause());
        sim.on("m$vote", MatchFlowHandlers::onVoteStart);
        sim.on("m$vote_cancel", MatchFlowHandlers::onVoteCancel);
        sim.on("m$vote_confirm", MatchFlowHandlers::onVoteConfirm);
        sim.on("m$join", MatchFlowHandlers::onMemberJoin);
        sim.on("m$leave", MatchFlowHandlers::onMemberLeave);
        sim.on("m$request", MatchFlowHandlers::onJoinRequest);
        sim.on("m$promote", p -> refreshRoomScreen());
        sim.on("m$demote", p -> refreshRoomScreen());
        sim.on("m$timeline", MatchFlowHandlers::onTimeline);
        sim.on("p$ready", MatchFlowHandlers::onPlayerReady);
        sim.on("p$chat", p -> {
            MatchFlowHandlers.onChat(p);
            refreshRoomScreen();
        });
        sim.on("p$country_update", MatchFlowHandlers::onCountryUpdate);
        sim.on("p$forfeit", MatchFlowHandlers::onForfeitAck);
        // Option edits are applied only when the payload still has data. Every update still clears
        // all ready flags and recomputes the ready state, so any option change makes players ready
        // up again.
        sim.on("m$update", p -> MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            if (p != null && p.hasNext()) {
                m.getOption().applyEditPayload(p);
            }
            m.clearPlayerReady();
            m.updateReadyState();
            refreshRoomScreen();
        }));
    }

    private static void onMatchReady(SocketPayload p) {
        // The boolean is read only when a match exists, and it becomes the match's ready-to-start
        // flag.
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> m.setReadyToStart(p.getNextBoolean()));
    }

    private static void onCountdown(SocketPayload p) {
        // The first integer is the countdown in seconds. An optional second integer is read only
        // to move past it.
        int cooldown = p.getNextInteger();
        if (p.hasNext()) p.getNextInteger();
        // The match-found sound plays even when there is no current match.
        RankedClientSounds.playMatchFoundSound();
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            refreshMatchPlayerEloRanks(m);
            // The START_GEN deadline is absolute: with a cooldown of 5 and a current time of T ms
            // it becomes T + 5000. The long literal keeps the multiplication out of int range.
            m.setEachTime(MatchStatus.START_GEN, System.currentTimeMillis() + cooldown * 1000L);
            m.setStatus(MatchStatus.COUNTDOWN);
            // For non-private matches the queue HUD is updated, and the queue's opponent is set to
            // the first player who is not the local player.
            if (m.getType() != MatchType.PRIVATE) {
                QueueInfoHud.getInstance().onUpdate();
                MCSRRankedSimulatorClient.getCurrentQueue().ifPresent(q ->
                        m.getPlayers().stream().filter(pl -> !pl.isMe()).findFirst().ifPresent(q::setOpponent));
            }
            // When fake players are enabled, the bot is added and replaces any opponent chosen
            // above.
            if (m.getOption().isAvailableFakePlayer()) {
                m.addPlayer(OnlinePlayer.BOT_PLAYER);
                MCSRRankedSimulatorClient.getCurrentQueue().ifPresent(q -> q.setOpponent(OnlinePlayer.BOT_PLAYER));
            }
            // The same delay is passed to the simulator, so the match start is scheduled to follow
            // the countdown.
            LocalRankedSimulator.getInstance().scheduleMatchStart(m, cooldown * 1000L);
        });
        // This call sits outside the match check and returns early by itself when there is no
        // queue or match.
        openMatchRoomIfBackground();
        // The battle screen's countdown hook is deferred through client.execute.
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client != null) {
            client.execute(() -> MatchBattleScreen.onMatchCountdown(client));
        }
    }

    /** 큐 잡힌 상태면서 현재 화면이 배틀/매치 관련이 아니면 매치화면 오픈. */
    public static void openMatchRoomIfBackground() {
        // A missing client, queue or match makes the whole call a no-op.
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client == null) return;
        if (MCSRRankedSimulatorClient.getCurrentQueue().isEmpty()) return;
        if (MCSRRankedSimulatorClient.getOnlineMatch().isEmpty()) return;
        client.execute(() -> {
            // The screen is read inside the deferred task, so the check sees the screen at the
            // moment the task runs, not when it was queued.
            net.minecraft.class_437 current = client.field_1755;
            if (current instanceof MatchBattleScreen ||
                    current instanceof MatchWaitingScreen ||
                    current instanceof MatchRankUpScreen ||
                    current instanceof RankedMainScreen) {
                return;
            }
            // Any other screen is handed to openFromBackground, including a null field_1755.
            MatchBattleScreen.openFromBackground(current);
        });
    }

    private static void onSeed(SocketPayload p) {
        // Four seeds arrive in this order: overworld, nether, end, RNG. decodeSeed returns
        // nanoTime for any one it cannot parse.
        long overworldRaw = decodeSeed(p.getNextString());
        long netherRaw = decodeSeed(p.getNextString());
        long theEndRaw = decodeSeed(p.getNextString());
        long rngRaw = decodeSeed(p.getNextString());
        // The seed type text comes next. After it, one boolean and an optional second boolean are
        // read and ignored.
        String seedTypeRaw = p.getNextString();
        p.getNextBoolean();
        if (p.hasNext()) {
            p.getNextBoolean();
        }
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();

        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            refreshMatchPlayerEloRanks(m);
            // The HUD, opponent and waiting screen work is deferred through client.execute. The
            // seed setup below runs immediately on the calling thread.
            if (client != null) {
                client.execute(() -> {
                    if (m.getType() != MatchType.PRIVATE) {
                        QueueInfoHud.getInstance().onUpdate();
                        MCSRRankedSimulatorClient.getCurrentQueue().ifPresent(q ->
                                m.getPlayers().stream().filter(pl -> !pl.isMe()).findFirst().ifPresent(q::setOpponent));
                    }
                    MatchBeginHelper.openWaitingScreenIfNeeded(client);
                });
            }

            // A value of zero means unset. The overworld seed falls back to the current nanoTime,
            // and the other three fall back to the overworld seed. Example: overworld 123, nether
            // 0, end 0, rng 9 gives nether 123, end 123, rng 9.
            long fallbackSeed = System.nanoTime();
            long overworld = overworldRaw != 0 ? overworldRaw : fallbackSeed;
            long nether    = netherRaw != 0 ? netherRaw : overworld;
            long theEnd    = theEndRaw != 0 ? theEndRaw : overworld;
            long rngSeed   = rngRaw != 0 ? rngRaw : overworld;

            m.getOption().setOverworldSeed(overworld);
            m.getOption().setNetherSeed(nether);
            m.getOption().setTheEndSeed(theEnd);
            m.getOption().setRngSeed(rngSeed);
            // Only private matches record their option, which now holds the resolved seeds, in
            // LAST_MATCH_OPTION.
            if (m.getType() == MatchType.PRIVATE) {
                MCSRRankedSimulatorClient.LAST_MATCH_OPTION = m.getOption().copy();
            }

            OverworldSeedType seedType = OverworldSeedType.fromString(seedTypeRaw);
            m.setCurrentSeedType(seedType);
            // Non-private matches always have the seed-type display flag turned on. Private
            // matches keep whatever their option already says.
            if (m.getType() != MatchType.PRIVATE) {
                m.getOption().getFlag().set(MatchFlag.Type.DISPLAY_SEED_TYPE, true);
            }

            // Clearing the RUNNING time and the timer-started flag removes any earlier start, so
            // startMatchCountdownIfNeeded will set a new one.
            m.clearEachTime(MatchStatus.RUNNING);
            m.setTimerStarted(false);
            m.setStatus(MatchStatus.START_GEN);
            SimulatorOptions opt = SimulatorOptions.get();
            // The queue size stays 0 unless all dimensions are pre-generated, and then it is at
            // least 1: a configured 0 gives 1, a configured 4 gives 4.
            int matchQueueSize = 0;
            if (opt.isPreGenerateAllDim()) {
                matchQueueSize = Math.max(1, opt.getWorldQueueSizeMatch());
            }
            // The configured priority is used only when the configured match queue size is
            // positive. Otherwise 3 is passed.
            int priority = opt.getWorldQueueSizeMatch() > 0 ? opt.getWorldQueuePriorityMatch() : 3;
            SimWorldStarter.startMatchWithOption(m, overworld, nether, theEnd, rngSeed,
                    matchQueueSize, priority);
        });
    }

    private static void onStart(SocketPayload p) {
        // The server's seconds go straight to startMatchCountdown, so a zero or negative value
        // leaves the RUNNING time unset.
        int cooldown = p.getNextInteger();
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            startMatchCountdown(m, cooldown);
        });
    }

    public static void startMatchCountdownIfNeeded(OnlineMatch m) {
        if (m == null) {
            return;
        }
        // A countdown starts only when none is set, so repeated calls never push an existing
        // deadline back.
        if (m.getEachTime(MatchStatus.RUNNING) == null) {
            startMatchCountdown(m, SEED_TYPE_COUNTDOWN_SEC);
        }
    }

    public static void startMatchCountdown(OnlineMatch m, int cooldownSec) {
        // A null match or a non-positive delay does nothing, not even the start sound.
        if (m == null || cooldownSec <= 0) {
            return;
        }
        RankedClientSounds.playStartSound();
        // RUNNING holds the absolute start time: 10 seconds from T ms is stored as T + 10000.
        m.setEachTime(MatchStatus.RUNNING, System.currentTimeMillis() + cooldownSec * 1000L);
    }

    private static void onTimeline(SocketPayload p) {
        // Fields are positional: player UUID, then an optional split name (default STARTED), RTA
        // time (default 0) and world progress (default -1, which skips the progress update).
        if (p == null || !p.hasNext()) return;
        String uuidStr = p.getNextString();
        String splitName = p.hasNext()
                ? p.getNextString()
                : MatchSplit.STARTED.name();
        long timeRta = p.hasNext() ? p.getNextLong() : 0L;
        int worldProgress = p.hasNext() ? p.getNextInteger() : -1;
        try {
            // A name containing a dot is parsed with fromString, and a plain name with byName. A
            // null split ends processing.
            MatchSplit split = (splitName != null && splitName.contains("."))
                    ? MatchSplit.fromString(splitName)
                    : MatchSplit.byName(splitName);
            if (split == null) return;
            // 표시 대상 split 과 COMPLETE_MATCH 만 처리한다.
            if (!split.shouldDisplay() && split != MatchSplit.COMPLETE_MATCH) return;
            // A malformed UUID throws here and, like any exception in this block, is swallowed by
            // the catch below.
            UUID playerUuid = UUID.fromString(uuidStr);
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
                // The SCOUTING split counts only when the match uses the scout-route game mode.
                if (split == MatchSplit.SCOUTING && !(m.getOption().getGameMode() instanceof ScoutRouteGameMode)) {
                    return;
                }
                // Every other split must be a timeline node for this match. RESET_WORLD skips that
                // check.
                if (split != MatchSplit.RESET_WORLD && !MatchTimelineNodes.isTimelineNodeForMatch(split.getType(), m)) {
                    return;
                }
                m.updateSplit(playerUuid, split, timeRta);
                // A negative progress value, including the -1 default, leaves world generation
                // progress unchanged.
                if (worldProgress >= 0) {
                    m.updateWorldGenProgress(playerUuid, worldProgress);
                }
                // The three end splits set COMPLETE, FORFEIT or LEAVE on the matching player.
                // Other statuses are left alone except in the OFFLINE case below.
                m.getPlayers().stream().filter(pl -> pl.getUUID().equals(playerUuid)).findFirst()
                        .ifPresent(pl -> {
                            if (split == MatchSplit.COMPLETE_MATCH) {
                                pl.setStatus(PlayerStatus.COMPLETE);
                            } else if (split == MatchSplit.FORFEIT_MATCH) {
                                pl.setStatus(PlayerStatus.FORFEIT);
                            } else if (split == MatchSplit.LEAVE_MATCH) {
                                pl.setStatus(PlayerStatus.LEAVE);
                            } else if (pl.getStatus() == PlayerStatus.OFFLINE) {
                                // 진행 중 split 이 들어오면 OFFLINE 플레이어를 ONLINE 으로 전환.
                                pl.setStatus(PlayerStatus.ONLINE);
                            }
                        });
            });
        } catch (Exception e) {
            // 잘못된 timeline 패킷은 무시한다.
        }
    }

    private static void onEnd(SocketPayload p) {
        // The result object comes first. The Elo change array is optional and defaults to an empty
        // array.
        JsonObject resultData = p.getNextJsonObject();
        JsonArray changeData = p.hasNext() ? p.getNextJsonArray() : new JsonArray();

        UUID winnerUuid = null;
        // A missing or JSON-null uuid leaves the winner null, and showMatchEndTitle then shows the
        // draw text.
        if (resultData.has("uuid") && !resultData.get("uuid").isJsonNull()) {
            winnerUuid = UUID.fromString(resultData.get("uuid").getAsString());
        }
        // Absent fields default to a time of 0, peaks and ranks of -1, and forfeited false. The -1
        // defaults are filtered out further down.
        long time    = resultData.has("time")       ? resultData.get("time").getAsLong()       : 0L;
        int beforePeak = resultData.has("beforePeak") ? resultData.get("beforePeak").getAsInt() : -1;
        int afterPeak  = resultData.has("afterPeak")  ? resultData.get("afterPeak").getAsInt()  : -1;
        int beforeRank = resultData.has("beforeRank") ? resultData.get("beforeRank").getAsInt() : -1;
        int afterRank  = resultData.has("afterRank")  ? resultData.get("afterRank").getAsInt()  : -1;
        boolean forfeited = resultData.has("forfeited") && resultData.get("forfeited").getAsBoolean();

        List<OnlineEloChange> changes = new ArrayList<>();
        // Every change entry must have uuid, oldElo and newElo. A missing one throws out of the
        // handler before the match is touched.
        for (JsonElement el : changeData) {
            JsonObject o = el.getAsJsonObject();
            UUID uuid = UUID.fromString(o.get("uuid").getAsString());
            int oldElo = o.get("oldElo").getAsInt();
            int newElo = o.get("newElo").getAsInt();
            changes.add(new OnlineEloChange(uuid, oldElo, newElo));
        }

        // final var 사본 (lambda capture 용)
        UUID finalWinner = winnerUuid;
        long finalTime = time;
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            // Each result gets a new random id.
            OnlineMatchResult result = new OnlineMatchResult(
                    java.util.UUID.randomUUID(),
                    finalWinner,
                    finalTime,
                    changes);
            result.setForfeited(forfeited);
            // Peaks are applied when both values are at least 0, but ranks only when both are at
            // least 1. So a peak of 0 is kept, while a rank of 0 counts as absent.
            if (beforePeak >= 0 && afterPeak >= 0) result.setUpdatedPeak(beforePeak, afterPeak);
            if (beforeRank > 0 && afterRank > 0) result.setUpdatedRank(beforeRank, afterRank);
            // forfeited 이면 로컬 플레이어를 FORFEIT 으로 표시.
            if (forfeited && MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
                m.getPlayers().stream()
                        .filter(pl -> pl.getUUID().equals(MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID()))
                        .findFirst()
                        .ifPresent(pl -> pl.setStatus(PlayerStatus.FORFEIT));
            }
            // This is the same end path that the legacy result handler uses.
            applyMatchEnd(m, result);
        });
    }

    private static void onLegacyResult(SocketPayload p) {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
            // Defaults are a time of 7 * 60 * 1000 = 420000 ms and the local player as winner.
            long timeMs = 7 * 60 * 1000L;
            if (p.hasNext()) {
                // The first string is read and skipped.
                p.getNextString();
            }
            if (p.hasNext()) {
                timeMs = p.getNextLong();
            }
            OnlinePlayer winner = local;
            if (p.hasNext()) {
                String w = p.getNextString();
                // The winner lookup runs only when a local player exists and the given UUID text
                // differs from it. An id that matches no non-spectator falls back to the local
                // player, and with no local player the winner stays null.
                if (local != null && !local.getUUID().toString().equals(w)) {
                    winner = match.getPlayersExcludeSpectator().stream()
                            .filter(pl -> pl.getUUID().toString().equals(w))
                            .findFirst().orElse(local);
                }
            }
            // The result is built by the simulator from the match, time and winner, not read from
            // the payload.
            OnlineMatchResult result = LocalRankedSimulator.getInstance().buildResult(match, timeMs, winner);
            applyMatchEnd(match, result);
        });
    }

    private static void onPause(SocketPayload p) {
        // A missing value counts as false. A false value only clears the flag and leaves any open
        // pause screen in place.
        boolean paused = p.hasNext() && p.getNextBoolean();
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            m.setPaused(paused);
            net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
            if (client != null && paused) {
                client.execute(() -> {
                    // Nothing happens when a pause screen is already showing, so pause screens do
                    // not stack. Otherwise the current screen becomes the new pause screen's
                    // parent.
                    if (!(client.field_1755 instanceof com.example.mcsrranked.sim.gui.screen.match.MatchPauseScreen)) {
                        client.method_1507(new com.example.mcsrranked.sim.gui.screen.match.MatchPauseScreen(client.field_1755));
                    }
                });
            }
            // resume 은 onUnpause 에서 처리
        });
    }

    private static void onUnpause() {
        // The paused flag is cleared right away, even when there is no client.
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> m.setPaused(false));
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client == null) return;
        client.execute(() -> {
            // Only a showing MatchPauseScreen is replaced, by the parent it was opened over. Any
            // other screen stays as it is.
            if (client.field_1755 instanceof com.example.mcsrranked.sim.gui.screen.match.MatchPauseScreen) {
                net.minecraft.class_437 parent =
                        ((com.example.mcsrranked.sim.gui.screen.match.MatchPauseScreen) client.field_1755).getParent();
                client.method_1507(parent);
            }
        });
    }

    private static void onVoteStart(SocketPayload p) {
        // A packet with no vote type is ignored.
        if (!p.hasNext()) return;
        int type = p.getNextInteger();
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            // The given vote type is recorded, and the vote is marked as started and waiting for
            // the opponent.
            m.setVoteType(type);
            m.setVoteStarted(true);
            m.setVoteWaitingOpponent(true);
        });
    }

    private static void onVoteCancel(SocketPayload p) {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            m.setVoteWaitingOpponent(false);
            m.setVoteStarted(false);
            // Both cancel and confirm end the vote and block a new one for 10000 ms (10 s) from
            // now.
            m.setNextVoteAvailableTime(System.currentTimeMillis() + 10000L);
        });
    }

    private static void onVoteConfirm(SocketPayload p) {
        if (!p.hasNext()) return;
        // Confirm overwrites the vote type with the confirmed one before closing the vote.
        int type = p.getNextInteger();
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            m.setVoteType(type);
            m.setVoteWaitingOpponent(false);
            m.setVoteStarted(false);
            m.setNextVoteAvailableTime(System.currentTimeMillis() + 10000L);
        });
    }

    /** p$forfeit 수신 — 성공 시 관전 모드로 전환하고 결과를 토스트로 알린다. */
    private static void onForfeitAck(SocketPayload p) {
        // An empty payload or a missing client does nothing. Otherwise a toast is always shown.
        if (!p.hasNext()) return;
        boolean success = p.getNextBoolean();
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client == null) return;
        client.execute(() -> {
            if (success) {
                // On success the current match, if any, is flagged as locally forfeited and the
                // player is switched to spectating before the toast. A failure only shows the
                // failure toast.
                MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> m.setLocalForfeited(true));
                RankedClientUtils.changeSpectate();
                net.minecraft.class_370.method_27024(
                        client.method_1566(),
                        net.minecraft.class_370.class_371.field_2218,
                        new net.minecraft.class_2588("projectelo.text.has_been_forfeited"),
                        null);
            } else {
                net.minecraft.class_370.method_27024(
                        client.method_1566(),
                        net.minecraft.class_370.class_371.field_2218,
                        new net.minecraft.class_2588("projectelo.text.forfeit_failed"),
                        null);
            }
            // 포기 확인 화면이 열려 있으면 닫는다.
            net.minecraft.class_437 cur = client.field_1755;
            if (cur instanceof com.example.mcsrranked.sim.gui.screen.match.ForfeitMatchConfirmScreen) {
                // The confirm screen is replaced by passing null to method_1507.
                client.method_1507(null);
            }
        });
    }

    // ==================== 결과 화면 ====================

    /**
     * 매치 종료 처리.
     * 결과를 기록하고 관전 모드 또는 빈 화면으로 전환한 뒤 타이틀을 띄우고,
     * 잠시 후 결과 화면을 연다.
     */
    private static void applyMatchEnd(OnlineMatch match, OnlineMatchResult result) {
        // The bot runtime and the opponent timeline are cancelled first, so neither keeps running
        // once the result is set.
        BotPlayerRuntime.cancel();
        OpponentTimelineSimulator.cancel();

        // The result, END status and blocked behaviours are set right away, before any UI work.
        match.setResult(result);
        match.setStatus(MatchStatus.END);
        match.setBlockBehaviors(true);
        // The timer keeps running only when spectating at the end is enabled.
        if (!SimulatorOptions.get().isSpectateAtEnds()) {
            TimerBridge.pauseTimer("match ended");
        }

        // Queue cleanup and background server shutdown happen even when there is no client.
        LocalRankedSimulator.getInstance().clearQueueAfterMatch();
        WorldCreator.getInstance().shutdownBackgroundServers();

        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client == null) return;
        // 매치 종료 후 텔레포트 허용.
        MCSRRankedSimulatorClient.AVAILABLE_TELEPORT = true;
        client.execute(() -> {
            // The chat setting is saved before it may be changed, so openPostMatchScreen can
            // restore it.
            net.minecraft.class_1659 chatVisibility = client.field_1690.field_1877;
            RankedClientUtils.closeScreen();
            // 설정에 따라 관전 모드로 전환하거나 빈 화면을 띄우고 채팅을 숨긴다.
            if (SimulatorOptions.get().isSpectateAtEnds()) {
                RankedClientUtils.changeSpectate();
            } else {
                client.method_1507(new EmptyRankedScreen());
                client.field_1690.field_1877 = net.minecraft.class_1659.field_7536;
            }
            showMatchEndTitle(client, match, result);
            // The delays run on THREAD_EXECUTOR, so the sleeps do not hold up the client.execute
            // task. The end sound plays at 1000 ms, the teleport flag turns off at 9000 ms, and
            // the post-match screen is queued at 10000 ms. An interrupt cuts the waits short, but
            // the screen still opens.
            MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
                try {
                    Thread.sleep(1000);
                    RankedClientSounds.playEndSound();
                    Thread.sleep(8000);
                    MCSRRankedSimulatorClient.AVAILABLE_TELEPORT = false;
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                client.execute(() -> {
                    openPostMatchScreen(client, match, result, chatVisibility);
                });
            });
        });
    }

    /**
     * 화면 전환
     */
    private static void openPostMatchScreen(net.minecraft.class_310 client, OnlineMatch match,
                                            OnlineMatchResult result, net.minecraft.class_1659 chatVisibility) {
        // 매치 종료 후 자유 텔레포트.
        MCSRRankedSimulatorClient.AVAILABLE_TELEPORT = true;
        // The call through field_1705 is skipped when field_1705 is null.
        if (client.field_1705 != null) {
            client.field_1705.method_1743().method_1817();
        }
        // Private matches get MatchResultScreen and skip the battle and rank-up screens.
        if (match.getType() == MatchType.PRIVATE) {
            client.method_1507(new MatchResultScreen(match));
            client.field_1690.field_1877 = chatVisibility;
            return;
        }

        // Non-private matches show a MatchBattleScreen built from the match type, the result and
        // the queue, with null as the first argument.
        net.minecraft.class_437 resultScreen = new MatchBattleScreen(
                null,
                match.getType(),
                result,
                match.getQueue()
        );
        // When rank-up applies, the battle screen is passed to the rank-up screen as its
        // RankedScreen, with tiers taken from the before and after peaks.
        if (MatchRankUpScreen.isAvailable(result)) {
            client.method_1507(new MatchRankUpScreen(
                    (RankedScreen) resultScreen,
                    PlayerTier.fromScore(result.getBeforePeak()),
                    PlayerTier.fromScore(result.getAfterPeak())
            ));
        } else {
            client.method_1507(resultScreen);
        }
        // The saved chat setting is restored on both paths, after the new screen is set.
        client.field_1690.field_1877 = chatVisibility;
    }

    // ==================== 매치 종료 title ====================

    /**
     * 화면 title 표시: WIN / LOSE / DRAW.
     */
    private static void showMatchEndTitle(net.minecraft.class_310 client,
                                          OnlineMatch match,
                                          OnlineMatchResult result) {
        // Without field_1705 no title is shown at all.
        if (client.field_1705 == null) return;

        // The winner is looked up by the result UUID among all players. An id that is not in the
        // match is treated the same as no winner.
        OnlinePlayer winner = null;
        if (result.getWinner() != null) {
            for (OnlinePlayer pl : match.getPlayers()) {
                if (pl.getUUID().equals(result.getWinner())) {
                    winner = pl;
                    break;
                }
            }
        }

        net.minecraft.class_2561 titleText;
        // Non-private matches with a winner get the WIN or LOSE text. Private matches and draws
        // use the neutral match_done text, coloured one way for no winner, like the win text for
        // the local player, and like the lose text for anyone else.
        if (match.getType() != MatchType.PRIVATE && winner != null) {
            if (winner.isMe()) {
                titleText = new net.minecraft.class_2588("projectelo.title.match_done.win")
                        .method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067);
            } else {
                titleText = new net.minecraft.class_2588("projectelo.title.match_done.lose")
                        .method_27695(net.minecraft.class_124.field_1061, net.minecraft.class_124.field_1067);
            }
        } else {
            net.minecraft.class_124 color = winner == null
                    ? net.minecraft.class_124.field_1080
                    : (winner.isMe() ? net.minecraft.class_124.field_1065 : net.minecraft.class_124.field_1061);
            titleText = new net.minecraft.class_2588("projectelo.title.match_done").method_27695(color, net.minecraft.class_124.field_1067);
        }
        // The formatted final time in parentheses is appended to the subtitle only when there is a
        // winner.
        String extra = winner == null ? "" : " (" + TimeFormatUtils.timeToStringFormat(result.getFinalTime()) + ")";

        // There are three method_1763 calls: the title alone, the subtitle alone, and then the
        // numbers 20, 120, 20 with no text.
        client.field_1705.method_1763(titleText, null, 0, 0, 0);
        net.minecraft.class_2561 subtitle;
        if (winner != null) {
            subtitle = new net.minecraft.class_2588("projectelo.title.match_done.winner")
                    .method_10852(new net.minecraft.class_2585(": "))
                    .method_10852(new net.minecraft.class_2585(winner.getNickname())
                            .method_27692(net.minecraft.class_124.field_1065))
                    .method_10852(new net.minecraft.class_2585(extra)
                            .method_27692(net.minecraft.class_124.field_1080));
        } else {
            subtitle = new net.minecraft.class_2588("projectelo.title.match_done.draw")
                    .method_10852(new net.minecraft.class_2585(extra)
                            .method_27692(net.minecraft.class_124.field_1080));
        }
        client.field_1705.method_1763(null, subtitle, 0, 0, 0);
        client.field_1705.method_1763(null, null, 20, 120, 20);
    }

    // ==================== 채팅 ====================

    private static void onChat(SocketPayload p) {
        // Both a UUID string and a message are required. The UUID text is parsed with
        // UuidUtils.parse.
        if (!p.hasNext()) return;
        String uuidStr = p.getNextString();
        if (!p.hasNext()) return;
        String message = p.getNextString();
        java.util.UUID playerUuid = com.example.mcsrranked.sim.util.UuidUtils.parse(uuidStr);

        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            // A message is shown only when its sender is found among the match players. Unknown
            // senders are dropped without a message.
            for (OnlinePlayer pl : m.getPlayers()) {
                if (pl.getUUID().equals(playerUuid)) {
                    // 관전자가 아닌 플레이어는 채팅이 비활성화되어 있으면 표시하지 않는다.
                    if (!pl.isSpectator() && m.isChatDisabled()) return;
                    net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
                    if (client != null) {
                        // The chat widget is updated through client.execute.
                        client.execute(() -> MatchChatWidget.addPlayerChat(pl, message, true));
                    }
                    return;
                }
            }
        });
    }

    /**
     * p$ready 패킷 처리 — uuid 문자열 + 준비여부.
     */
    private static void onPlayerReady(SocketPayload p) {
        if (!p.hasNext()) return;
        String uuidStr = p.getNextString();
        // The UUID is matched by its string form. An unknown UUID changes no flag, but the ready
        // state is still recomputed and the room screen refreshed.
        boolean ready = p.getNextBoolean();
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            for (OnlinePlayer pl : m.getPlayers()) {
                if (pl.getUUID().toString().equals(uuidStr)) {
                    m.setPlayerReady(pl, ready);
                    break;
                }
            }
            m.updateReadyState();
            refreshRoomScreen();
        });
    }

    /**
     * m$join 패킷 처리 — OnlinePlayer 문자열을 해석해 추가한다.
     * 중복 UUID는 드랍하고 방 화면만 새로고침.
     */
    private static void onMemberJoin(SocketPayload p) {
        if (!p.hasNext()) return;
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            // The player string is read only when a match exists. A parse failure drops the packet
            // without a refresh.
            String raw = p.getNextString();
            OnlinePlayer pl;
            try {
                pl = OnlinePlayer.of(raw);
            } catch (Exception e) {
                return;
            }
            // Duplicates are detected by UUID, and a duplicate still triggers the room refresh
            // below.
            boolean exists = m.getPlayers().stream().anyMatch(old -> old.getUUID().equals(pl.getUUID()));
            if (!exists) {
                m.addPlayer(pl);
                m.updateReadyState();
                BasePlayerRender.refreshDisplayEloRank(pl);
            }
            refreshRoomScreen();
        });
    }

    /**
     * m$leave 패킷 처리. uuid 문자열로 플레이어 제거.
     */
    private static void onMemberLeave(SocketPayload p) {
        if (!p.hasNext()) return;
        String uuid = p.getNextString();
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            // Only the first player with that UUID text is removed. If none matches, nothing is
            // removed, but the ready state is still recomputed.
            m.getPlayers().stream()
                    .filter(pl -> pl.getUUID().toString().equals(uuid))
                    .findFirst()
                    .ifPresent(m::removePlayer);
            m.updateReadyState();
            refreshRoomScreen();
        });
    }

    /**
     * m$request 패킷 처리 — 참가 요청자를 대기 목록에 추가한다.
     */
    private static void onJoinRequest(SocketPayload p) {
        if (!p.hasNext()) return;
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(m -> {
            String raw = p.getNextString();
            try {
                // Pending requests are not checked for duplicates. A parse failure skips both the
                // add and the refresh.
                m.getPendingPlayers().add(OnlinePlayer.of(raw));
                refreshRoomScreen();
            } catch (Exception ignored) {}
        });
    }

    private static void onCountryUpdate(SocketPayload p) {
        // The handler needs a value in the payload and a local player.
        if (p.hasNext() == false || MCSRRankedSimulatorClient.LOCAL_PLAYER == null) return;
        String code = p.getNextString();
        // A null or empty code sets the displayed country to xx and clears the stored code.
        if (code != null && !code.isEmpty()) {
            MCSRRankedSimulatorClient.LOCAL_PLAYER.setCountry(code);
            LocalSimulationData.setCountryCode(code);
        } else {
            MCSRRankedSimulatorClient.LOCAL_PLAYER.setCountry("xx");
            LocalSimulationData.setCountryCode(null);
        }
    }

    /**
     * 현재 화면이 MatchRoomScreen 이면 변경된 멤버/준비상태를 반영하도록 재초기화.
     */
    private static void refreshRoomScreen() {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client == null) return;
        // Only an open MatchRoomScreen is refreshed. This runs directly, not through
        // client.execute.
        if (client.field_1755 instanceof MatchRoomScreen) {
            ((MatchRoomScreen) client.field_1755).refreshFromMatch();
        }
    }

    /**
     * Base64 로 인코딩된 십진 시드 문자열을 해석한다.
     * 실패 시 System.nanoTime() 을 반환.
     */
    private static long decodeSeed(String base64) {
        try {
            // The text is trimmed before parsing, so ' 42 ' gives 42. A null argument, bad Base64
            // or non-numeric text all reach the catch.
            String dec = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
            return Long.parseLong(dec.trim());
        } catch (Exception e) {
            return System.nanoTime();
        }
    }
}
