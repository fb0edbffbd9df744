/*
 * Match lifecycle states; COUNTDOWN and START_GEN count as preparing, and only RUNNING counts as
 * playing.
 */
package com.example.mcsrranked.sim.model;

public enum MatchStatus {
    NONE,
    QUEUE,
    IDLE,
    COUNTDOWN,
    START_GEN,
    RUNNING,
    FINISHED,
    END;

    public boolean isPreparing() {
        return this == COUNTDOWN || this == START_GEN;
    }

    public boolean isPlaying() {
        return this == RUNNING;
    }
}
