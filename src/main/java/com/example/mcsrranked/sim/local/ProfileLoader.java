/*
 * Builds a MockStatisticPlayer and its chart matches for a profile query, waiting on network
 * calls. loadBlocking routes local-player queries (an empty query, or one matching the local
 * player's UUID without hyphens) to a locally built profile, which then gets an API rank hint and
 * a warmed leaderboard cache. Other queries fetch users/{id}, parse the answer through
 * parseProfile, take chart points from ProfileApiService and merge in recent matches. A failure to
 * resolve, fetch or parse drops to fallback, which builds a placeholder profile with the error
 * flag set. parseProfile reads ELO, season result, statistics buckets, timestamps and achievements
 * from the user JSON, filling defaults for missing fields.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.achievement.AchievementValidation;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerAchievement;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.ProfileTimestamps;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimPlayerCountry;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 统一封装档案加载：本地账号直接构造本地档案；
 * 外部玩家通过 MCSR Ranked API 加载资料，图表由 {@link ProfileApiService} 取正序曲线；
 * 请求失败时回退为占位档案。
 */
public final class ProfileLoader {

    /**
     * error is set only by fallback; chartMatches is the list to draw and is held apart from the
     * profile's own match list.
     */
    public static final class LoadResult {
        public final MockStatisticPlayer profile;
        public final List<SimMatchData> chartMatches;
        public final boolean error;

        LoadResult(MockStatisticPlayer profile, List<SimMatchData> chartMatches, boolean error) {
            this.profile = profile;
            this.chartMatches = chartMatches;
            this.error = error;
        }
    }

    private ProfileLoader() {
    }

    /**
     * Null maps to an empty string, so missing and empty queries are treated alike; hyphens are
     * stripped so dashed and undashed UUIDs compare equal.
     */
    public static String normalizeQuery(String query) {
        return query == null ? "" : query.replace("-", "");
    }

    public static boolean isLocalPlayerQuery(String query) {
        String q = normalizeQuery(query);
        // An empty query means the viewer's own profile, so it counts as local.
        if (q.isEmpty()) {
            return true;
        }
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        // When a local player exists, the query must equal its UUID without hyphens; otherwise it
        // is compared with a fixed literal id, the same one localProfileQuery returns.
        if (local != null) {
            return q.equals(local.getUUID().toString().replace("-", ""));
        }
        return "a0a0a0a000004000800000000000001".equals(q);
    }

    /**
     * Returns the query that isLocalPlayerQuery recognises as local, so these two methods must
     * stay in step.
     */
    public static String localProfileQuery() {
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        return local != null ? local.getUUID().toString().replace("-", "") : "a0a0a0a000004000800000000000001";
    }

    /**
     * Performs its API requests one after another and returns only once they finish; the local
     * branch makes no users/{id} request for the query itself, only one for the local player's
     * rank.
     */
    public static LoadResult loadBlocking(String query) {
        if (isLocalPlayerQuery(query)) {
            OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER != null
                    ? MCSRRankedSimulatorClient.LOCAL_PLAYER
                    : MockPlayerFactory.createLocalPlayer();
            MockStatisticPlayer profile = MockStatisticPlayer.forLocalAccount(local);

            // A positive rank from the API is applied to the local profile; 0 means none was found
            // and leaves the rank as built.
            int apiRank = fetchApiEloRankForPlayer(local);
            if (apiRank > 0) {
                profile.applyRankHint(apiRank);
            }
            // The leaderboard cache is warmed before refreshLeaderboardRank, so the refresh runs
            // after the cache has been filled.
            LeaderboardRankService.warmCacheBlocking(0, null);
            profile.refreshLeaderboardRank();

            return new LoadResult(profile, ProfileApiService.buildChartMatches(profile), false);
        }

        String apiId = ProfileApiService.resolveApiUserId(query);
        if (apiId == null) {
            return fallback(query, true);
        }

        // A null or non-object response falls back to a placeholder profile with error set.
        JsonElement userJson = RankedApiClient.get("users/" + apiId);
        if (userJson == null || !userJson.isJsonObject()) {
            return fallback(query, true);
        }

        MockStatisticPlayer profile = parseProfile(userJson.getAsJsonObject(), query, false);
        if (profile == null) {
            return fallback(query, true);
        }

        // Chart points come from a separate ranked-only request, not from the profile's merged
        // matches; the extra merge of 20 recent matches is skipped when the fetched profile is the
        // local player's own.
        List<SimMatchData> chartMatches = loadChartMatches(apiId, profile);
        if (!profile.isMe()) {
            profile.mergeSimMatches(
                    RankedApiClient.fetchUserMatches(apiId, 0, 20)
            );
        }
        return new LoadResult(profile, chartMatches, false);
    }

