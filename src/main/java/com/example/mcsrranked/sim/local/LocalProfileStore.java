/*
 * Keeps one lazily loaded profile snapshot in memory and mirrors it to a JSON file in the game's
 * config directory. The first get() reads the file, which also reconciles match UUIDs and repairs
 * ELO changes. It then seeds starter matches into an empty history and pins the session UUID, and
 * after that any UUID remembered before loading. Public methods are synchronized on the class,
 * edit the snapshot in place and mostly rewrite the whole file through save(); some also
 * invalidate the leaderboard rank cache. Each manual stat override pairs a value with a Set flag:
 * only flagged values are written, and reading a key sets its flag.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerAchievement;
import com.example.mcsrranked.sim.model.ProfileTimestamps;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.util.UuidUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Single source for simulator profile, match history, ELO, stats, and skin path.
 * Persists to config so data survives restarts.
 */
public final class LocalProfileStore {
    /**
     * Name of the file under the config directory; it is also the base name of the ".corrupt"
     * backup made when parsing fails.
     */
    private static final String FILE_NAME = "mcsrranked_sim_profile.json";

    /**
     * Null until the first get(). replace() and resetToNewPlayer() swap it out whole; every other
     * mutator edits it in place.
     */
    private static ProfileSnapshot snapshot;

    private LocalProfileStore() {
    }

    /**
     * Loading happens under the class lock, so concurrent first calls run initialize() once.
     */
    public static synchronized ProfileSnapshot get() {
        if (snapshot == null) {
            snapshot = initialize();
        }
        return snapshot;
    }

    /**
     * A null argument becomes an empty snapshot, which is written out immediately and also clears
     * cached leaderboard ranks.
     */
    public static synchronized void replace(ProfileSnapshot snap) {
        snapshot = snap != null ? snap : ProfileSnapshot.empty();
        save();
        LeaderboardRankService.invalidate();
    }

    /**
     * The ArrayList copy keeps caller edits away from stored history, but the match objects
     * themselves are shared.
     */
    public static synchronized List<SimMatchData> getMatches() {
        return new ArrayList<SimMatchData>(get().matches);
    }

    /**
     * Derives the next id as the highest stored id plus one. Ids 3, 7 and 5 give 8, and an empty
     * history gives 1. Nothing is reserved, so two calls without an addMatch between them return
     * the same id.
     */
    public static synchronized int nextMatchId() {
        ProfileSnapshot s = get();
        int max = 0;
        for (SimMatchData m : s.matches) {
            max = Math.max(max, m.getId());
        }
        return max + 1;
    }

    public static synchronized void addMatch(SimMatchData match) {
        if (match == null) {
            return;
        }
        ProfileSnapshot s = get();
        // The UUID is remembered before insertion, so it is taken from the session or the new
        // match rather than from older entries.
        rememberPlayerUuidFromMatches(s.matches, match);
        // Inserts at index 0, so history is kept newest first.
        s.matches.add(0, match);
        save();
        LeaderboardRankService.invalidate();
    }

    /**
     * Replaces the history in the caller's order; null leaves it empty.
     */
    public static synchronized void setMatches(List<SimMatchData> matches) {
        ProfileSnapshot s = get();
        s.matches.clear();
        if (matches != null) {
            s.matches.addAll(matches);
        }
        save();
    }

    public static synchronized int getPhasePoints() {
        return get().phasePoints;
    }

    /**
     * Negative values are clamped, so -5 is stored as 0.
     */
    public static synchronized void setPhasePoints(int pts) {
        get().phasePoints = Math.max(0, pts);
        save();
        LeaderboardRankService.invalidate();
    }

    /**
     * An empty stored path is reported as null, so callers only need a null check.
     */
    public static synchronized String getCustomSkinPath() {
        String path = get().customSkinPath;
        return (path != null && !path.isEmpty()) ? path : null;
    }

    /**
     * Null is stored as "", which writeSnapshot leaves out of the file.
     */
    public static synchronized void setCustomSkinPath(String path) {
        get().customSkinPath = path == null ? "" : path.trim();
        save();
    }

    /**
     * Stores both ELO extremes as given, without clamping, and flags them so they are written and
     * survive a reload.
     */
    public static synchronized void setManualHighestLowest(int highest, int lowest) {
        ProfileSnapshot s = get();
        s.manualHighestElo = highest;
        s.manualLowestElo = lowest;
        s.manualHighestEloSet = true;
        s.manualLowestEloSet = true;
        save();
    }

