package com.example.mcsrranked.sim.model.gamemode;

/**
 * Plain quick-play mode with no additional rules beyond the simulated run.
 */
public final class DefaultGameMode extends GameMode {
    /**
     * Also what fromPayload and next fall back to for an absent, unknown or last-in-cycle mode.
     */
    public DefaultGameMode() {
        super("default");
    }
}