    /**
     * Local queries get a local-account profile without the API rank hint; all other queries get a
     * placeholder player from resolveFallbackPlayer. Every call in loadBlocking passes error as
     * true.
     */
    private static LoadResult fallback(String query, boolean error) {
        if (isLocalPlayerQuery(query)) {
            OnlinePlayer base = MCSRRankedSimulatorClient.LOCAL_PLAYER != null
                    ? MCSRRankedSimulatorClient.LOCAL_PLAYER
                    : MockPlayerFactory.createLocalPlayer();
            MockStatisticPlayer profile = MockStatisticPlayer.forLocalAccount(base);
            return new LoadResult(profile, ProfileApiService.buildChartMatches(profile), error);
        }

        OnlinePlayer base = resolveFallbackPlayer(query);
        MockStatisticPlayer profile = MockStatisticPlayer.forOtherPlayer(base);
        return new LoadResult(profile, ProfileApiService.buildChartMatches(profile), error);
    }

    public static OnlinePlayer resolveFallbackPlayerForDisplay(String query) {
        return resolveFallbackPlayer(query);
    }

    /**
     * Uses the API only to look up the UUID. If one is found, the placeholder keeps it, with the
     * name Player, 1200 ELO, country xx and GOLD_2. Otherwise a name-based UUID built from
     * "profile-" plus the query gives the same UUID for the same query, and the name takes up to 8
     * characters, e.g. query abcdefghij becomes Player_abcdefgh.
     */
    private static OnlinePlayer resolveFallbackPlayer(String query) {
        if (query == null || query.isEmpty()) {
            return MCSRRankedSimulatorClient.LOCAL_PLAYER != null
                    ? MCSRRankedSimulatorClient.LOCAL_PLAYER
                    : MockPlayerFactory.createLocalPlayer();
        }
        String apiId = ProfileApiService.resolveApiUserId(query);
        UUID uuid = RankedApiClient.fetchUserUuid(apiId);
        if (uuid != null) {
            return new OnlinePlayer(
                    uuid,
                    "Player",
                    1200,
                    "xx",
                    PlayerTier.GOLD_2,
                    false,
                    false,
                    PlayerStatus.OFFLINE
            );
        }
        UUID named = UUID.nameUUIDFromBytes(("profile-" + query).getBytes());
        return new OnlinePlayer(
                named,
                "Player_" + query.substring(0, Math.min(8, query.length())),
                1200,
                "xx",
                PlayerTier.GOLD_2,
                false,
                false,
                PlayerStatus.OFFLINE
        );
    }

    /**
     * A null profile returns an empty list without any request; otherwise only the matches are
     * kept and the chart's UUID is discarded.
     */
    private static List<SimMatchData> loadChartMatches(String apiId, MockStatisticPlayer profile) {
        if (profile == null) {
            return new ArrayList<>();
        }
        return ProfileApiService.fetchOfficialChartData(apiId).matches;
    }

    /**
     * Public entry that always marks the result as the viewer's own profile through forceMe, and
     * returns null if parsing throws.
     */
    public static MockStatisticPlayer parseProfileFromApi(JsonObject user, String query) {
        return parseProfile(user, query, true);
    }

    /**
     * /users/{id} 的 achievements：display=展示位 / total=全部持有成就。
     */
    public static void applyAchievementsFromApi(JsonObject user, MockStatisticPlayer profile) {
        if (profile == null || user == null || !user.has("achievements")
                || !user.get("achievements").isJsonObject()) {
            return;
        }
        JsonObject ach = user.getAsJsonObject("achievements");

        List<PlayerAchievement> displayParsed = parseAchievementList(ach.get("display"));
        List<PlayerAchievement> totalParsed = parseAchievementList(ach.get("total"));
        // When total is missing or empty, the display list is copied in its place, so the full
        // list is not left empty while the slots show achievements.
        if (totalParsed.isEmpty()) {
            totalParsed = new ArrayList<>(displayParsed);
        }

        // 展示位：固定数量的格子，前 N 个为 API 返回的展示成就，其余为空壳占位。
        profile.getDisplayAchievements().clear();
        // The slot count comes from the profile, not from the API. With 3 slots and 1 display
        // achievement, slot 0 holds it and slots 1 and 2 get emptySlot(1) and emptySlot(2);
        // display entries beyond the slot count are dropped.
        int slots = profile.getMaxAchievementSlots();
        for (int i = 0; i < slots; i++) {
            if (i < displayParsed.size() && isApiAchievement(displayParsed.get(i))) {
                profile.getDisplayAchievements().add(displayParsed.get(i));
            } else {
                profile.getDisplayAchievements().add(MockProfileData.emptySlot(i));
            }
        }

        // 全部成就：仅填 API 返回的。
        profile.getAllAchievements().clear();
        for (PlayerAchievement a : totalParsed) {
            if (isApiAchievement(a)) {
                profile.getAllAchievements().add(a);
            }
        }
        // Runs only after both lists have been rebuilt.
        MockStatisticPlayer.syncAchievementState(profile);
    }

