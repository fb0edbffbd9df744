/*
 * Holds the most-percent race settings: an elimination time, an elimination player count and two
 * score toggles. The payload constructor fills them in that order and stops at the first missing
 * value, so the later fields keep their defaults. toDataString writes them in the same order,
 * joined by colons.
 */
package com.example.mcsrranked.sim.model.gamemode;

import com.example.mcsrranked.sim.local.SocketPayload;

/**
 * Most Percent local race settings.
 */
public final class MostPercentGameMode extends GameMode {
    private int eliminationTime = 600;
    private int eliminationPlayers = 15;

    private boolean enableResetScore;
    private boolean enableDisplayScore;

    public MostPercentGameMode() {
        super("most");
    }

    public MostPercentGameMode(SocketPayload payload) {
        this();

        if (payload != null && payload.hasNext()) {
            // Values read from the payload are stored as given; only the setters clamp.
            this.eliminationTime = payload.getNextInteger();
            if (payload.hasNext()) {
                this.eliminationPlayers = payload.getNextInteger();
            }
            if (payload.hasNext()) {
                this.enableResetScore = payload.getNextBoolean();
            }
            if (payload.hasNext()) {
                this.enableDisplayScore = payload.getNextBoolean();
            }
        }
    }

    public int getEliminationTime() { return this.eliminationTime; }

    public void setEliminationTime(int eliminationTime) {
        // A negative time becomes 0.
        this.eliminationTime = Math.max(0, eliminationTime);
    }

    public int getEliminationPlayers() { return this.eliminationPlayers; }

    public void setEliminationPlayers(int eliminationPlayers) {
        // The value is clamped to 1..100, so 0 becomes 1 and 250 becomes 100.
        this.eliminationPlayers = Math.max(1, Math.min(100, eliminationPlayers));
    }

    public boolean isEnableResetScore() { return this.enableResetScore; }
    public void setEnableResetScore(boolean enableResetScore) { this.enableResetScore = enableResetScore; }

    public boolean isEnableDisplayScore() { return this.enableDisplayScore; }
    public void setEnableDisplayScore(boolean enableDisplayScore) { this.enableDisplayScore = enableDisplayScore; }

    @Override
    public String toDataString() {
        // With default settings this yields 600:15:false:false.
        return this.eliminationTime + ":" + this.eliminationPlayers + ":" + this.enableResetScore + ":" + this.enableDisplayScore;
    }

}
