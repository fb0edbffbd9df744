/*
 * Plays back a non-bot opponent's split times during a ranked or casual match. scheduleForMatch
 * builds a queue of split offsets and keeps it in static state: it blends a reference match's
 * progress, scaled to the opponent's tier benchmark, with that benchmark's own timeline.
 * onClientTick emits every queued split whose offset the match clock has passed, and cancel resets
 * the state. Because every method shares these static fields, only one opponent timeline exists at
 * a time.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchTimelineNodes;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimMatchTimeline;
import com.example.mcsrranked.sim.world.TimerBridge;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** 对手时间节点：优先按参考比赛进度缩放，否则使用对手分段基准时间线；最后一个节点到达时判对手获胜。 */
public final class OpponentTimelineSimulator {
    /**
     * A reference match whose finish falls outside 6 to 35 minutes is not used.
     */
    private static final long MIN_REFERENCE_FINISH_MS = 6 * 60_000L;
    private static final long MAX_REFERENCE_FINISH_MS = 35 * 60_000L;
    /**
     * Bounds on the ratio of benchmark finish to reference finish. A ratio outside them rejects
     * the reference.
     */
    private static final double MIN_SCALE = 0.25D;
    private static final double MAX_SCALE = 1.75D;

    /**
     * Splits ordered by offset from match start. emitIndex counts how many have already been sent.
     */
    private static final List<PendingSplit> queue = new ArrayList<PendingSplit>();
    private static int emitIndex;
    /**
     * Wall-clock time of the first tick that saw no running timer, or -1 when not yet taken.
     */
    private static long anchorWallMs = -1L;
    private static boolean active;
    /**
     * Set once the opponent win has fired, so it fires at most once per schedule.
     */
    private static boolean finishTriggered;
    private static UUID opponentUuid;

    private OpponentTimelineSimulator() {
    }

    public static void scheduleForMatch(LocalRankedSimulator sim, OnlineMatch match) {
        // A started match with an active schedule keeps that schedule, so repeated calls during
        // play do not rebuild or restart the queue.
        if (match != null && match.isTimerStarted() && active) {
            return;
        }
        // Clears any earlier schedule first, so every early return below leaves the simulator
        // inactive.
        cancel();
        if (match == null || sim == null) {
            return;
        }
        if (match.getType() != MatchType.RANKED && match.getType() != MatchType.CASUAL) {
            return;
        }
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        OnlinePlayer opponent = findOpponent(match, local);
        // Bots, and matches without a local player or an opponent, get no simulated timeline.
        if (local == null || opponent == null || opponent.isBot()) {
            return;
        }
        opponentUuid = opponent.getUUID();
        queue.clear();
        queue.addAll(buildTimeline(match, opponent));
        queue.sort(Comparator.comparingLong(p -> p.atMs));
        emitIndex = 0;
        anchorWallMs = -1L;
        finishTriggered = false;
        // An empty timeline leaves the simulator inactive, so no win can be triggered for it.
        active = !queue.isEmpty();
    }