    private static List<PlayerAchievement> parseAchievementList(JsonElement arr) {
        List<PlayerAchievement> out = new ArrayList<>();
        if (arr == null || !arr.isJsonArray()) {
            return out;
        }
        // Non-object elements and entries that parseAchievement rejects are skipped, so one
        // malformed entry shortens the list instead of aborting it.
        for (JsonElement el : arr.getAsJsonArray()) {
            if (!el.isJsonObject()) {
                continue;
            }
            PlayerAchievement a = parseAchievement(el.getAsJsonObject());
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * Treats the id "empty" as not coming from the API, matching parseAchievement's rejection of
     * that id.
     */
    private static boolean isApiAchievement(PlayerAchievement a) {
        return a != null && !"empty".equals(a.getID());
    }

    /**
     * 解析单个成就，结果经 {@link AchievementValidation} 校验；解析失败返回 null。
     */
    private static PlayerAchievement parseAchievement(JsonObject o) {
        // Any type mismatch, such as a non-numeric goal, throws and is caught here, turning the
        // whole entry into null.
        try {
            String id = jsonStr(o, "id");
            if (id == null || id.isEmpty() || "empty".equals(id)) {
                return null;
            }
            int date = jsonInt(o, "date", 0);
            int level = jsonInt(o, "level", 0);
            String[] data = new String[0];
            if (o.has("data") && o.get("data").isJsonArray()) {
                JsonArray arr = o.getAsJsonArray("data");
                data = new String[arr.size()];
                for (int i = 0; i < arr.size(); i++) {
                    // JSON nulls inside data become empty strings, so the array holds no null
                    // elements.
                    data[i] = arr.get(i).isJsonNull() ? "" : arr.get(i).getAsString();
                }
            }
            // goal and value stay null when they are absent or JSON null, so a missing value is
            // kept apart from zero.
            Long goal = null;
            Long value = null;
            if (o.has("goal") && !o.get("goal").isJsonNull()) {
                goal = o.get("goal").getAsLong();
            }
            if (o.has("value") && !o.get("value").isJsonNull()) {
                value = o.get("value").getAsLong();
            }
            return AchievementValidation.sanitize(new PlayerAchievement(id, date, data, level, goal, value));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null on any exception, after printing the stack trace; loadBlocking treats that null
     * as a failed fetch.
     */
    private static MockStatisticPlayer parseProfile(JsonObject user, String query, boolean forceMe) {
        try {
            UUID uuid = parseUuidField(user);
            String nickname = jsonStr(user, "nickname");
            if (nickname == null) {
                nickname = "Player";
            }
            // The top-level eloRate (default 1000) fixes the tier and the base player; a later
            // season value may replace eloRate, but the base player keeps the top-level value.
            int eloRate = jsonInt(user, "eloRate", 1000);
            String country = jsonStr(user, "country");
            if (country == null) {
                country = "xx";
            }
            PlayerTier tier = PlayerTier.fromScore(eloRate);
            // roleType falls back to the badge field, and then to 0.
            int roleType = jsonInt(user, "roleType", jsonInt(user, "badge", 0));

            OnlinePlayer base = new OnlinePlayer(
                    uuid,
                    nickname,
                    eloRate,
                    0,
                    country,
                    tier,
                    false,
                    false,
                    PlayerStatus.OFFLINE,
                    roleType
            );

            int eloRank = 0;
            int rankLevelPhase = 0;
            // Highest and lowest start at the current rate, so a missing season result still gives
            // a one-point range.
            int highestElo = eloRate;
            int lowestElo = eloRate;

            int seasonRankedMatches = 0;
            int seasonCasualMatches = 0;
            int totalRankedMatches = 0;
            int rankedWins = 0;
            int rankedLosses = 0;
            int casualWins = 0;
            int casualLosses = 0;
            int totalWinStreak = 0;
            int currentWinStreak = 0;
            long bestMatchTimeMs = 0;

            if (user.has("seasonResult") && user.get("seasonResult").isJsonObject()) {
                JsonObject seasonResult = user.getAsJsonObject("seasonResult");
                // The season result is read from its last object when present, else from its own
                // fields; only the last object can update eloRate.
                if (seasonResult.has("last") && seasonResult.get("last").isJsonObject()) {
                    JsonObject last = seasonResult.getAsJsonObject("last");
                    rankLevelPhase = jsonInt(last, "phasePoint", rankLevelPhase);
                    if (last.has("eloRank") && !last.get("eloRank").isJsonNull()) {
                        eloRank = OnlinePlayer.normalizeEloRank(last.get("eloRank").getAsInt());
                    }
                    if (last.has("eloRate") && !last.get("eloRate").isJsonNull()) {
                        eloRate = last.get("eloRate").getAsInt();
                    }
                } else {
                    rankLevelPhase = jsonInt(seasonResult, "phasePoint", 0);
                    if (seasonResult.has("eloRank") && !seasonResult.get("eloRank").isJsonNull()) {
                        eloRank = OnlinePlayer.normalizeEloRank(seasonResult.get("eloRank").getAsInt());
                    }
                }
                // highest and lowest take priority, and highestEloRate and lowestEloRate are read
                // next; if both keys are absent, the starting eloRate remains.
                if (seasonResult.has("highest") && !seasonResult.get("highest").isJsonNull()) {
                    highestElo = seasonResult.get("highest").getAsInt();
                } else {
                    highestElo = jsonInt(seasonResult, "highestEloRate", highestElo);
                }
                if (seasonResult.has("lowest") && !seasonResult.get("lowest").isJsonNull()) {
                    lowestElo = seasonResult.get("lowest").getAsInt();
                } else {
                    lowestElo = jsonInt(seasonResult, "lowestEloRate", lowestElo);
                }
            }

            // The top-level eloRank is used only when the season result gave no positive rank.
            if (eloRank <= 0 && user.has("eloRank") && !user.get("eloRank").isJsonNull()) {
                eloRank = OnlinePlayer.normalizeEloRank(user.get("eloRank").getAsInt());
            }

            JsonObject seasonStats = statsBucket(user, "season");
            JsonObject totalStats = statsBucket(user, "total");

            if (seasonStats != null) {
                seasonRankedMatches = statRanked(seasonStats, "playedMatches");
                rankedWins = statRanked(seasonStats, "wins");
                rankedLosses = statRanked(seasonStats, "loses");
                casualWins = statRanked(seasonStats, "wins");
                casualLosses = statRanked(seasonStats, "loses");
                currentWinStreak = statRanked(seasonStats, "currentWinStreak");
                bestMatchTimeMs = statTime(seasonStats, "bestTime");
            }
            if (totalStats != null) {
                totalRankedMatches = statRanked(totalStats, "playedMatches");
                totalWinStreak = statRanked(totalStats, "highestWinStreak");
                // The season best time is preferred; the all-time value is used only when the
                // season has none (0).
                if (bestMatchTimeMs == 0) {
                    bestMatchTimeMs = statTime(totalStats, "bestTime");
                }
            }

            // The casual count is not read from the API but derived as a third of the ranked
            // count, using integer division: 10 ranked gives 3.
            seasonCasualMatches = Math.max(0, seasonRankedMatches / 3);

            // If no rank came from the JSON, the leaderboard service estimates one from eloRate,
            // which by this point may be the season's last value.
            if (eloRank <= 0) {
                eloRank = LeaderboardRankService.resolveRank(eloRate);
            }

            SimPlayerCountry countryInfo = SimPlayerCountry.of(country);

            // forceMe decides on its own when true; otherwise the profile is the viewer's own when
            // the query is local or the parsed UUID equals the local player's.
            boolean isMeOnline = forceMe || isLocalQuery(query, uuid);

            MockStatisticPlayer profile = new MockStatisticPlayer(
                    base,
                    OnlinePlayer.normalizeEloRank(eloRank),
                    rankLevelPhase,
                    highestElo,
                    lowestElo,
                    totalRankedMatches,
                    seasonRankedMatches,
                    seasonCasualMatches,
                    totalWinStreak,
                    currentWinStreak,
                    rankedWins,
                    rankedLosses,
                    casualWins,
                    casualLosses,
                    bestMatchTimeMs,
                    countryInfo,
                    isMeOnline
            );
            profile.setTimestamps(ProfileTimestamps.fromApi(user));

            if (eloRank > 0) {
                profile.applyRankHint(eloRank);
            }
            applyAchievementsFromApi(user, profile);
            return profile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the API id from the player's UUID without hyphens; returns 0 for a null player, a
     * failed request or a response without a rank.
     */
    public static int fetchApiEloRankForPlayer(OnlinePlayer player) {
        if (player == null) {
            return 0;
        }
        String apiId = player.getUUID().toString().replace("-", "");
        JsonElement userJson = RankedApiClient.get("users/" + apiId);
        if (userJson == null || !userJson.isJsonObject()) {
            return 0;
        }
        return readApiEloRank(userJson.getAsJsonObject());
    }

    /**
     * The priority differs from parseProfile: here the top-level eloRank wins, then
     * seasonResult.last, then seasonResult itself, and 0 when none is present.
     */
    static int readApiEloRank(JsonObject user) {
        if (user == null) {
            return 0;
        }
        if (user.has("eloRank") && !user.get("eloRank").isJsonNull()) {
            return OnlinePlayer.normalizeEloRank(user.get("eloRank").getAsInt());
        }
        if (user.has("seasonResult") && user.get("seasonResult").isJsonObject()) {
            JsonObject seasonResult = user.getAsJsonObject("seasonResult");
            if (seasonResult.has("last") && seasonResult.get("last").isJsonObject()) {
                JsonObject last = seasonResult.getAsJsonObject("last");
                if (last.has("eloRank") && !last.get("eloRank").isJsonNull()) {
                    return OnlinePlayer.normalizeEloRank(last.get("eloRank").getAsInt());
                }
            }
            if (seasonResult.has("eloRank") && !seasonResult.get("eloRank").isJsonNull()) {
                return OnlinePlayer.normalizeEloRank(seasonResult.get("eloRank").getAsInt());
            }
        }
        return 0;
    }

    private static boolean isLocalQuery(String query, UUID profileUuid) {
        if (isLocalPlayerQuery(query)) {
            return true;
        }
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        return local != null && local.getUUID().equals(profileUuid);
    }

    /**
     * Returns statistics.<key> as an object, or null when either level is missing or is not an
     * object.
     */
    private static JsonObject statsBucket(JsonObject user, String key) {
        if (!user.has("statistics") || !user.get("statistics").isJsonObject()) {
            return null;
        }
        JsonElement el = user.getAsJsonObject("statistics").get(key);
        return el != null && el.isJsonObject() ? el.getAsJsonObject() : null;
    }

    /**
     * Reads <field>.ranked as an int and gives 0 when the field, its object or the ranked entry is
     * missing, so absent statistics count as zero.
     */
    private static int statRanked(JsonObject stats, String field) {
        if (!stats.has(field) || !stats.get(field).isJsonObject()) {
            return 0;
        }
        JsonObject obj = stats.getAsJsonObject(field);
        if (obj.has("ranked") && !obj.get("ranked").isJsonNull()) {
            return obj.get("ranked").getAsInt();
        }
        return 0;
    }

    /**
     * Same lookup as statRanked but read as a long, for millisecond times.
     */
    private static long statTime(JsonObject stats, String field) {
        if (!stats.has(field) || !stats.get(field).isJsonObject()) {
            return 0;
        }
        JsonObject obj = stats.getAsJsonObject(field);
        if (obj.has("ranked") && !obj.get("ranked").isJsonNull()) {
            return obj.get("ranked").getAsLong();
        }
        return 0;
    }

    /**
     * A missing uuid yields a random UUID, so repeated parses differ. A value that is not 32
     * characters after removing hyphens gets a name-based UUID from its bytes. A 32-character
     * value is regrouped 8-4-4-4-12; UUID.fromString throws if it is not hex, and parseProfile
     * catches that.
     */
    private static UUID parseUuidField(JsonObject user) {
        if (!user.has("uuid")) {
            return UUID.randomUUID();
        }
        String u = user.get("uuid").getAsString().replace("-", "");
        if (u.length() != 32) {
            return UUID.nameUUIDFromBytes(u.getBytes());
        }
        return UUID.fromString(
                u.substring(0, 8) + "-"
                        + u.substring(8, 12) + "-"
                        + u.substring(12, 16) + "-"
                        + u.substring(16, 20) + "-"
                        + u.substring(20)
        );
    }

    /**
     * getAsString here and getAsInt in jsonInt throw on mismatched JSON types; parseProfile and
     * parseAchievement catch those exceptions.
     */
    private static String jsonStr(JsonObject obj, String key) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) {
            return null;
        }
        return obj.get(key).getAsString();
    }

    private static int jsonInt(JsonObject obj, String key, int def) {
        if (!obj.has(key) || obj.get(key).isJsonNull()) {
            return def;
        }
        return obj.get(key).getAsInt();
    }

}
