/*
 * Immutable timeline entry recording which player reached which split and at what time in
 * milliseconds; unlike MatchSplitTime, it stores values unchanged, including a null split or a
 * negative time.
 */
package com.example.mcsrranked.sim.model;

import java.util.UUID;

public class MatchTimeline {
    private final UUID playerUuid;
    private final MatchSplit split;
    private final long timeMs;

    public MatchTimeline(final UUID playerUuid, final MatchSplit split, final long timeMs) {
        this.playerUuid = playerUuid;
        this.split = split;
        this.timeMs = timeMs;
    }

    public UUID getPlayerUuid() {
        return this.playerUuid;
    }

    public MatchSplit getSplit() {
        return this.split;
    }

    public long getTimeMs() {
        return this.timeMs;
    }
}
