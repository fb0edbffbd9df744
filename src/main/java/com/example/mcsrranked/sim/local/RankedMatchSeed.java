/*
 * Holds the data for one offline ranked seed: the source match id, a seed id, four world seeds,
 * the overworld and bastion seed types, the recorded timelines and each player's ELO at creation.
 * The constructor replaces every null reference argument with a default, so no getter returns
 * null. All fields are final and have no setters, but only the ELO map is copied.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.BastionSeedType;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.SimMatchTimeline;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 离线排位种子数据。
 */
public final class RankedMatchSeed {
    private final int sourceMatchId;
    private final String seedId;
    private final long overworldSeed;
    private final long netherSeed;
    private final long theEndSeed;
    private final long rngSeed;
    private final OverworldSeedType overworldType;
    private final BastionSeedType bastionType;
    /**
     * The caller's list is stored as given, without a copy, so later changes the caller makes to
     * it show through getTimelines.
     */
    private final List<SimMatchTimeline> timelines;
    /** Player ELO snapshot when this seed was created. */
    private final Map<UUID, Integer> playerElos;

    public RankedMatchSeed(
            int sourceMatchId,
            String seedId,
            long overworldSeed,
            long netherSeed,
            long theEndSeed,
            long rngSeed,
            OverworldSeedType overworldType,
            BastionSeedType bastionType,
            List<SimMatchTimeline> timelines,
            Map<UUID, Integer> playerElos
    ) {
        this.sourceMatchId = sourceMatchId;
        // A null id becomes "", so callers can compare or print it without a null check.
        this.seedId = seedId == null ? "" : seedId;
        this.overworldSeed = overworldSeed;
        this.netherSeed = netherSeed;
        this.theEndSeed = theEndSeed;
        this.rngSeed = rngSeed;
        // Missing seed types fall back to UNKNOWN rather than null.
        this.overworldType = overworldType == null ? OverworldSeedType.UNKNOWN : overworldType;
        this.bastionType = bastionType == null ? BastionSeedType.UNKNOWN : bastionType;
        this.timelines = timelines == null ? Collections.emptyList() : timelines;
        // The map is copied and then wrapped, so later changes to the caller's map do not affect
        // this snapshot, and a put through getPlayerElos throws UnsupportedOperationException.
        this.playerElos = playerElos == null
                ? Collections.emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(playerElos));
    }

    public int getSourceMatchId() {
        return sourceMatchId;
    }

    public String getSeedId() {
        return seedId;
    }

    public long getOverworldSeed() {
        return overworldSeed;
    }

    public long getNetherSeed() {
        return netherSeed;
    }

    public long getTheEndSeed() {
        return theEndSeed;
    }

    public long getRngSeed() {
        return rngSeed;
    }

    public OverworldSeedType getOverworldType() {
        return overworldType;
    }

    public BastionSeedType getBastionType() {
        return bastionType;
    }

    public List<SimMatchTimeline> getTimelines() {
        return timelines;
    }

    public Map<UUID, Integer> getPlayerElos() {
        return playerElos;
    }
}
