/*
 * Pairs a winner with a result time in milliseconds. SimMatchData builds one with a null winner
 * when the match is decayed.
 */
package com.example.mcsrranked.sim.model;

import java.util.UUID;

public final class SimMatchResult {

    private final UUID winner;
    /** Result time in milliseconds. */
    private final long time;

    public SimMatchResult(UUID winner, long time) {
        this.winner = winner;
        this.time = time;
    }

    public UUID getWinner() {
        return winner;
    }

    public long getTime() {
        return time;
    }
}
