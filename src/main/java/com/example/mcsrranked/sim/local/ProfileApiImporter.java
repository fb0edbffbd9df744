/*
 * Imports a player's profile from the MCSRRanked API into the local simulator. importBlocking
 * fetches the user, parses the profile and achievements, and pulls matches and chart data. It then
 * updates the shared LOCAL_PLAYER and copies the imported stats into a profile built for the local
 * account, which goes to the local profile and achievement stores. Every network call runs on the
 * caller's thread, and the early checks return a failed ImportResult with a reason.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ProfileApiImporter {
    private ProfileApiImporter() {
    }

    /**
     * Upper bound on the match pages requested from fetchAllUserMatches.
     */
    private static final int MAX_MATCH_PAGES = 50;

    public static final class ImportResult {
        public final boolean success;
        public final String message;
        public final MockStatisticPlayer profile;
        /**
         * Matches for the rating chart. Like profile, it is null only in failed results.
         */
        public final List<SimMatchData> chartMatches;

        ImportResult(boolean success, String message, MockStatisticPlayer profile, List<SimMatchData> chartMatches) {
            this.success = success;
            this.message = message;
            this.profile = profile;
            this.chartMatches = chartMatches;
        }

        public static ImportResult fail(String message) {
            return new ImportResult(false, message, null, null);
        }
    }

    public static String normalizeAccountId(String raw) {
        if (raw == null) {
            return "";
        }
        // Removes surrounding spaces and hyphens and lowercases, so a dashed UUID and its
        // 32-character plain form give the same id. Null becomes an empty string.
        return raw.trim().replace("-", "").toLowerCase();
    }

    public static ImportResult importBlocking(String rawAccountId) {
        String apiId = normalizeAccountId(rawAccountId);
        // Ids shorter than 8 characters after normalizing, including null and empty input, fail
        // before any network call.
        if (apiId.length() < 8) {
            return ImportResult.fail("invalid account id");
        }
        RankedApiClient.clearCacheForUser(apiId);

        JsonElement userJson = RankedApiClient.get("users/" + apiId, true);
        if (userJson == null || !userJson.isJsonObject()) {
            return ImportResult.fail("user not found on MCSRRanked API");
        }
        JsonObject user = userJson.getAsJsonObject();
        MockStatisticPlayer imported = ProfileLoader.parseProfileFromApi(user, apiId);
        if (imported == null) {
            return ImportResult.fail("failed to parse profile JSON");
        }
        ProfileLoader.applyAchievementsFromApi(user, imported);

        List<SimMatchData> matches = RankedApiClient.fetchAllUserMatches(apiId, MAX_MATCH_PAGES);
        imported.setSimMatches(matches);

        // Official chart data with fewer than 2 matches is replaced by a chart built from the
        // imported matches.
        List<SimMatchData> chartMatches = ProfileApiService.fetchOfficialChartData(apiId).matches;
        if (chartMatches.size() < 2) {
            chartMatches = ProfileApiService.buildChartMatches(imported);
        }

        // Runs before buildLocalProfile, which reads LOCAL_PLAYER to create the local profile.
        syncLocalPlayerFromApi(imported.getBase());
        LocalProfileStore.prepareForApiImport();
        MockStatisticPlayer local = buildLocalProfile(imported);
        LocalProfileStore.applyImportedProfile(local);
        // Achievements are saved from the local copy rather than the parsed profile.
        MockAchievementStorage.save(local.getDisplayAchievements(), local.getAllAchievements());

        // The success message counts the fetched matches, not the chart matches.
        String message = buildSuccessMessage(apiId, matches.size(), imported);
        return new ImportResult(true, message, local, chartMatches);
    }

    private static MockStatisticPlayer buildLocalProfile(MockStatisticPlayer imported) {
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        // When reached from importBlocking, this branch runs only if the API base player was null,
        // because the sync step stores one otherwise.
        if (local == null) {
            local = MockPlayerFactory.createLocalPlayer();
            MCSRRankedSimulatorClient.LOCAL_PLAYER = local;
        }
        MockStatisticPlayer profile = MockStatisticPlayer.forLocalAccount(local);
        copyImportedData(profile, imported);
        return profile;
    }

    private static void copyImportedData(MockStatisticPlayer target, MockStatisticPlayer source) {
        if (source.getRank() > 0) {
            // A rank of 0 or below leaves the target's rank untouched.
            target.applyRankHint(source.getRank());
        }
        // The match list is copied into a new list, so the target does not share the source's list
        // object.
        target.setSimMatches(new ArrayList<SimMatchData>(source.getSimMatches()));
        target.setPhasePoints(source.getPhasePoints());
        target.setElo(source.getElo());
        target.setTotalRankedPlayed(source.getTotalRankedPlayed());
        target.setSeasonRankedPlayed(source.getSeasonRankedPlayed());
        target.setTotalWinStreak(source.getTotalWinStreak());
        target.setCurrentWinStreak(source.getCurrentWinStreak());
        target.setHighestElo(source.getHighestElo());
        target.setLowestElo(source.getLowestElo());
        target.setTimestamps(source.getTimestamps());
        target.setBestTimeMs(source.getBestTimeMs());
        target.setCountry(source.getCountryInfo());
        // Achievement lists are cleared and refilled in place instead of being replaced.
        target.getDisplayAchievements().clear();
        target.getDisplayAchievements().addAll(source.getDisplayAchievements());
        target.getAllAchievements().clear();
        target.getAllAchievements().addAll(source.getAllAchievements());
        // Runs last, after Elo and the other stats have been set on the target.
        target.refreshLeaderboardRank();
    }

    private static void syncLocalPlayerFromApi(OnlinePlayer apiBase) {
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (local == null) {
            // With no local player yet, the API player object itself becomes LOCAL_PLAYER.
            MCSRRankedSimulatorClient.LOCAL_PLAYER = apiBase;
            return;
        }
        local.setNickname(apiBase.getNickname());
        local.setElo(apiBase.getElo());
        local.setCountry(apiBase.getCountry());
        local.setTier(apiBase.getTier());
        local.setRoleType(apiBase.getRoleType());
        // The role type is also written to LocalSimulationData, unlike the other fields.
        LocalSimulationData.setRoleType(apiBase.getRoleType());
    }

    private static String buildSuccessMessage(String apiId, int matchCount, MockStatisticPlayer imported) {
        StringBuilder sb = new StringBuilder();
        sb.append("imported ").append(matchCount).append(" matches, ");
        sb.append(imported.getOwnedAchievements().size()).append(" achievements");
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (local != null) {
            // Normalizes the session UUID the same way as the account id. A mismatch appends a
            // warning, as in "imported 120 matches, 15 achievements (warning: ...)".
            String localId = local.getUUID().toString().replace("-", "").toLowerCase();
            if (!localId.equals(apiId)) {
                sb.append(" (warning: API uuid differs from current Minecraft session)");
            }
        }
        return sb.toString();
    }
}
