/*
 * Tracks one matchmaking queue entry: its match type, the wall-clock time it was created, and the
 * opponent once one is assigned.
 */
package com.example.mcsrranked.sim.model;

public class OnlineQueue {
    private final MatchType matchType;
    private final long queueStartMs;
    private OnlinePlayer opponent;

    public OnlineQueue(MatchType matchType) {
        this.matchType = matchType;
        this.queueStartMs = System.currentTimeMillis();
    }

    public MatchType getMatchType() { return matchType; }
    public OnlinePlayer getOpponent() { return opponent; }
    public void setOpponent(OnlinePlayer opponent) { this.opponent = opponent; }
    /**
     * False for a null opponent and for the shared DUMMY_PLAYER placeholder.
     */
    public boolean hasQueued() { return opponent != null && opponent != OnlinePlayer.DUMMY_PLAYER; }
    /**
     * Elapsed milliseconds since this object was constructed.
     */
    public long getQueueDuration() { return System.currentTimeMillis() - queueStartMs; }
}