    public static void onClientTick() {
        if (!active || emitIndex >= queue.size() || opponentUuid == null) {
            return;
        }
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            if (match.getStatus() != MatchStatus.RUNNING || !match.isTimerStarted()) {
                return;
            }
            // Offsets are compared with the elapsed match time, so several overdue splits are sent
            // in one tick if ticks lag.
            long elapsed = resolveElapsedMs();
            LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
            while (emitIndex < queue.size()) {
                PendingSplit next = queue.get(emitIndex);
                if (next.atMs > elapsed) {
                    break;
                }
                sim.reply("m$timeline", opponentUuid.toString(), next.split.getType(), next.atMs, -1);
                ++emitIndex;
            }
            // The win fires only if the local player has not completed. Otherwise the queue just
            // drains and the simulator stops.
            if (!finishTriggered && emitIndex >= queue.size() && !queue.isEmpty()
                    && !match.isLocalCompleted()) {
                finishTriggered = true;
                active = false;
                // The opponent's finish time is the offset of the last queued split.
                long finishMs = queue.get(queue.size() - 1).atMs;
                triggerOpponentWin(sim, match, finishMs);
            } else if (emitIndex >= queue.size()) {
                active = false;
            }
        });
    }

    public static void cancel() {
        queue.clear();
        emitIndex = 0;
        anchorWallMs = -1L;
        active = false;
        finishTriggered = false;
        opponentUuid = null;
    }

    private static void triggerOpponentWin(LocalRankedSimulator sim, OnlineMatch match, long finishMs) {
        if (opponentUuid == null || match == null || sim == null) {
            return;
        }
        if (match.getStatus() != MatchStatus.RUNNING || match.isLocalCompleted()) {
            return;
        }
        // The time is clamped to at least 1 ms, so a zero offset still gives a positive finish
        // time.
        long t = Math.max(1L, finishMs);
        sim.reply("m$timeline", opponentUuid.toString(), MatchSplit.COMPLETE_MATCH.getType(), t, -1);
        // Sends the opponent's COMPLETE_MATCH split first, then finishes the session with false
        // and the same time t.
        ActiveMatchSession.finishMatch(sim, false, t);
    }

    private static long resolveElapsedMs() {
        // TimerBridge is used whenever it reports a positive time. The wall clock serves only
        // while it does not.
        long timer = TimerBridge.getElapsedMs();
        if (timer > 0L) {
            return timer;
        }
        // The anchor is taken on the first call with no timer and kept until the next schedule or
        // cancel, so fallback time counts from that tick.
        if (anchorWallMs < 0L) {
            anchorWallMs = System.currentTimeMillis();
        }
        return Math.max(0L, System.currentTimeMillis() - anchorWallMs);
    }

    private static List<PendingSplit> buildTimeline(OnlineMatch match, OnlinePlayer opponent) {
        // Seeding from the match and the opponent makes the same pairing produce the same baseline
        // each time.
        Random rng = new Random(seedFor(match, opponent));
        List<PendingSplit> tierBaseline = toPending(match,
                TierTimelineBenchmarkService.buildPlayerTimeline(opponent.getUUID(), opponent.getElo(), rng));
        // benchmarkFinish is the last baseline entry's offset. If the baseline is empty, it is an
        // Elo-based estimate drawn from the same generator.
        long benchmarkFinish = tierBaseline.isEmpty()
                ? TierTimelineBenchmarkService.estimateFinishMs(opponent.getElo(), rng)
                : tierBaseline.get(tierBaseline.size() - 1).atMs;

        List<SimMatchTimeline> referenceTimelines = match.getReferenceTimelines();
        if (referenceTimelines.isEmpty()) {
            return tierBaseline;
        }
        // Each check below returns the tier baseline alone when the reference cannot be used.
        UUID referencePlayer = pickReferencePlayer(match, referenceTimelines, opponent.getElo());
        if (referencePlayer == null) {
            return tierBaseline;
        }
        Map<String, Long> referenceSplits = collectDisplaySplits(match, referenceTimelines, referencePlayer);
        if (referenceSplits.isEmpty()) {
            return tierBaseline;
        }
        // Uses the reference's complete time when present; otherwise its latest split time.
        long referenceFinish = referenceSplits.getOrDefault(
                "projectelo.timeline.complete",
                referenceSplits.values().stream().max(Long::compare).orElse(0L));
        if (!isReferenceUsable(referenceFinish, benchmarkFinish, referenceSplits)) {
            return tierBaseline;
        }

        // Example: a 720000 ms benchmark and a 600000 ms reference give scale 1.2, so a reference
        // nether entry at 240000 ms becomes 288000 ms. isReferenceUsable has already checked this
        // same ratio against the bounds.
        double scale = clamp((double) benchmarkFinish / referenceFinish, MIN_SCALE, MAX_SCALE);
        return mergeReferenceWithTier(match, referenceSplits, scale, benchmarkFinish, tierBaseline);
    }

    private static boolean isReferenceUsable(long referenceFinish, long benchmarkFinish, Map<String, Long> splits) {
        if (referenceFinish < MIN_REFERENCE_FINISH_MS || referenceFinish > MAX_REFERENCE_FINISH_MS) {
            return false;
        }
        // The reference must contain both the nether entry and the complete node.
        if (!splits.containsKey("story.enter_the_nether")
                || !splits.containsKey("projectelo.timeline.complete")) {
            return false;
        }
        double scale = (double) benchmarkFinish / referenceFinish;
        return scale >= MIN_SCALE && scale <= MAX_SCALE;
    }

    private static List<PendingSplit> mergeReferenceWithTier(OnlineMatch match,
                                                            Map<String, Long> referenceSplits,
                                                            double scale,
                                                            long benchmarkFinish,
                                                            List<PendingSplit> tierBaseline) {
        Map<String, Long> tierByType = new HashMap<String, Long>();
        for (PendingSplit row : tierBaseline) {
            tierByType.put(row.split.getType(), row.atMs);
        }

        List<PendingSplit> result = new ArrayList<PendingSplit>();
        long previous = 0L;
        // Walks the match's node order, not the reference's, so the result lists nodes in that
        // order.
        for (String type : MatchTimelineNodes.editableOrderFor(match)) {
            MatchSplit split = MatchSplit.fromString(type);
            if (!split.shouldDisplay()) {
                continue;
            }
            long at;
            if ("projectelo.timeline.started".equals(type)) {
                at = 0L;
            } else if ("projectelo.timeline.complete".equals(type)) {
                at = benchmarkFinish;
            } else if (referenceSplits.containsKey(type)) {
                at = Math.round(referenceSplits.get(type) * scale);
            } else {
                // A node the reference lacks takes the tier time, or sits 250 ms after the
                // previous node.
                at = tierByType.getOrDefault(type, previous + NODE_GAP_MIN_MS);
            }
            if (!"projectelo.timeline.started".equals(type)) {
                // Every node after start lies at least 250 ms after the one before, so offsets
                // strictly increase. For example, a scaled 299900 after a previous 300000 becomes
                // 300250.
                at = Math.max(at, previous + NODE_GAP_MIN_MS);
            }
            // The complete node never ends before benchmarkFinish, but it can end later when
            // earlier nodes were pushed forward.
            if ("projectelo.timeline.complete".equals(type) && at < benchmarkFinish) {
                at = benchmarkFinish;
            }
            previous = at;
            result.add(new PendingSplit(split, at));
        }
        return result;
    }

    private static final long NODE_GAP_MIN_MS = 250L;

    private static List<PendingSplit> toPending(OnlineMatch match, List<SimMatchTimeline> rows) {
        List<PendingSplit> out = new ArrayList<PendingSplit>();
        for (SimMatchTimeline row : rows) {
            if (!MatchTimelineNodes.isTimelineNodeForMatch(row.getType(), match)) {
                continue;
            }
            MatchSplit split = MatchSplit.fromString(row.getType());
            if (!split.shouldDisplay()) {
                continue;
            }
            // Negative benchmark times are raised to 0.
            out.add(new PendingSplit(split, Math.max(0L, row.getTime())));
        }
        return out;
    }

    private static Map<String, Long> collectDisplaySplits(OnlineMatch match,
                                                          List<SimMatchTimeline> timelines,
                                                          UUID playerUuid) {
        Map<String, Long> latest = new HashMap<String, Long>();
        for (SimMatchTimeline row : timelines) {
            if (!playerUuid.equals(row.getUuid())) {
                continue;
            }
            if (!MatchTimelineNodes.isTimelineNodeForMatch(row.getType(), match)) {
                continue;
            }
            MatchSplit split = MatchSplit.fromString(row.getType());
            if (!split.shouldDisplay()) {
                continue;
            }
            // Repeated rows of one type keep the largest time, and times below 0 are stored as 0.
            latest.put(row.getType(), Math.max(latest.getOrDefault(row.getType(), 0L), row.getTime()));
        }
        return latest;
    }

    private static UUID pickReferencePlayer(OnlineMatch match,
                                            List<SimMatchTimeline> timelines,
                                            int opponentElo) {
        Map<UUID, Integer> elos = match.getReferencePlayerElos();
        if (elos.isEmpty()) {
            // Without Elo data, the player of the first timeline row is used.
            return timelines.isEmpty() ? null : timelines.get(0).getUuid();
        }
        // Picks the reference player whose Elo is closest to the opponent's. The chosen id may
        // have no rows, which yields an empty split map and the tier fallback.
        return elos.entrySet().stream()
                .min(Comparator.comparingInt(e -> Math.abs(opponentElo - e.getValue())))
                .map(Map.Entry::getKey)
                .orElse(timelines.isEmpty() ? null : timelines.get(0).getUuid());
    }

    private static int seedFor(OnlineMatch match, OnlinePlayer opponent) {
        // Uses the reference match id when positive, otherwise the opponent's UUID hash. Elo and
        // the match code hash are then XORed in.
        int seed = match.getReferenceMatchId();
        if (seed <= 0) {
            seed = opponent.getUUID().hashCode();
        }
        return seed ^ opponent.getElo() ^ (match.getCode() != null ? match.getCode().hashCode() : 0);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static OnlinePlayer findOpponent(OnlineMatch match, OnlinePlayer local) {
        for (OnlinePlayer player : match.getPlayersExcludeSpectator()) {
            // With no local player, the first non-spectator is returned, but scheduleForMatch then
            // stops on the null local player.
            if (local != null && player.getUUID().equals(local.getUUID())) {
                continue;
            }
            return player;
        }
        return null;
    }

    /**
     * One scheduled split, with its offset in milliseconds from match start.
     */
    private static final class PendingSplit {
        private final MatchSplit split;
        private final long atMs;

        private PendingSplit(MatchSplit split, long atMs) {
            this.split = split;
            this.atMs = atMs;
        }
    }
}
