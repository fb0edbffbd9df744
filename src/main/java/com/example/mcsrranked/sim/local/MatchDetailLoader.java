/*
 * Builds a match detail for one match id, preferring the parsed API response and, for the player's
 * own profile, overlaying the locally held copy of that match. If the API gives no object or it
 * fails to parse, the id is searched in the given profile's matches and then in the profile store,
 * and null comes back when neither has it.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimMatchDetail;
import com.example.mcsrranked.sim.model.SimMatchTimeline;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/** Match-detail fetch: the ranked API first, then locally stored matches as last resort. */
public final class MatchDetailLoader {
    private MatchDetailLoader() {}

    public static SimMatchDetail loadBlocking(int matchId, MockStatisticPlayer localProfile) {
        JsonElement json = RankedApiClient.get("matches/" + matchId);
        if (json != null && json.isJsonObject()) {
            SimMatchDetail detail = parseDetail(json.getAsJsonObject());
            if (detail != null) return mergeLocalOverride(detail, localProfile, matchId);
        }

        // Also reached when the API answered with an object that parseDetail rejected.
        if (localProfile != null) {
            for (SimMatchData m : localProfile.getSimMatches()) {
                if (m.getId() == matchId) return fromSimMatch(m);
            }
        }
        for (SimMatchData m : LocalProfileStore.getMatches()) {
            if (m.getId() == matchId) return fromSimMatch(m);
        }
        return null;
    }

    /**
     * Applies only when the profile is the player's own and holds this match: local match data
     * replaces the API's, season, category and replay flag stay from the API, and API timelines
     * are used only when the local match has none.
     */
    private static SimMatchDetail mergeLocalOverride(SimMatchDetail api, MockStatisticPlayer local, int matchId) {
        if (local == null || !local.isMe()) return api;
        for (SimMatchData m : local.getSimMatches()) {
            if (m.getId() == matchId) {
                List<SimMatchTimeline> timelines = m.getTimelines().isEmpty()
                        ? api.getTimelines() : m.getTimelines();
                return new SimMatchDetail(m, api.getSeason(), api.getCategory(), api.isReplayExist(), timelines);
            }
        }
        return api;
    }

    /**
     * Local-only matches carry no season, category or replay data, so the same fallbacks
     * parseDetail uses for missing fields fill them in.
     */
    private static SimMatchDetail fromSimMatch(SimMatchData m) {
        return new SimMatchDetail(m, 0, "any", false, m.getTimelines());
    }

    /** Parses the matches/{id} JSON response. */
    private static SimMatchDetail parseDetail(JsonObject obj) {
        SimMatchData match = RankedApiClient.parseMatchPublic(obj);
        if (match == null) return null;
        int season = obj.has("season") ? obj.get("season").getAsInt() : 0;
        String category = (obj.has("category") && !obj.get("category").isJsonNull())
                ? obj.get("category").getAsString() : "any";
        boolean replay = obj.has("replayExist") && obj.get("replayExist").getAsBoolean();
        // Each entry is parsed on its own, so a non-object entry or one with a missing or
        // unparsable uuid, type or time is skipped without losing the rest.
        List<SimMatchTimeline> timelines = new ArrayList<>();
        if (obj.has("timelines") && obj.get("timelines").isJsonArray()) {
            for (JsonElement el : obj.getAsJsonArray("timelines")) {
                if (!el.isJsonObject()) continue;
                JsonObject t = el.getAsJsonObject();
                try {
                    UUID uuid = RankedApiClient.parseUuid(t.get("uuid").getAsString());
                    String type = t.get("type").getAsString();
                    long time = t.get("time").getAsLong();
                    timelines.add(new SimMatchTimeline(uuid, type, time));
                } catch (Exception ignored) {}
            }
        }
        // Ascending by time, so entries at 5000 and 1200 come out as 1200 then 5000.
        timelines.sort(java.util.Comparator.comparingLong(SimMatchTimeline::getTime));
        return new SimMatchDetail(match, season, category, replay, timelines);
    }
}
