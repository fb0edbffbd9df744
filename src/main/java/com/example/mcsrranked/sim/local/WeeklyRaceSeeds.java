package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.race.RaceFlag;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Fixed seeds and flags of a weekly race, mapped from the API seed field.
 */
public final class WeeklyRaceSeeds {
    public final long overworldSeed;
    public final long netherSeed;
    public final long theEndSeed;
    public final long rngSeed;
    public final RaceFlag flags;

    public WeeklyRaceSeeds(long overworldSeed, long netherSeed, long theEndSeed, long rngSeed) {
        this(overworldSeed, netherSeed, theEndSeed, rngSeed, RaceFlag.getDefault());
    }

    public WeeklyRaceSeeds(long overworldSeed, long netherSeed, long theEndSeed, long rngSeed, RaceFlag flags) {
        this.overworldSeed = overworldSeed;
        this.netherSeed = netherSeed;
        this.theEndSeed = theEndSeed;
        this.rngSeed = rngSeed;
        // A null flags argument becomes the default, so flags is never null and toSeedJson can
        // call getFlagValue without a check.
        this.flags = flags != null ? flags : RaceFlag.getDefault();
    }

    /**
     * Parses the seeds from a weekly race API response.
     * Two shapes are accepted:
     * <ul>
     *   <li>{@code raceJson.seed} holding {@code overworld}/{@code nether}/{@code theEnd}/{@code rng} (string or number)</li>
     *   <li>{@code raceJson} itself being the seed object (with the same fields)</li>
     * </ul>
     * The names {@code overworldSeed} / {@code netherSeed} / {@code theEndSeed} / {@code rngSeed} are accepted as well.
     *
     * Returns null when overworld or nether is missing; the end and rng seeds fall back to the overworld seed.
     */
    public static WeeklyRaceSeeds fromApi(JsonObject raceJson) {
        if (raceJson == null) return null;
        JsonObject seedObj = null;
        // A "seed" that is present but not an object, such as a plain string, is ignored, and the
        // outer object is read as the seed object.
        if (raceJson.has("seed") && raceJson.get("seed").isJsonObject()) {
            seedObj = raceJson.getAsJsonObject("seed");
        }
        if (seedObj == null) seedObj = raceJson;

        Long ow = readSeed(seedObj, "overworld");
        // The short name wins when both spellings are present.
        if (ow == null) ow = readSeed(seedObj, "overworldSeed");
        Long ne = readSeed(seedObj, "nether");
        if (ne == null) ne = readSeed(seedObj, "netherSeed");
        Long end = readSeed(seedObj, "theEnd");
        if (end == null) end = readSeed(seedObj, "theEndSeed");
        Long rng = readSeed(seedObj, "rng");
        if (rng == null) rng = readSeed(seedObj, "rngSeed");

        // Only overworld and nether are required; end and rng fall back to overworld below.
        if (ow == null || ne == null) return null;

        RaceFlag flags = RaceFlag.getDefault();
        if (seedObj.has("flags") && !seedObj.get("flags").isJsonNull()) {
            try {
                // Flags that cannot be read as an int leave the default in place instead of
                // failing the parse.
                flags = new RaceFlag(seedObj.get("flags").getAsInt());
            } catch (Exception ignored) {}
        }

        return new WeeklyRaceSeeds(
                ow, ne,
                end != null ? end : ow,
                rng != null ? rng : ow,
                flags
        );
    }

    /**
     * Converts a seed string to a long seed:
     *  - null or empty string: 0L
     *  - string parseable as long: Long.parseLong
     *  - otherwise: String.hashCode()
     */
    public static long seedFromString(String seedString) {
        if (seedString == null || seedString.isEmpty()) return 0L;
        try {
            // Only the parse sees the trimmed text. Example: "12345" gives 12345, while "abc"
            // falls through to its hashCode, 96354.
            return Long.parseLong(seedString.trim());
        } catch (NumberFormatException e) {
            return seedString.hashCode();
        }
    }

    private static Long readSeed(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) return null;
        JsonElement el = obj.get(key);
        try {
            if (!el.isJsonPrimitive()) return null;
            if (el.getAsJsonPrimitive().isString()) {
                long parsed = seedFromString(el.getAsString());
                // An empty string counts as missing, while the string "0" stays a real seed of 0.
                if (parsed == 0 && el.getAsString().trim().isEmpty()) return null;
                return parsed;
            }
            if (el.getAsJsonPrimitive().isNumber()) {
                return el.getAsLong();
            }
        } catch (Exception ignored) {}
        return null;
    }

    /** Writes the seeds back into the seed JSON form, seeds as strings. */
    public static JsonObject toSeedJson(WeeklyRaceSeeds seeds) {
        if (seeds == null) return null;
        JsonObject seed = new JsonObject();
        // Seeds are written as strings, which readSeed parses back, so fromApi reads this output.
        seed.addProperty("overworld", Long.toString(seeds.overworldSeed));
        seed.addProperty("nether", Long.toString(seeds.netherSeed));
        seed.addProperty("theEnd", Long.toString(seeds.theEndSeed));
        seed.addProperty("rng", Long.toString(seeds.rngSeed));
        seed.addProperty("flags", seeds.flags.getFlagValue());
        return seed;
    }

    private WeeklyRaceSeeds() { throw new UnsupportedOperationException(); }
}
