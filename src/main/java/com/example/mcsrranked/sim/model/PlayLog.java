/*
 * Records one player's progress through a match: a time for each reached split, the latest split,
 * completion time, result rank and some counters. Setters clamp negatives to 0 and world-gen
 * progress to 0..100, and a null split counts as STARTED. The split map is a ConcurrentHashMap
 * handed out only as a read-only view.
 */
package com.example.mcsrranked.sim.model;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayLog {
    private final Map<MatchSplit, Long> splits = new ConcurrentHashMap<>();
    private MatchSplit lastSplit = MatchSplit.STARTED;
    private long completionTimeMs;
    private int worldGenProgress;
    private int resultRank;
    private int score;
    private int blazeKills;
    private int piglinBarters;

    public MatchSplit getLastSplit() { return lastSplit; }
    /**
     * Stamps the split with the current completionTimeMs rather than a time of its own, so
     * setCompletionTimeMs must come first; with completionTimeMs still 0 the split is recorded at
     * 0.
     */
    public void setLastSplit(MatchSplit lastSplit) {
        this.lastSplit = lastSplit == null ? MatchSplit.STARTED : lastSplit;
        this.splits.put(this.lastSplit, Math.max(0L, completionTimeMs));
    }
    public long getCompletionTimeMs() { return completionTimeMs; }
    public void setCompletionTimeMs(long completionTimeMs) { this.completionTimeMs = Math.max(0L, completionTimeMs); }
    public long getCompletion() { return completionTimeMs; }
    public int getWorldGenProgress() { return worldGenProgress; }
    public void setWorldGenProgress(int worldGenProgress) { this.worldGenProgress = Math.max(0, Math.min(100, worldGenProgress)); }
    /**
     * Takes its own time, unlike setLastSplit; reporting a split again overwrites its earlier
     * time, and only COMPLETE_MATCH also sets completionTimeMs.
     */
    public void updateSplit(MatchSplit split, long timeMs) {
        MatchSplit safeSplit = split == null ? MatchSplit.STARTED : split;
        long safeTime = Math.max(0L, timeMs);
        this.lastSplit = safeSplit;
        this.splits.put(safeSplit, safeTime);
        if (safeSplit == MatchSplit.COMPLETE_MATCH) {
            this.completionTimeMs = safeTime;
        }
    }
    public Map<MatchSplit, Long> getSplits() { return Collections.unmodifiableMap(splits); }
    /**
     * Time defaults to 0 when lastSplit has no entry, as for the initial STARTED before any split
     * is recorded.
     */
    public MatchSplitTime getLastSplitData() { return new MatchSplitTime(lastSplit, splits.getOrDefault(lastSplit, 0L)); }
    /**
     * Sets completion time directly without adding a COMPLETE_MATCH split.
     */
    public void setResult(int rank, long timeMs) { resultRank = Math.max(0, rank); completionTimeMs = Math.max(0L, timeMs); }
    public int getResultRank() { return resultRank; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = Math.max(0, score); }
    public int getBlazeKills() { return blazeKills; }
    public void setBlazeKills(int blazeKills) { this.blazeKills = Math.max(0, blazeKills); }
    public int getPiglinBarters() { return piglinBarters; }
    public void setPiglinBarters(int piglinBarters) { this.piglinBarters = Math.max(0, piglinBarters); }
}
