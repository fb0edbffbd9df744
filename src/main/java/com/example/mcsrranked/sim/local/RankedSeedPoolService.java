/*
 * Supplies world seeds for simulated ranked and casual matches by sampling recent real matches. A
 * refresh pulls up to 40 recent matches into a cached candidate list. pickForMatch shuffles that
 * list and turns candidates into full seeds by downloading their replay metadata, timelines and
 * player Elo. When that fails, it falls back to a random local seed. One staged seed, written by
 * warmupResolveAsync or stageResolvedSeed, is handed out first by pickForMatch and
 * consumeStagedOrFallback, which then clear it. The entry points that take a match type return
 * null or do nothing for private matches.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.model.BastionSeedType;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.SimMatchTimeline;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public final class RankedSeedPoolService {
    /**
     * Serves both as the page size of the recent-matches request and as the iteration cap in
     * resolveOneForQueue.
     */
    private static final int LIST_LIMIT = 40;
    /**
     * Upper bound on candidates tried per pick, since each try costs a replay download and two
     * match-detail requests.
     */
    private static final int RESOLVE_ATTEMPTS = 16;
    /**
     * Five minutes, or 300,000 ms; a non-empty cached list younger than this is reused without a
     * network call.
     */
    private static final long POOL_TTL_MS = 5 * 60 * 1000L;

    /**
     * Replaced as a whole rather than mutated, so a reader that copies it sees a consistent list;
     * it starts empty so the first pick fetches.
     */
    private static volatile List<SeedCandidate> cachedCandidates = Collections.emptyList();
    private static volatile long cachedAtMs = 0L;
    /**
     * One-slot hand-off between a background warmup and the next pick; null means nothing is
     * staged.
     */
    private static volatile RankedMatchSeed lastResolved = null;

    private RankedSeedPoolService() {
    }

    public static void prefetchAsync() {
        MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(RankedSeedPoolService::refreshCandidateList);
    }

    public static void warmupResolveAsync(MatchType type) {
        if (type == MatchType.PRIVATE) {
            return;
        }
        // Resolves off the calling thread and stages the fallback even when resolution yields
        // null, so the next consume gets a seed without waiting on the network.
        MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
            RankedMatchSeed seed = resolveOneForQueue(type);
            stageResolvedSeed(seed != null ? seed : createFallbackSeed(type));
        });
    }

    public static RankedMatchSeed createFallbackSeed(MatchType type) {
        if (type == MatchType.PRIVATE) {
            return null;
        }
        // Random local seed used for every dimension when no real match seed is available
        long ow = ThreadLocalRandom.current().nextLong();
        // Match id 0 is below the range ReplayMetaReader accepts, and the timeline and Elo data
        // are empty, so this seed carries no real-match data.
        return new RankedMatchSeed(
                0,
                "local-fallback",
                ow,
                ow,
                ow,
                ow,
                OverworldSeedType.BURIED_TREASURE,
                BastionSeedType.TREASURE,
                Collections.emptyList(),
                Collections.emptyMap()
        );
    }

    public static RankedMatchSeed consumeStagedOrFallback(MatchType type) {
        if (type == MatchType.PRIVATE) {
            return null;
        }
        // The staged seed is read and then cleared, so a second call without a new warmup gets a
        // random fallback.
        if (lastResolved != null) {
            RankedMatchSeed seed = lastResolved;
            lastResolved = null;
            return seed;
        }
        return createFallbackSeed(type);
    }

    public static RankedMatchSeed resolveOneForQueue(MatchType type) {
        if (type == MatchType.PRIVATE) {
            return null;
        }
        // Starts a background refresh early; pickForMatch still refreshes synchronously when the
        // cache is stale.
        prefetchAsync();
        for (int attempt = 0; attempt < LIST_LIMIT; attempt++) {
            RankedMatchSeed seed = pickForMatch(type);
            if (seed != null) {
                return seed;
            }
            try {
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller or executor still sees the
                // interruption, then returns a fallback instead of waiting further.
                Thread.currentThread().interrupt();
                return createFallbackSeed(type);
            }
        }
        return createFallbackSeed(type);
    }

    public static RankedMatchSeed pickForMatch(MatchType type) {
        if (type == MatchType.PRIVATE) {
            return null;
        }
        // A staged seed skips the network path entirely.
        if (lastResolved != null) {
            RankedMatchSeed seed = lastResolved;
            lastResolved = null;
            return seed;
        }
        // Does nothing while the cache is fresh; otherwise it blocks on the list request.
        refreshCandidateList();
        // Copies the list so the shuffle below does not reorder the shared cache.
        List<SeedCandidate> pool = new ArrayList<>(cachedCandidates);
        if (pool.isEmpty()) {
            // Force a refresh regardless of the cache age
            cachedAtMs = 0L;
            refreshCandidateList();
            pool = new ArrayList<>(cachedCandidates);
        }
        // Both the cached list and the forced refresh came back empty, for example when the API is
        // unreachable.
        if (pool.isEmpty()) {
            return createFallbackSeed(type);
        }

        Collections.shuffle(pool, ThreadLocalRandom.current());
        // Example: a 40-entry pool gets 16 tries and a 5-entry pool gets 5; after the shuffle
        // these are distinct matches picked at random.
        int attempts = Math.min(RESOLVE_ATTEMPTS, pool.size());
        for (int i = 0; i < attempts; i++) {
            RankedMatchSeed resolved = resolveCandidate(pool.get(i));
            if (resolved != null) {
                return resolved;
            }
        }
        return createFallbackSeed(type);
    }

    public static void stageResolvedSeed(RankedMatchSeed seed) {
        lastResolved = seed;
    }

    private static void refreshCandidateList() {
        long now = System.currentTimeMillis();
        // Example: if the list was cached at t, a call at t+200,000 ms returns early and one at
        // t+300,000 ms refetches. An empty cache always refetches, whatever its age.
        if (now - cachedAtMs < POOL_TTL_MS && !cachedCandidates.isEmpty()) {
            return;
        }
        JsonElement data = RankedApiClient.get("matches?limit=" + LIST_LIMIT, true);
        // A failed or malformed response leaves the previous list and timestamp in place.
        if (data == null || !data.isJsonArray()) {
            return;
        }
        List<SeedCandidate> next = new ArrayList<>();
        for (JsonElement el : data.getAsJsonArray()) {
            if (!el.isJsonObject()) {
                continue;
            }
            SeedCandidate candidate = parseCandidate(el.getAsJsonObject());
            if (candidate != null) {
                next.add(candidate);
            }
        }
        // An empty parse result neither overwrites the cache nor advances the timestamp, so the
        // next call tries again.
        if (!next.isEmpty()) {
            cachedCandidates = next;
            cachedAtMs = now;
        }
    }

    /**
     * Returns null for anything unusable: matches other than ranked or casual, missing or unknown
     * structure types, or any exception from a missing or mistyped field such as id or type.
     */
    private static SeedCandidate parseCandidate(JsonObject obj) {
        try {
            int type = obj.get("type").getAsInt();
            if (type != MatchType.RANKED.getID() && type != MatchType.CASUAL.getID()) {
                return null;
            }
            int id = obj.get("id").getAsInt();
            // The top-level seedType and bastionType take precedence; the nested seed object's
            // overworld and nether fields are used only when those are absent.
            String seedType = jsonStr(obj, "seedType");
            String bastionType = jsonStr(obj, "bastionType");
            String seedId = null;
            if (obj.has("seed") && obj.get("seed").isJsonObject()) {
                JsonObject seed = obj.getAsJsonObject("seed");
                seedId = jsonStr(seed, "id");
                if (seedType == null) {
                    seedType = jsonStr(seed, "overworld");
                }
                if (bastionType == null) {
                    bastionType = jsonStr(seed, "nether");
                }
            }
            if (seedType == null || bastionType == null) {
                return null;
            }
            OverworldSeedType ow = OverworldSeedType.fromString(seedType);
            BastionSeedType ne = BastionSeedType.fromString(bastionType);
            if (ow == OverworldSeedType.UNKNOWN || ne == BastionSeedType.UNKNOWN) {
                return null;
            }
            return new SeedCandidate(id, seedId, ow, ne);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The replay metadata is required, and without it pickForMatch moves on to the next candidate.
     * Timelines and Elo are optional and come back empty on failure.
     */
    private static RankedMatchSeed resolveCandidate(SeedCandidate candidate) {
        Optional<ReplayMetaReader.ReplaySeeds> replay = ReplayMetaReader.readSeedsFromMatch(candidate.matchId);
        if (!replay.isPresent()) {
            return null;
        }
        ReplayMetaReader.ReplaySeeds seeds = replay.get();
        List<SimMatchTimeline> timelines = fetchTimelines(candidate.matchId);
        Map<UUID, Integer> playerElos = fetchPlayerElos(candidate.matchId);
        return new RankedMatchSeed(
                candidate.matchId,
                candidate.seedId,
                seeds.overworldSeed,
                seeds.netherSeed,
                seeds.theEndSeed,
                seeds.rngSeed,
                candidate.overworldType,
                candidate.bastionType,
                timelines,
                playerElos
        );
    }

    /**
     * Skips each player without a parseable uuid. A missing or null eloRate defaults to 1000, and
     * a repeated uuid keeps the last value.
     */
    private static Map<UUID, Integer> fetchPlayerElos(int matchId) {
        JsonElement data = RankedApiClient.get("matches/" + matchId);
        if (data == null || !data.isJsonObject()) {
            return Collections.emptyMap();
        }
        JsonObject obj = data.getAsJsonObject();
        if (!obj.has("players") || !obj.get("players").isJsonArray()) {
            return Collections.emptyMap();
        }
        Map<UUID, Integer> out = new HashMap<>();
        for (JsonElement el : obj.getAsJsonArray("players")) {
            if (!el.isJsonObject()) {
                continue;
            }
            JsonObject p = el.getAsJsonObject();
            try {
                UUID uuid = RankedApiClient.parseUuid(p.get("uuid").getAsString());
                int elo = 1000;
                if (p.has("eloRate") && !p.get("eloRate").isJsonNull()) {
                    elo = p.get("eloRate").getAsInt();
                }
                out.put(uuid, elo);
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    /**
     * Drops entries missing uuid, type or time and sorts the rest by ascending time; ties keep API
     * order because List.sort is stable.
     */
    private static List<SimMatchTimeline> fetchTimelines(int matchId) {
        JsonElement data = RankedApiClient.get("matches/" + matchId);
        if (data == null || !data.isJsonObject()) {
            return Collections.emptyList();
        }
        JsonObject obj = data.getAsJsonObject();
        if (!obj.has("timelines") || !obj.get("timelines").isJsonArray()) {
            return Collections.emptyList();
        }
        List<SimMatchTimeline> out = new ArrayList<>();
        for (JsonElement el : obj.getAsJsonArray("timelines")) {
            if (!el.isJsonObject()) {
                continue;
            }
            JsonObject t = el.getAsJsonObject();
            try {
                UUID uuid = RankedApiClient.parseUuid(t.get("uuid").getAsString());
                String type = t.get("type").getAsString();
                long time = t.get("time").getAsLong();
                out.add(new SimMatchTimeline(uuid, type, time));
            } catch (Exception ignored) {
            }
        }
        out.sort(Comparator.comparingLong(SimMatchTimeline::getTime));
        return out;
    }

    /**
     * Returns null for an absent key or a JSON null; a non-primitive value makes getAsString
     * throw, which parseCandidate catches.
     */
    private static String jsonStr(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) {
            return null;
        }
        return obj.get(key).getAsString();
    }

    /**
     * Holds just enough from the list request to resolve the full seed later.
     */
    private static final class SeedCandidate {
        private final int matchId;
        private final String seedId;
        private final OverworldSeedType overworldType;
        private final BastionSeedType bastionType;

        private SeedCandidate(int matchId, String seedId, OverworldSeedType overworldType, BastionSeedType bastionType) {
            this.matchId = matchId;
            this.seedId = seedId;
            this.overworldType = overworldType;
            this.bastionType = bastionType;
        }
    }
}