    /**
     * The four counts are clamped at 0 but the two ELO values are not, and all six override flags
     * are set. Example: a total of -2 is stored as 0.
     */
    public static synchronized void setManualRankedStats(int totalRanked, int seasonRanked,
                                                         int totalWinStreak, int currentWinStreak,
                                                         int highestElo, int lowestElo) {
        ProfileSnapshot s = get();
        s.manualTotalRanked = Math.max(0, totalRanked);
        s.manualSeasonRanked = Math.max(0, seasonRanked);
        s.manualTotalWinStreak = Math.max(0, totalWinStreak);
        s.manualCurrentWinStreak = Math.max(0, currentWinStreak);
        s.manualHighestElo = highestElo;
        s.manualLowestElo = lowestElo;
        s.manualTotalRankedSet = true;
        s.manualSeasonRankedSet = true;
        s.manualTotalWinStreakSet = true;
        s.manualCurrentWinStreakSet = true;
        s.manualHighestEloSet = true;
        s.manualLowestEloSet = true;
        save();
    }

    public static synchronized void saveAchievements(List<PlayerAchievement> display,
                                                      List<PlayerAchievement> all) {
        // Achievements go to their own storage and are not part of the profile JSON.
        MockAchievementStorage.save(display, all);
    }

    /** Clear local match history and manual stat overrides before an API import. */
    public static synchronized void prepareForApiImport() {
        clearManualStatOverrides();
        get().matches.clear();
        save();
    }

    /**
     * Mirror an imported profile of the local player into simulator storage,
     * replacing history and stat overrides.
     */
    public static synchronized void applyImportedProfile(MockStatisticPlayer profile) {
        if (profile == null || !profile.isMe()) {
            return;
        }
        clearManualStatOverrides();
        persistFrom(profile);
    }

    /**
     * Builds a new snapshot with default ELO, zero phase points, no UUID, an empty history and a
     * first-online time of now. Because the snapshot is already non-null, initialize() does not
     * run again, so no starter matches are seeded.
     */
    public static synchronized void resetToNewPlayer() {
        ProfileSnapshot fresh = ProfileSnapshot.empty();
        fresh.elo = LocalSimulationData.DEFAULT_NEW_PLAYER_ELO;
        fresh.phasePoints = 0;
        fresh.firstOnlineMs = System.currentTimeMillis();
        snapshot = fresh;
        MockAchievementStorage.clear();
        LocalSimulationData.resetForNewPlayer();
        save();
        LeaderboardRankService.invalidate();
    }

    /**
     * Clears only the flags; old values stay in memory but are no longer written. The caller must
     * save.
     */
    private static void clearManualStatOverrides() {
        ProfileSnapshot s = get();
        s.manualTotalRankedSet = false;
        s.manualSeasonRankedSet = false;
        s.manualTotalWinStreakSet = false;
        s.manualCurrentWinStreakSet = false;
        s.manualHighestEloSet = false;
        s.manualLowestEloSet = false;
    }

