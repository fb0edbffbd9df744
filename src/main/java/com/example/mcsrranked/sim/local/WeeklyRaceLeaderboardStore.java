/*
 * Persists weekly race leaderboards per week as JSON in the game's config directory and turns them
 * back into ranked record lists. The whole store is read once into a static StoreData, keyed by
 * the week id as a decimal string. Each mutating call rewrites the whole file: setRecords,
 * clearWeek when a week was removed, and recordLocalFinish. Each list that is stored or handed out
 * is sorted by timeMs ascending, cut to the 50 fastest entries and ranked from 1. applyToRaceInfo
 * prefers a stored board and otherwise falls back to LocalDataMerger's merged data.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

public final class WeeklyRaceLeaderboardStore {
    private static final String FILE_NAME = "mcsrranked_sim_weekly_races.json";
    /**
     * Applied by normalizeTopEntries, toRaceRecords and recordLocalFinish; with 60 entries, only
     * the 50 fastest are kept.
     */
    private static final int MAX_WEEKLY_RACE_ENTRIES = 50;
    /**
     * Read once when the class initializes; later edits to the file on disk are not read back by
     * this class.
     */
    private static StoreData data = load();

    private WeeklyRaceLeaderboardStore() {}

    /**
     * An empty stored list counts as no board here, although getRecords returns it as an empty
     * list rather than null.
     */
    public static boolean hasStoredBoard(int weekId) {
        List<StoredEntry> list = data.weeks.get(String.valueOf(weekId));
        return list != null && !list.isEmpty();
    }

    /**
     * Null means nothing is stored for the week; otherwise the records are rebuilt from the stored
     * entries, sorted and ranked.
     */
    public static List<MockWeeklyRaceData.Record> getRecords(int weekId) {
        List<StoredEntry> stored = data.weeks.get(String.valueOf(weekId));
        if (stored == null) return null;
        return toRaceRecords(stored);
    }

    /**
     * A null or empty input stores an empty list; applyToRaceInfo then shows an empty board
     * instead of the merged one, while hasStoredBoard still reports false.
     */
    public static void setRecords(int weekId, List<MockWeeklyRaceData.Record> records) {
        List<MockWeeklyRaceData.Record> normalized = normalizeTopEntries(records);
        List<StoredEntry> stored = new ArrayList<StoredEntry>(normalized.size());
        for (MockWeeklyRaceData.Record r : normalized) {
            stored.add(StoredEntry.fromRecord(r));
        }
        data.weeks.put(String.valueOf(weekId), stored);
        save();
    }

    public static void clearWeek(int weekId) {
        // The file is written only when a week was actually present.
        if (data.weeks.remove(String.valueOf(weekId)) != null) {
            save();
        }
    }


    /**
     * A stored board, even an empty one, replaces the leaderboard; the base's id, end date and
     * seeds are carried over in both branches.
     */
    public static MockWeeklyRaceData.RaceInfo applyToRaceInfo(MockWeeklyRaceData.RaceInfo base) {
        if (base == null) return null;
        List<MockWeeklyRaceData.Record> stored = getRecords(base.id);
        if (stored != null) {
            return rebuildRaceInfo(base, stored);
        }
        MockWeeklyRaceData.RaceInfo merged = LocalDataMerger.mergeWeeklyRace(base);
        if (merged == null) return null;
        return rebuildRaceInfo(merged, merged.leaderboard);
    }


    /**
     * The time is always handed to LocalSimulationData, but the leaderboard only changes for a
     * week that already has a non-empty stored board.
     */
    public static void recordLocalFinish(int weekId, int timeMs) {
        LocalSimulationData.setWeeklyRaceTimeMs(weekId, timeMs);
        if (!hasStoredBoard(weekId)) return;
        OnlinePlayer player = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (player == null) player = MockPlayerFactory.createLocalPlayer();
        // Effectively final copy so the removeIf lambda can capture it.
        OnlinePlayer local = player;
        // Works on a copy and swaps it in with put, so the stored list is not sorted or truncated
        // in place.
        List<StoredEntry> list = new ArrayList<StoredEntry>(data.weeks.getOrDefault(String.valueOf(weekId), new ArrayList<StoredEntry>()));
        // Any earlier row for the local UUID is dropped, so the new time replaces the old one even
        // when it is slower.
        list.removeIf(e -> e.uuid.equals(local.getUUID().toString()));
        list.add(new StoredEntry(local.getUUID().toString(), local.getNickname(), local.getElo(),
                local.getCountry(), timeMs, true, local.getRoleType()));
        list.sort(Comparator.comparingInt(e -> e.timeMs));
        // If the local time is slower than all 50 others, it sorts to index 50 and is cut off
        // here.
        if (list.size() > MAX_WEEKLY_RACE_ENTRIES) list = new ArrayList<StoredEntry>(list.subList(0, MAX_WEEKLY_RACE_ENTRIES));
        data.weeks.put(String.valueOf(weekId), list);
        save();
    }


    /**
     * Re-ranks the board and picks the row whose player reports isMe() as the user row; it stays
     * null when no such row is in the top 50, and the last match wins if several match.
     */
    private static MockWeeklyRaceData.RaceInfo rebuildRaceInfo(MockWeeklyRaceData.RaceInfo base, List<MockWeeklyRaceData.Record> board) {
        List<MockWeeklyRaceData.Record> sorted = normalizeTopEntries(board);
        List<MockWeeklyRaceData.Record> ranked = new ArrayList<MockWeeklyRaceData.Record>();
        MockWeeklyRaceData.Record user = null;
        for (int i = 0; i < sorted.size(); i++) {
            MockWeeklyRaceData.Record old = sorted.get(i);
            MockWeeklyRaceData.Record row = new MockWeeklyRaceData.Record(i + 1, old.player, old.timeMs, old.replayExist);
            ranked.add(row);
            if (old.player.isMe()) user = row;
        }
        return new MockWeeklyRaceData.RaceInfo(base.id, base.endDate, ranked, user, base.seeds);
    }

    private static List<MockWeeklyRaceData.Record> toRaceRecords(List<StoredEntry> stored) {
        List<MockWeeklyRaceData.Record> out = new ArrayList<MockWeeklyRaceData.Record>();
        for (StoredEntry e : stored) {
            // UUID.fromString throws IllegalArgumentException on a malformed stored uuid.
            UUID uuid = UUID.fromString(e.uuid);
            // Players are rebuilt with their tier derived from the stored elo, status ONLINE, and
            // country "xx" when none is stored.
            OnlinePlayer p = new OnlinePlayer(uuid, e.nickname, e.elo, 0, e.country == null ? "xx" : e.country,
                    PlayerTier.fromScore(e.elo), false, false, PlayerStatus.ONLINE, e.roleType);
            // Rank 0 is a placeholder; real ranks are assigned after sorting and truncation below.
            out.add(new MockWeeklyRaceData.Record(0, p, e.timeMs, e.replayExist));
        }
        out.sort(Comparator.comparingInt(r -> r.timeMs));
        if (out.size() > MAX_WEEKLY_RACE_ENTRIES) out = new ArrayList<MockWeeklyRaceData.Record>(out.subList(0, MAX_WEEKLY_RACE_ENTRIES));
        for (int i = 0; i < out.size(); i++) {
            MockWeeklyRaceData.Record old = out.get(i);
            out.set(i, new MockWeeklyRaceData.Record(i + 1, old.player, old.timeMs, old.replayExist));
        }
        return out;
    }


    private static List<MockWeeklyRaceData.Record> normalizeTopEntries(List<MockWeeklyRaceData.Record> records) {
        List<MockWeeklyRaceData.Record> normalized = new ArrayList<MockWeeklyRaceData.Record>();
        if (records == null || records.isEmpty()) {
            return normalized;
        }
        normalized.addAll(records);
        // List.sort is stable, so entries with equal times keep their input order and get
        // consecutive ranks.
        normalized.sort(Comparator.comparingInt(r -> r.timeMs));
        if (normalized.size() > MAX_WEEKLY_RACE_ENTRIES) {
            normalized = new ArrayList<MockWeeklyRaceData.Record>(normalized.subList(0, MAX_WEEKLY_RACE_ENTRIES));
        }
        for (int i = 0; i < normalized.size(); i++) {
            MockWeeklyRaceData.Record old = normalized.get(i);
            // Each record is rebuilt with rank i + 1 instead of being changed in place, so the
            // caller's records keep their old ranks.
            normalized.set(i, new MockWeeklyRaceData.Record(i + 1, old.player, old.timeMs, old.replayExist));
        }
        return normalized;
    }

    /**
     * Resolves to config/mcsrranked_sim_weekly_races.json under the game directory.
     */
    private static Path getFile() { return FabricLoader.getInstance().getGameDir().resolve("config").resolve(FILE_NAME); }
    private static StoreData load() {
        Path file = getFile();
        if (!Files.isRegularFile(file)) return new StoreData();
        // Any parse error, including a stored entry without a uuid, discards the whole file and
        // yields an empty store; the next save then replaces the file.
        try {
            JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            StoreData store = new StoreData();
            if (root.has("weeks") && root.get("weeks").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : root.get("weeks").getAsJsonObject().entrySet()) {
                    List<StoredEntry> list = new ArrayList<StoredEntry>();
                    if (e.getValue().isJsonArray()) {
                        // Elements that are not objects are skipped, and a week value that is not
                        // an array becomes an empty list.
                        for (JsonElement el : e.getValue().getAsJsonArray()) if (el.isJsonObject()) list.add(StoredEntry.fromJson(el.getAsJsonObject()));
                    }
                    store.weeks.put(e.getKey(), list);
                }
            }
            return store;
        } catch (Exception ex) { return new StoreData(); }
    }
    /**
     * Serializes every week; an IOException is printed and swallowed, so the in-memory data stays
     * changed even when the write fails.
     */
    private static void save() {
        try {
            Path file = getFile();
            Files.createDirectories(file.getParent());
            JsonObject root = new JsonObject();
            JsonObject weeks = new JsonObject();
            for (Map.Entry<String, List<StoredEntry>> e : data.weeks.entrySet()) {
                JsonArray arr = new JsonArray();
                for (StoredEntry entry : e.getValue()) arr.add(entry.toJson());
                weeks.add(e.getKey(), arr);
            }
            root.add("weeks", weeks);
            Files.write(file, root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) { ex.printStackTrace(); }
    }

    private static final class StoreData {
        /**
         * ConcurrentHashMap, keyed by the week id as a decimal string, such as "12".
         */
        final Map<String, List<StoredEntry>> weeks = new ConcurrentHashMap<String, List<StoredEntry>>();
    }

    static final class StoredEntry {
        String uuid;
        String nickname;
        int elo;
        String country;
        int timeMs;
        boolean replayExist;
        int roleType;

        @SuppressWarnings("unused")
        StoredEntry(String uuid, String nickname, int elo, String country, int timeMs, boolean replayExist) {
            this(uuid, nickname, elo, country, timeMs, replayExist, 0);
        }

        StoredEntry(String uuid, String nickname, int elo, String country, int timeMs, boolean replayExist, int roleType) {
            this.uuid = uuid;
            this.nickname = nickname;
            this.elo = elo;
            // Country is stored lowercased with a root locale and defaults to "xx".
            this.country = country == null ? "xx" : country.toLowerCase(Locale.ROOT);
            this.timeMs = timeMs;
            this.replayExist = replayExist;
            // Clamped to 0..3, so 7 becomes 3 and -2 becomes 0.
            this.roleType = Math.max(0, Math.min(3, roleType));
        }

        static StoredEntry fromRecord(MockWeeklyRaceData.Record r) {
            return new StoredEntry(r.player.getUUID().toString(), r.player.getNickname(), r.player.getElo(), r.player.getCountry(),
                    r.timeMs, r.replayExist, r.player.getRoleType());
        }

        /**
         * Missing fields default to nickname "Player", elo 1000, country "xx", time 0 and no
         * replay; a missing uuid throws.
         */
        static StoredEntry fromJson(JsonObject o) {
            int roleType = 0;
            if (o.has("roleType") && !o.get("roleType").isJsonNull()) {
                roleType = o.get("roleType").getAsInt();
            }
            return new StoredEntry(o.get("uuid").getAsString(),
                    o.has("nickname") ? o.get("nickname").getAsString() : "Player",
                    o.has("elo") ? o.get("elo").getAsInt() : 1000,
                    o.has("country") ? o.get("country").getAsString() : "xx",
                    o.has("timeMs") ? o.get("timeMs").getAsInt() : 0,
                    o.has("replayExist") && o.get("replayExist").getAsBoolean(),
                    roleType);
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", uuid);
            o.addProperty("nickname", nickname);
            o.addProperty("elo", elo);
            o.addProperty("country", country);
            o.addProperty("timeMs", timeMs);
            o.addProperty("replayExist", replayExist);
            // Role 0 is omitted, and fromJson reads a missing role as 0, so saving and loading
            // round-trip.
            if (roleType > 0) {
                o.addProperty("roleType", roleType);
            }
            return o;
        }
    }
}
