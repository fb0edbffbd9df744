/*
 * Immutable result row linking a player to a record id, a rank and a finishing time.
 */
package com.example.mcsrranked.sim.model;

public final class MatchRecord {
    private final int id;
    private final int rank;
    private final long timeMs;
    private final OnlinePlayer player;

    /**
     * No validation: values, including a null player, are stored as given, and getTime returns the
     * milliseconds unconverted.
     */
    public MatchRecord(final int id, final int rank, final long timeMs, final OnlinePlayer player) {
        this.id = id;
        this.rank = rank;
        this.timeMs = timeMs;
        this.player = player;
    }

    public int getID() {
        return this.id;
    }

    public int getRank() {
        return this.rank;
    }

    public long getTime() {
        return this.timeMs;
    }

    public OnlinePlayer getPlayer() {
        return this.player;
    }
}
