/*
 * Simulates ranked match timelines: for each player it turns an ELO into a finish time, then
 * spreads that player's timeline nodes across it as (player, node type, time) rows. The finish
 * time comes from piecewise-linear anchors plus random spread, and each node sits at a fixed share
 * of the finish time with jitter. randomizeByTier samples both players' finishes and then reorders
 * them to match the chosen winner. generateFromMatchResult anchors both finishes on a recorded
 * result time and cuts the loser's timeline short. Every public entry point falls back to a new
 * Random when given null and returns rows sorted by time.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.MatchTimelineNodes;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.SimMatchTimeline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class TierTimelineBenchmarkService {
    /**
     * Bounds for clamped finish times, 420,000 to 2,700,000 ms; the loser finish in
     * generateFromMatchResult is not clamped.
     */
    private static final long MIN_FINISH_MS = 7L * 60_000L;
    private static final long MAX_FINISH_MS = 45L * 60_000L;
    private static final long WINNER_MARGIN_MIN_MS = 4_000L;
    private static final long WINNER_MARGIN_MAX_MS = 30_000L;
    private static final long DRAW_MARGIN_MS = 2_500L;
    private static final long NODE_GAP_MIN_MS = 250L;
    /**
     * Holds a fixed baseline finish per tier, filled once in the static block with no randomness;
     * for example GOLD_2 at 1050 ELO gives 17.5 minutes, or 1,050,000 ms.
     */
    private static final Map<PlayerTier, Long> FINISH_BENCHMARKS = new EnumMap<>(PlayerTier.class);
    // Share of the finish time at which each node is reached, indexed like EDITABLE_ORDER.
    private static final double[] NODE_RATIOS = new double[]{
            0.00d, 0.19d, 0.31d, 0.40d, 0.56d, 0.67d, 0.74d, 0.85d, 0.99d, 1.00d
    };
    /**
     * Plus-or-minus share of the finish time for each node, indexed like NODE_RATIOS; a 1,200,000
     * ms finish with 0.03 gives a jitter of ±36,000 ms.
     */
    private static final double[] NODE_JITTER = new double[]{
            0.00d, 0.03d, 0.03d, 0.03d, 0.04d, 0.04d, 0.035d, 0.03d, 0.025d, 0.015d
    };

    // 0-600 ELO => 26-22 min, 600-1000 => 22-18, 1000-1500 => 18-13, 1500-2000 => 13-9:50.
    private static final double ANCHOR_ELO_LOW = 600.0d;
    private static final double ANCHOR_MIN_LOW = 22.0d;
    private static final double ANCHOR_ELO_MID = 1000.0d;
    private static final double ANCHOR_MIN_MID = 18.0d;
    private static final double ANCHOR_ELO_HIGH = 1500.0d;
    private static final double ANCHOR_MIN_HIGH = 13.0d;
    private static final double ANCHOR_ELO_TOP = 2000.0d;
    /**
     * Works out to about 590,000 ms; any ELO above 2000 stays flat at this value.
     */
    private static final double ANCHOR_MIN_TOP = 9.0d + (50.0d / 60.0d);
    private static final double ANCHOR_MIN_ZERO = 26.0d;

    static {
        for (PlayerTier tier : PlayerTier.values()) {
            // UNRATED is mapped to the 0-ELO baseline directly rather than through
            // tierMidpointElo.
            if (tier == PlayerTier.UNRATED) {
                FINISH_BENCHMARKS.put(tier, baselineFinishMs(0));
            } else {
                FINISH_BENCHMARKS.put(tier, baselineFinishMs(tierMidpointElo(tier)));
            }
        }
    }

    private TierTimelineBenchmarkService() {
    }

    public static List<SimMatchTimeline> randomizeByTier(UUID localUuid, int localElo, UUID opponentUuid,
                                                         int opponentElo, MatchEditDraft.WinnerChoice winnerChoice,
                                                         Random random) {
        List<SimMatchTimeline> out = new ArrayList<>();
        if (localUuid == null || opponentUuid == null) {
            return out;
        }
        Random rng = random == null ? new Random() : random;

        long localFinish = sampleFinishByElo(localElo, rng);
        long opponentFinish = sampleFinishByElo(opponentElo, rng);

        // The default branch covers DRAW: both players start from the faster sample, and only the
        // opponent gets ±2.5 s of jitter.
        switch (winnerChoice) {
            case LOCAL -> {
                // Ties count as a wrong order too, so the local finish is moved 4–30 s ahead of
                // the opponent; the 7-minute floor wins over the margin.
                if (localFinish >= opponentFinish) {
                    long margin = randomBetween(rng, WINNER_MARGIN_MIN_MS, WINNER_MARGIN_MAX_MS);
                    localFinish = Math.max(MIN_FINISH_MS, opponentFinish - margin);
                }
            }
            case OPPONENT -> {
                if (opponentFinish >= localFinish) {
                    long margin = randomBetween(rng, WINNER_MARGIN_MIN_MS, WINNER_MARGIN_MAX_MS);
                    opponentFinish = Math.max(MIN_FINISH_MS, localFinish - margin);
                }
            }
            default -> {
                long base = Math.min(localFinish, opponentFinish);
                localFinish = base;
                opponentFinish = base + randomBetween(rng, -DRAW_MARGIN_MS, DRAW_MARGIN_MS);
                opponentFinish = clamp(opponentFinish, MIN_FINISH_MS, MAX_FINISH_MS);
            }
        }

        appendPlayerTimeline(out, localUuid, localFinish, rng);
        appendPlayerTimeline(out, opponentUuid, opponentFinish, rng);
        // List.sort is stable, so rows with equal times keep local-then-opponent order.
        out.sort(Comparator.comparingLong(SimMatchTimeline::getTime));
        return out;
    }

    /**
     * Builds both player timelines from a match result: the winner finishes at {@code resultTimeMs}
     * (or an ELO-based sample when it is not positive), the loser finishes 4-30 s later and its
     * timeline is trimmed. Draws jitter both sides around the same finish time.
     */
    public static List<SimMatchTimeline> generateFromMatchResult(UUID localUuid, int localElo, UUID opponentUuid,
                                                                 int opponentElo, MatchEditDraft.WinnerChoice winnerChoice,
                                                                 long resultTimeMs, boolean forfeited, Random random) {
        List<SimMatchTimeline> out = new ArrayList<>();
        if (localUuid == null || opponentUuid == null) {
            return out;
        }
        Random rng = random == null ? new Random() : random;
        // A result time of zero or less falls back to a sample from the local player's ELO; the
        // winner branches below replace it with the winner's own ELO.
        long baseFinish = resultTimeMs > 0L ? clamp(resultTimeMs, MIN_FINISH_MS, MAX_FINISH_MS) : sampleFinishByElo(localElo, rng);

        // Each side gets its own independent ±2.5 s jitter, then each is clamped separately.
        if (winnerChoice == MatchEditDraft.WinnerChoice.DRAW) {
            long localFinish = baseFinish + randomBetween(rng, -DRAW_MARGIN_MS, DRAW_MARGIN_MS);
            long opponentFinish = baseFinish + randomBetween(rng, -DRAW_MARGIN_MS, DRAW_MARGIN_MS);
            appendPlayerTimeline(out, localUuid, clamp(localFinish, MIN_FINISH_MS, MAX_FINISH_MS), rng);
            appendPlayerTimeline(out, opponentUuid, clamp(opponentFinish, MIN_FINISH_MS, MAX_FINISH_MS), rng);
            out.sort(Comparator.comparingLong(SimMatchTimeline::getTime));
            return out;
        }

        UUID winnerUuid;
        UUID loserUuid;
        int winnerElo;
        if (winnerChoice == MatchEditDraft.WinnerChoice.OPPONENT) {
            winnerUuid = opponentUuid;
            loserUuid = localUuid;
            winnerElo = opponentElo;
        } else {
            winnerUuid = localUuid;
            loserUuid = opponentUuid;
            winnerElo = localElo;
        }
        long winnerFinish = baseFinish;
        // Only when no result time was given is the winner's finish resampled from the winner's
        // ELO; a recorded time is used as is.
        if (winnerChoice == MatchEditDraft.WinnerChoice.LOCAL && resultTimeMs <= 0L) {
            winnerFinish = sampleFinishByElo(winnerElo, rng);
        } else if (winnerChoice == MatchEditDraft.WinnerChoice.OPPONENT && resultTimeMs <= 0L) {
            winnerFinish = sampleFinishByElo(winnerElo, rng);
        }
        // The loser always finishes 4,000–30,000 ms after the winner, before trimming removes its
        // last nodes.
        long loserFinish = winnerFinish + randomBetween(rng, WINNER_MARGIN_MIN_MS, WINNER_MARGIN_MAX_MS);
        appendPlayerTimeline(out, winnerUuid, winnerFinish, rng);
        appendPlayerTimeline(out, loserUuid, loserFinish, rng);
        trimLoserTimeline(out, loserUuid, forfeited, rng);
        out.sort(Comparator.comparingLong(SimMatchTimeline::getTime));
        return out;
    }

    /**
     * Removes the loser's later nodes so it never reaches the end of the route; it relies on the
     * rows already appended in RANKED_EDITABLE_ORDER.
     */
    private static void trimLoserTimeline(List<SimMatchTimeline> out, UUID loserUuid, boolean forfeited, Random rng) {
        List<String> order = MatchTimelineNodes.RANKED_EDITABLE_ORDER;
        int maxIndex = -1;
        for (SimMatchTimeline row : out) {
            if (!loserUuid.equals(row.getUuid())) {
                continue;
            }
            // Types missing from the order give -1 here, and the removeIf check never removes
            // them.
            int idx = order.indexOf(row.getType());
            if (idx > maxIndex) {
                maxIndex = idx;
            }
        }
        if (maxIndex < 0) {
            return;
        }
        int maxKeepIndex;
        // A forfeiting loser keeps only nodes up to index 1–3. Otherwise 2–4 of its last nodes are
        // dropped: with maxIndex 9 and drop 3, nodes 0–6 remain.
        if (forfeited) {
            maxKeepIndex = Math.min(maxIndex, 1 + rng.nextInt(3));
        } else {
            int drop = 2 + rng.nextInt(3);
            maxKeepIndex = Math.max(0, maxIndex - drop);
        }
        // The lambda needs an effectively final copy of the keep index.
        final int keepThrough = maxKeepIndex;
        out.removeIf(row -> loserUuid.equals(row.getUuid()) && order.indexOf(row.getType()) > keepThrough);
    }

    private static void appendPlayerTimeline(List<SimMatchTimeline> out, UUID uuid, long finishMs, Random random) {
        appendPlayerTimeline(out, uuid, finishMs, random, MatchTimelineNodes.RANKED_EDITABLE_ORDER);
    }

    private static void appendPlayerTimeline(List<SimMatchTimeline> out, UUID uuid, long finishMs, Random random,
                                             List<String> order) {
        long prev = 0L;
        for (int i = 0; i < order.size(); i++) {
            String type = order.get(i);
            // Ratios are looked up by the node's position in EDITABLE_ORDER, so a ranked order
            // that skips nodes still reuses the same shares. A type absent there falls back to its
            // loop position.
            int ratioIndex = MatchTimelineNodes.EDITABLE_ORDER.indexOf(type);
            if (ratioIndex < 0) {
                ratioIndex = i;
            }
            // For a 1,200,000 ms finish, the node at ratio 0.19 centres on 228,000 ms, with
            // ±36,000 ms jitter.
            long base = Math.round(finishMs * NODE_RATIOS[ratioIndex]);
            long jitter = Math.round(finishMs * NODE_JITTER[ratioIndex]);
            long sampled = base + randomBetween(random, -jitter, jitter);
            if ("projectelo.timeline.started".equals(type)) {
                sampled = 0L;
            } else {
                // Each node lands at least 250 ms after the previous one but never past the
                // finish; the upper bound applies last, so late nodes can sit exactly on the
                // finish.
                sampled = Math.min(Math.max(sampled, prev + NODE_GAP_MIN_MS), finishMs);
            }
            // The complete node is pinned to the finish, so the timeline ends exactly there
            // whatever the jitter did.
            if ("projectelo.timeline.complete".equals(type)) {
                sampled = finishMs;
            }
            prev = sampled;
            out.add(new SimMatchTimeline(uuid, type, sampled));
        }
    }

    /**
     * Returns one random finish time for an ELO without building any rows.
     */
    public static long estimateFinishMs(int elo, Random random) {
        return sampleFinishByElo(elo, random == null ? new Random() : random);
    }

    /**
     * Builds a full, untrimmed timeline for a single player from an ELO-based finish.
     */
    public static List<SimMatchTimeline> buildPlayerTimeline(UUID playerUuid, int elo, Random random) {
        List<SimMatchTimeline> out = new ArrayList<>();
        if (playerUuid == null) {
            return out;
        }
        Random rng = random == null ? new Random() : random;
        long finish = sampleFinishByElo(elo, rng);
        appendPlayerTimeline(out, playerUuid, finish, rng);
        out.sort(Comparator.comparingLong(SimMatchTimeline::getTime));
        return out;
    }

    private static long sampleFinishByElo(int elo, Random random) {
        long base = baselineFinishMs(elo);
        // Spread narrows as ELO rises; for example 800 ELO gives base 1,200,000 and variance
        // 96,000, so samples fall between 1,104,000 and 1,296,000 ms.
        double varianceRatio = elo >= 1900 ? 0.04d : elo >= 1400 ? 0.05d : elo >= 1000 ? 0.06d : 0.08d;
        // The 15,000 ms floor keeps fast baselines from getting a near-zero spread.
        long variance = Math.max(15_000L, (long) (base * varianceRatio));
        long sampled = clamp(base + randomBetween(random, -variance, variance), MIN_FINISH_MS, MAX_FINISH_MS);
        if (elo >= 2000) {
            // Top players finish no later than 10:20.
            sampled = Math.min(sampled, (10L * 60_000L) + 20_000L);
        }
        return sampled;
    }

    public static long baselineFinishMs(int elo) {
        // Negative ELO is treated as 0, which gives the 26-minute baseline.
        int score = Math.max(0, elo);
        double minutes;
        if (score <= ANCHOR_ELO_LOW) {
            // Each band interpolates between its two anchors; 800 ELO lies halfway between 22 and
            // 18, giving 20 minutes, or 1,200,000 ms.
            minutes = lerp(score, 0.0d, ANCHOR_ELO_LOW, ANCHOR_MIN_ZERO, ANCHOR_MIN_LOW);
        } else if (score <= ANCHOR_ELO_MID) {
            minutes = lerp(score, ANCHOR_ELO_LOW, ANCHOR_ELO_MID, ANCHOR_MIN_LOW, ANCHOR_MIN_MID);
        } else if (score <= ANCHOR_ELO_HIGH) {
            minutes = lerp(score, ANCHOR_ELO_MID, ANCHOR_ELO_HIGH, ANCHOR_MIN_MID, ANCHOR_MIN_HIGH);
        } else if (score <= ANCHOR_ELO_TOP) {
            minutes = lerp(score, ANCHOR_ELO_HIGH, ANCHOR_ELO_TOP, ANCHOR_MIN_HIGH, ANCHOR_MIN_TOP);
        } else {
            minutes = ANCHOR_MIN_TOP;
        }
        return (long) (minutes * 60_000L);
    }

    private static double lerp(double x, double x0, double x1, double y0, double y1) {
        // A zero-width interval would divide by zero, so the start value is returned instead.
        if (x1 == x0) {
            return y0;
        }
        double t = (x - x0) / (x1 - x0);
        return y0 + (t * (y1 - y0));
    }

    private static int tierMidpointElo(PlayerTier tier) {
        return switch (tier) {
            case COAL_1 -> 200;
            case COAL_2 -> 450;
            case COAL_3 -> 550;
            case IRON_1 -> 650;
            case IRON_2 -> 750;
            case IRON_3 -> 850;
            case GOLD_1 -> 950;
            case GOLD_2 -> 1050;
            case GOLD_3 -> 1150;
            case EMERALD_1 -> 1250;
            case EMERALD_2 -> 1350;
            case EMERALD_3 -> 1450;
            case DIAMOND_1 -> 1575;
            case DIAMOND_2 -> 1725;
            case DIAMOND_3 -> 1900;
            case NETHERITE -> 2100;
            // Tiers not listed here fall back to ELO 0.
            default -> 0;
        };
    }

    /**
     * Returns a value in the inclusive range from min to max. For -2500..2500 the bound is 5001,
     * and floor(nextDouble()*5001) gives 0..5000. An empty or single-point range returns min.
     */
    private static long randomBetween(Random random, long min, long max) {
        if (max <= min) {
            return min;
        }
        long bound = max - min + 1L;
        long value = (long) Math.floor(random.nextDouble() * bound);
        return min + value;
    }

    private static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }
}