    /**
     * Only applies when the profile is the local player's. A negative count means unknown and
     * leaves that override's flag as it was, which after applyImportedProfile means unset. ELO
     * extremes and best time are always set, ELO is copied from LOCAL_PLAYER when present, and the
     * first-online time is taken only if it is positive.
     */
    public static synchronized void persistFrom(MockStatisticPlayer profile) {
        if (profile == null || !profile.isMe()) {
            return;
        }
        ProfileSnapshot s = get();
        // get() has already loaded the snapshot, so the UUID is applied directly rather than left
        // pending.
        rememberPlayerUuid(profile.getBase().getUUID());
        s.phasePoints = profile.getPhasePoints();
        s.matches.clear();
        s.matches.addAll(profile.getSimMatches());
        if (profile.getTotalRankedPlayed() >= 0) {
            s.manualTotalRanked = profile.getTotalRankedPlayed();
            s.manualTotalRankedSet = true;
        }
        if (profile.getSeasonRankedPlayed() >= 0) {
            s.manualSeasonRanked = profile.getSeasonRankedPlayed();
            s.manualSeasonRankedSet = true;
        }
        if (profile.getTotalWinStreak() >= 0) {
            s.manualTotalWinStreak = profile.getTotalWinStreak();
            s.manualTotalWinStreakSet = true;
        }
        if (profile.getCurrentWinStreak() >= 0) {
            s.manualCurrentWinStreak = profile.getCurrentWinStreak();
            s.manualCurrentWinStreakSet = true;
        }
        s.manualHighestElo = profile.getHighestElo();
        s.manualLowestElo = profile.getLowestElo();
        s.manualHighestEloSet = true;
        s.manualLowestEloSet = true;
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            s.elo = MCSRRankedSimulatorClient.LOCAL_PLAYER.getElo();
        }
        ProfileTimestamps ts = profile.getTimestamps();
        if (ts != null && ts.getFirstOnlineMs() > 0L) {
            s.firstOnlineMs = ts.getFirstOnlineMs();
        }
        s.manualBestTimeMs = profile.getBestTimeMs();
        s.manualBestTimeSet = true;
        save();
        LeaderboardRankService.invalidate();
    }

    private static Path getFile() {
        // Resolves to <gameDir>/config/mcsrranked_sim_profile.json.
        return FabricLoader.getInstance().getGameDir().resolve("config").resolve(FILE_NAME);
    }

    private static ProfileSnapshot initialize() {
        // Steps run in this order: read and reconcile, seed, then the session UUID, then the
        // pending UUID, which therefore wins over the session. Each step writes immediately when
        // it changes something.
        ProfileSnapshot s = readFromDisk();
        // An empty history gets starter matches.
        if (seedStarterMatchesIfEmpty(s)) {
            writeSnapshot(s);
        }
        UUID session = LocalPlayerIdentity.peekSessionUuid();
        if (session != null && (s.playerUuid == null || !s.playerUuid.equals(session))) {
            s.playerUuid = session;
            writeSnapshot(s);
        }
        applyPendingPlayerUuid(s);
        return s;
    }

    /** Apply a UUID remembered before the snapshot was loaded. */
    private static void applyPendingPlayerUuid(ProfileSnapshot s) {
        // The pending UUID is cleared on every path, so it is applied at most once.
        if (s == null || pendingPlayerUuid == null) {
            pendingPlayerUuid = null;
            return;
        }
        if (s.playerUuid == null || !pendingPlayerUuid.equals(s.playerUuid)) {
            s.playerUuid = pendingPlayerUuid;
            writeSnapshot(s);
        }
        pendingPlayerUuid = null;
    }

    private static ProfileSnapshot readFromDisk() {
        Path file = getFile();
        // A missing file yields an empty snapshot without any backup.
        if (!Files.isRegularFile(file)) {
            return ProfileSnapshot.empty();
        }
        try {
            // Every key is optional, and an absent key keeps the snapshot default. A key that is
            // read also sets its override flag, even when the value equals the default.
            JsonObject obj = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            ProfileSnapshot s = ProfileSnapshot.empty();
            if (obj.has("playerUuid") && !obj.get("playerUuid").isJsonNull()) {
                s.playerUuid = parseUuid(obj.get("playerUuid").getAsString());
            }
            if (obj.has("elo")) {
                s.elo = obj.get("elo").getAsInt();
            }
            if (obj.has("phasePoints")) {
                s.phasePoints = obj.get("phasePoints").getAsInt();
            }
            if (obj.has("manualHighestElo")) {
                s.manualHighestElo = obj.get("manualHighestElo").getAsInt();
                s.manualHighestEloSet = true;
            }
            if (obj.has("manualLowestElo")) {
                s.manualLowestElo = obj.get("manualLowestElo").getAsInt();
                s.manualLowestEloSet = true;
            }
            if (obj.has("manualTotalRanked")) {
                s.manualTotalRanked = obj.get("manualTotalRanked").getAsInt();
                s.manualTotalRankedSet = true;
            }
            if (obj.has("manualSeasonRanked")) {
                s.manualSeasonRanked = obj.get("manualSeasonRanked").getAsInt();
                s.manualSeasonRankedSet = true;
            }
            if (obj.has("manualTotalWinStreak")) {
                s.manualTotalWinStreak = obj.get("manualTotalWinStreak").getAsInt();
                s.manualTotalWinStreakSet = true;
            }
            if (obj.has("manualCurrentWinStreak")) {
                s.manualCurrentWinStreak = obj.get("manualCurrentWinStreak").getAsInt();
                s.manualCurrentWinStreakSet = true;
            }
            if (obj.has("matches")) {
                s.matches.addAll(SimMatchPersistence.fromJsonArray(obj.get("matches")));
            }
            if (obj.has("firstOnlineMs")) {
                s.firstOnlineMs = obj.get("firstOnlineMs").getAsLong();
            }
            if (obj.has("manualBestTimeMs")) {
                s.manualBestTimeMs = obj.get("manualBestTimeMs").getAsLong();
                s.manualBestTimeSet = true;
            }
            if (obj.has("customSkinPath")) {
                s.customSkinPath = obj.get("customSkinPath").getAsString();
            }
            // Reconciling during the read means remapped UUIDs and repaired ELO changes are in
            // place before anything else sees the matches.
            reconcileStoredMatches(s);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Files.copy(file, file.resolveSibling(FILE_NAME + ".corrupt"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException copyError) {
                copyError.printStackTrace();
            }
            return ProfileSnapshot.empty();
        }
    }

    /**
     * Returns true only when starter matches were added, so the caller knows to write. A positive
     * first-online time already present is kept.
     */
    private static boolean seedStarterMatchesIfEmpty(ProfileSnapshot s) {
        if (s == null || !s.matches.isEmpty()) {
            return false;
        }
        OnlinePlayer seed = MockPlayerFactory.createSeedPlayer();
        s.matches.addAll(MockProfileData.createStarterMatches(seed));
        if (s.firstOnlineMs <= 0L) {
            s.firstOnlineMs = System.currentTimeMillis();
        }
        return true;
    }

    private static void save() {
        // This is a no-op before the first load, so a save can never write an empty default over
        // an unread file.
        if (snapshot == null) {
            return;
        }
        writeSnapshot(snapshot);
    }

    /**
     * Rebuilds and writes the whole JSON object on each call. IO errors are printed and swallowed,
     * so the file can lag behind memory.
     */
    private static void writeSnapshot(ProfileSnapshot s) {
        if (s == null) {
            return;
        }
        try {
            Path file = getFile();
            Files.createDirectories(file.getParent());
            JsonObject obj = new JsonObject();
            obj.addProperty("elo", s.elo);
            obj.addProperty("phasePoints", s.phasePoints);
            // Only flagged overrides are written, so after a clear the key disappears and a reload
            // leaves it unset.
            if (s.manualHighestEloSet) {
                obj.addProperty("manualHighestElo", s.manualHighestElo);
            }
            if (s.manualLowestEloSet) {
                obj.addProperty("manualLowestElo", s.manualLowestElo);
            }
            if (s.manualTotalRankedSet) {
                obj.addProperty("manualTotalRanked", s.manualTotalRanked);
            }
            if (s.manualSeasonRankedSet) {
                obj.addProperty("manualSeasonRanked", s.manualSeasonRanked);
            }
            if (s.manualTotalWinStreakSet) {
                obj.addProperty("manualTotalWinStreak", s.manualTotalWinStreak);
            }
            if (s.manualCurrentWinStreakSet) {
                obj.addProperty("manualCurrentWinStreak", s.manualCurrentWinStreak);
            }
            obj.add("matches", SimMatchPersistence.toJsonArray(s.matches));
            // A first-online time of 0 means unknown and is omitted.
            if (s.firstOnlineMs > 0L) {
                obj.addProperty("firstOnlineMs", s.firstOnlineMs);
            }
            if (s.manualBestTimeSet) {
                obj.addProperty("manualBestTimeMs", s.manualBestTimeMs);
            }
            if (s.customSkinPath != null && !s.customSkinPath.isEmpty()) {
                obj.addProperty("customSkinPath", s.customSkinPath);
            }
            if (s.playerUuid != null) {
                obj.addProperty("playerUuid", s.playerUuid.toString());
            }
            Files.write(file, obj.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutable holder whose public fields the store edits in place. Each manual value counts only
     * while its matching Set flag is true.
     */
    public static final class ProfileSnapshot {
        /**
         * Used whenever the file has no "elo" key.
         */
        public int elo = LocalSimulationData.DEFAULT_NEW_PLAYER_ELO;
        public int phasePoints;
        public int manualHighestElo;
        public int manualLowestElo;
        public boolean manualHighestEloSet;
        public boolean manualLowestEloSet;
        public int manualTotalRanked;
        public int manualSeasonRanked;
        public int manualTotalWinStreak;
        public int manualCurrentWinStreak;
        public boolean manualTotalRankedSet;
        public boolean manualSeasonRankedSet;
        public boolean manualTotalWinStreakSet;
        public boolean manualCurrentWinStreakSet;
        public long firstOnlineMs;
        public long manualBestTimeMs;
        public boolean manualBestTimeSet;
        /**
         * The empty string means no custom skin.
         */
        public String customSkinPath = "";
        /** Account UUID this simulator profile belongs to. */
        public UUID playerUuid;
        /**
         * The final list is cleared and refilled rather than replaced.
         */
        public final List<SimMatchData> matches = new ArrayList<SimMatchData>();

        static ProfileSnapshot empty() {
            return new ProfileSnapshot();
        }
    }

    /** UUID remembered before the snapshot was loaded. */
    private static UUID pendingPlayerUuid;

    /**
     * Calling this loads the snapshot if needed, so it also runs initialize().
     */
    public static synchronized UUID getRememberedPlayerUuid() {
        return get().playerUuid;
    }

    /** Pin the local account UUID this profile belongs to (demo or custom session). */
    public static synchronized void rememberPlayerUuid(UUID uuid) {
        // Null is ignored. Before load, the UUID is held as pending, and the last call wins. After
        // load, it is saved only when it differs from the stored one.
        if (uuid == null) {
            return;
        }
        if (snapshot == null) {
            pendingPlayerUuid = uuid;
            return;
        }
        if (snapshot.playerUuid == null || !snapshot.playerUuid.equals(uuid)) {
            snapshot.playerUuid = uuid;
            save();
        }
    }

    /** Align stored matches with the current session identity and repair corrupt ELO changes. */
    private static void reconcileStoredMatches(ProfileSnapshot s) {
        // Chooses a target UUID: the session UUID, else the stored one, else the most frequent
        // non-bot player in the matches. With none of these, nothing changes.
        if (s == null || s.matches.isEmpty()) {
            return;
        }
        UUID session = LocalPlayerIdentity.peekSessionUuid();
        UUID stored = s.playerUuid;
        UUID legacy = DemoAccount.UUID;
        UUID target = session != null ? session : stored;
        if (target == null) {
            target = inferLocalUuidFromMatches(s.matches);
        }
        if (target == null) {
            return;
        }
        // Example: stored A and session B remaps A to B in every match, then the demo UUID to B as
        // well unless B is the demo UUID.
        s.playerUuid = target;
        if (stored != null && !stored.equals(target)) {
            SimMatchPersistence.remapPlayerUuid(s.matches, stored, target);
        }
        if (!legacy.equals(target)) {
            SimMatchPersistence.remapPlayerUuid(s.matches, legacy, target);
        }
        boolean repaired = SimMatchPersistence.repairCorruptEloChanges(s.matches);
        // Writes when ELO changes were repaired or when the UUID was new or changed.
        if (repaired || stored == null || !target.equals(stored)) {
            writeSnapshot(s);
        }
    }

    /** Non-bot player who appears in the most stored matches, used when no UUID is saved yet. */
    private static UUID inferLocalUuidFromMatches(List<SimMatchData> matches) {
        // Counts each non-bot player once per appearance. Example: A in 5 matches and B in 2 gives
        // A. Ties go to whichever entry HashMap iteration reaches first, and with no non-bot
        // players the result is null.
        HashMap<UUID, Integer> counts = new HashMap<UUID, Integer>();
        for (SimMatchData m : matches) {
            for (OnlinePlayer p : m.getPlayers()) {
                if (p == null || p.isBot()) {
                    continue;
                }
                counts.merge(p.getUUID(), 1, Integer::sum);
            }
        }
        UUID best = null;
        int bestCount = 0;
        for (Map.Entry<UUID, Integer> e : counts.entrySet()) {
            if (e.getValue() > bestCount) {
                bestCount = e.getValue();
                best = e.getKey();
            }
        }
        return best;
    }

    private static void rememberPlayerUuidFromMatches(List<SimMatchData> existing, SimMatchData added) {
        // A non-demo session UUID wins outright. Otherwise a stored non-demo UUID is kept.
        // Otherwise the first non-bot player of the added match is used.
        UUID session = LocalPlayerIdentity.peekSessionUuid();
        if (session != null && !DemoAccount.UUID.equals(session)) {
            rememberPlayerUuid(session);
            return;
        }
        UUID stored = getRememberedPlayerUuid();
        if (stored != null && !DemoAccount.UUID.equals(stored)) {
            return;
        }
        if (added != null) {
            for (OnlinePlayer p : added.getPlayers()) {
                if (p == null || p.isBot()) {
                    continue;
                }
                rememberPlayerUuid(p.getUUID());
                return;
            }
        }
    }

    /**
     * An unparseable value becomes null, so a bad UUID does not fail the whole load.
     */
    private static UUID parseUuid(String raw) {
        try {
            return UuidUtils.parse(raw);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
