/*
 * Pairs an online player with their season result for one leaderboard row, forwarding the UUID,
 * nickname and country lookups to the wrapped player.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;

public final class LeaderboardPlayer {
    private final OnlinePlayer base;
    private final SimpleSeasonResult seasonResult;

    public LeaderboardPlayer(final OnlinePlayer base, final SimpleSeasonResult seasonResult) {
        this.base = base;
        this.seasonResult = seasonResult;
    }

    public OnlinePlayer getBase() {
        return this.base;
    }

    public String getUUIDString() {
        return this.base.getUUIDString();
    }

    public String getNickname() {
        return this.base.getNickname();
    }

    public String getCountry() {
        return this.base.getCountry();
    }

    public SimpleSeasonResult getSeasonResult() {
        return this.seasonResult;
    }

    /**
     * Compares UUIDs against the client's local player, and returns false while no local player is
     * set.
     */
    public boolean isMe() {
        final OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        return local != null && local.getUUID().equals(this.base.getUUID());
    }
}
