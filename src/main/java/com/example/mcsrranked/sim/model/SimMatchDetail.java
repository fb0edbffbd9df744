/*
 * Wraps a SimMatchData with its season, category, replay flag and a separate read-only copy of
 * timelines. A null category becomes "any" and null timelines become an empty list. These
 * timelines are stored apart from the wrapped match's own timelines list.
 */
package com.example.mcsrranked.sim.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SimMatchDetail {

    private final SimMatchData match;
    private final int season;
    private final String category;
    private final boolean replayExist;
    private final List<SimMatchTimeline> timelines;

    public SimMatchDetail(SimMatchData match, int season, String category, boolean replayExist,
            List<SimMatchTimeline> timelines) {
        this.match = match;
        this.season = season;
        this.category = category != null ? category : "any";
        this.replayExist = replayExist;
        this.timelines = timelines == null ? Collections.<SimMatchTimeline>emptyList()
            : Collections.unmodifiableList(new ArrayList<>(timelines));
    }

    public SimMatchData getMatch() {
        return match;
    }

    public int getSeason() {
        return season;
    }

    public String getCategory() {
        return category;
    }

    public boolean isReplayExist() {
        return replayExist;
    }

    public List<SimMatchTimeline> getTimelines() {
        return timelines;
    }

    public boolean isAnyCategory() {
        // The comparison ignores case, so "ANY" or "Any" also count as the any category.
        return category == null || "any".equalsIgnoreCase(category);
    }
}
