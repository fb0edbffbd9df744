/*
 * Downloads a match's replay archive and extracts its world seeds. readSeedsFromMatch streams the
 * zip from the base URL plus the match id and parses the first entry named meta.json. It passes
 * that entry to parseMeta, which uses readLong to accept seeds as JSON numbers or numeric strings.
 * Network errors, a non-200 status, a missing entry and unparseable required seeds all yield an
 * empty Optional.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ReplayMetaReader {
    /**
     * Can be overridden with the mcsrranked.replay.base system property; the match id is appended
     * directly, so the base must end with a slash.
     */
    private static final String REPLAY_CDN_URL = System.getProperty("mcsrranked.replay.base", "https://d3mfy0kz8mefbn.cloudfront.net/");

    private ReplayMetaReader() {
    }

    /**
     * Downloads the replay archive of a match and reads the seeds from its meta.json entry.
     */
    public static Optional<ReplaySeeds> readSeedsFromMatch(int matchId) {
        // Ids of 0 and below, such as the local fallback seed's 0, never trigger a request.
        if (matchId <= 0) {
            return Optional.empty();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(REPLAY_CDN_URL + matchId).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "MCSR-Ranked-Simulator (mcsrranked.com)");
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(30_000);

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return Optional.empty();
            }

            // Both streams close before the finally block disconnects; entries before meta.json
            // are read past and discarded rather than kept.
            try (InputStream raw = conn.getInputStream();
                 ZipInputStream zip = new ZipInputStream(raw)) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // The name must match exactly, so a meta.json inside a subdirectory is not
                    // used.
                    if (!"meta.json".equals(entry.getName())) {
                        continue;
                    }
                    // Reads straight from the zip stream, which ends at the end of the current
                    // entry's data.
                    JsonElement root = new JsonParser().parse(new InputStreamReader(zip, StandardCharsets.UTF_8));
                    if (!root.isJsonObject()) {
                        return Optional.empty();
                    }
                    return parseMeta(root.getAsJsonObject());
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            MCSRRankedSimulatorMod.LOGGER.debug("Replay meta read failed for match {}", matchId, e);
        }
        // Reached after an exception or when the archive has no meta.json entry.
        return Optional.empty();
    }

    private static Optional<ReplaySeeds> parseMeta(JsonObject meta) {
        Long ow = readLong(meta, "overworldSeed");
        Long ne = readLong(meta, "netherSeed");
        Long end = readLong(meta, "theEndSeed");
        // The overworld and nether seeds are mandatory; without either one the replay is treated
        // as unusable.
        if (ow == null || ne == null) {
            return Optional.empty();
        }
        // Missing end and RNG seeds default to the overworld seed
        long theEnd = end != null ? end : ow;
        Long rngSeed = readLong(meta, "rngSeed");
        long rng = rngSeed != null ? rngSeed : ow;
        return Optional.of(new ReplaySeeds(ow, ne, theEnd, rng));
    }

    private static Long readLong(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) {
            return null;
        }
        try {
            // Reading the value as a string before parsing accepts both JSON numbers and quoted
            // strings; for example " 123 " becomes 123, while "1.5" or a value beyond long range
            // yields null.
            return Long.parseLong(obj.get(key).getAsString().trim());
        } catch (Exception e) {
            return null;
        }
    }

    public static final class ReplaySeeds {
        public final long overworldSeed;
        public final long netherSeed;
        public final long theEndSeed;
        public final long rngSeed;

        public ReplaySeeds(long overworldSeed, long netherSeed, long theEndSeed, long rngSeed) {
            this.overworldSeed = overworldSeed;
            this.netherSeed = netherSeed;
            this.theEndSeed = theEndSeed;
            this.rngSeed = rngSeed;
        }
    }
}
