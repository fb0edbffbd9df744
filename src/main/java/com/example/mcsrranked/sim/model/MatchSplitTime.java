/*
 * Pairs a split with a non-negative time in milliseconds, ordered first by the split's declaration
 * position in MatchSplit and then by time.
 */
package com.example.mcsrranked.sim.model;

public class MatchSplitTime implements Comparable<MatchSplitTime> {
    private final MatchSplit split;
    private final long timeMs;

    public MatchSplitTime(final MatchSplit split, final long timeMs) {
        // Null becomes STARTED and negative times become 0, so compareTo never meets a null split.
        this.split = split == null ? MatchSplit.STARTED : split;
        this.timeMs = Math.max(0L, timeMs);
    }

    public MatchSplit getSplit() {
        return this.split;
    }

    public long getTimeMs() {
        return this.timeMs;
    }

    @Override
    public int compareTo(final MatchSplitTime other) {
        if (other == null) {
            // A null other sorts before this one.
            return 1;
        }
        // Ordinal order puts COMPLETE_MATCH first and STARTED last, so ENTER_END comes before
        // ENTER_NETHER whatever their times.
        final int splitDiff = Integer.compare(this.split.ordinal(), other.split.ordinal());
        if (splitDiff != 0) {
            return splitDiff;
        }
        return Long.compare(this.timeMs, other.timeMs);
    }
}
