/*
 * Keeps the local player's simulated settings in one static snapshot: weekly race result, elo,
 * country code, role type with its legacy tier id, and a welcome-dismissed flag. The snapshot is
 * read from a JSON file in the game's config folder when the class initialises. Each change to the
 * snapshot is followed by a rewrite of the whole file. Several setters also push the value to the
 * live local player, the profile store or the permission service so they stay in step. Role type
 * drives sponsorship; the tier id is re-derived from it and is read back only from files lacking a
 * role type.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

public final class LocalSimulationData {
    public static final int DEFAULT_NEW_PLAYER_ELO = 2000;
    private static final String FILE_NAME = "mcsrranked_sim_local.json";
    private static LocalSnapshot snapshot = load();

    static {
        // Runs after the snapshot initialiser above, so permissions start from the role type just
        // loaded; load returns defaults rather than null on failure.
        LocalSponsorPermissionService.applyLocalRoleType(snapshot.roleType);
    }

    private LocalSimulationData() {
    }

    public static int getWeeklyRaceTimeMs() { return snapshot.weeklyRaceTimeMs; }

    /**
     * With week 12 and 95000 stored, week 12 gives 95000 and week 13 gives 0; a non-positive
     * stored time also gives 0.
     */
    public static int getWeeklyRaceTimeMs(int weekId) {
        return snapshot.weeklyRaceWeekId == weekId && snapshot.weeklyRaceTimeMs > 0
                ? snapshot.weeklyRaceTimeMs : 0;
    }

    /**
     * Ignores which week the stored time belongs to.
     */
    public static boolean hasWeeklyRaceEntry() { return snapshot.weeklyRaceTimeMs > 0; }

    public static void setWeeklyRaceTimeMs(int timeMs) { setWeeklyRaceTimeMs(0, timeMs); }

    public static void setWeeklyRaceTimeMs(int weekId, int timeMs) {
        snapshot.weeklyRaceWeekId  = weekId;
        snapshot.weeklyRaceTimeMs  = timeMs;
        save();
    }

    /**
     * A week id of zero or less clears unconditionally; otherwise only the matching week is
     * cleared, so with week 5 stored, clearWeeklyRaceTime(4) changes nothing and writes no file.
     */
    public static void clearWeeklyRaceTime(int weekId) {
        if (weekId <= 0 || snapshot.weeklyRaceWeekId == weekId) {
            snapshot.weeklyRaceWeekId = 0;
            snapshot.weeklyRaceTimeMs = 0;
            save();
        }
    }

    /**
     * Order is the live player, then a positive profile-store elo, then a positive snapshot elo,
     * then 2000; profile-store failures, including its class initialiser throwing, fall through to
     * the snapshot.
     */
    public static int getElo() {
        // Prefer LOCAL_PLAYER if present.
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) return MCSRRankedSimulatorClient.LOCAL_PLAYER.getElo();
        // Fallback to the profile store.
        try {
            LocalProfileStore.ProfileSnapshot p = LocalProfileStore.get();
            if (p != null && p.elo > 0) return p.elo;
        } catch (ExceptionInInitializerError | Exception ignored) {}
        return snapshot.elo > 0 ? snapshot.elo : DEFAULT_NEW_PLAYER_ELO;
    }

    /**
     * No range check, so zero or negative values are stored as given, though getElo's fallbacks
     * skip non-positive values.
     */
    public static void setElo(int elo) {
        snapshot.elo = elo;
        // Persist into the profile store as well.
        try {
            LocalProfileStore.ProfileSnapshot p = LocalProfileStore.get();
            if (p != null) { p.elo = elo; LocalProfileStore.replace(p); }
        } catch (ExceptionInInitializerError | Exception ignored) {}
        // Keep the live local player object in sync.
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) MCSRRankedSimulatorClient.LOCAL_PLAYER.setElo(elo);
        save();
        LeaderboardRankService.invalidate();
    }

    public static String getCountryCode() { return snapshot.countryCode; }

    public static void setCountryCode(String code) {
        // Null or empty clears the code, which save then omits from the JSON; otherwise the code
        // is upper-cased with the root locale, so "se" becomes "SE".
        snapshot.countryCode = (code != null && !code.isEmpty()) ? code.toUpperCase(java.util.Locale.ROOT) : null;
        save();
    }

    /**
     * Derived from the role type, not the stored tier id, so only a band's first tier comes back:
     * IRON_3 set here reads back as IRON_1.
     */
    public static PlayerTier getSponsorTier() { return mapRoleTypeToLegacyTier(snapshot.roleType); }

    public static void setSponsorTier(PlayerTier tier) { setRoleType(mapLegacyTierToRoleType(tier)); }

    public static int getRoleType() { return normalizeRoleType(snapshot.roleType); }

    /**
     * Clamps (7 becomes 3), re-derives the tier id, then updates permissions and the live player
     * before saving, so those change even if writing the file fails.
     */
    public static void setRoleType(int roleType) {
        int resolved = normalizeRoleType(roleType);
        snapshot.roleType = resolved;
        snapshot.sponsorTierId = mapRoleTypeToLegacyTier(resolved).getId();
        LocalSponsorPermissionService.applyLocalRoleType(resolved);
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            MCSRRankedSimulatorClient.LOCAL_PLAYER.setRoleType(resolved);
        }
        save();
    }

    public static boolean isEditModeWelcomeDismissed() { return snapshot.editModeWelcomeDismissed; }

    public static void dismissEditModeWelcome() {
        if (!snapshot.editModeWelcomeDismissed) {
            snapshot.editModeWelcomeDismissed = true;
            save();
        }
    }

    /**
     * Matches LocalSnapshot.defaults, except the live player's country becomes "xx" while the
     * snapshot keeps null.
     */
    public static void resetForNewPlayer() {
        snapshot.weeklyRaceWeekId = 0;
        snapshot.weeklyRaceTimeMs = 0;
        snapshot.elo = DEFAULT_NEW_PLAYER_ELO;
        snapshot.countryCode = null;
        snapshot.roleType = 0;
        snapshot.sponsorTierId = PlayerTier.UNRATED.getId();
        snapshot.editModeWelcomeDismissed = false;
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            MCSRRankedSimulatorClient.LOCAL_PLAYER.setElo(DEFAULT_NEW_PLAYER_ELO);
            MCSRRankedSimulatorClient.LOCAL_PLAYER.setCountry("xx");
            MCSRRankedSimulatorClient.LOCAL_PLAYER.setRoleType(0);
        }
        save();
        LeaderboardRankService.invalidate();
    }

    private static Path getFile() {
        return FabricLoader.getInstance().getGameDir().resolve("config").resolve(FILE_NAME);
    }

    /**
     * A missing file yields defaults, and any parse or type error discards the whole file for
     * defaults. Missing keys fall back to 0 for race fields, 1850 for elo and true for the welcome
     * flag, whereas defaults() has false.
     */
    private static LocalSnapshot load() {
        Path file = getFile();
        if (!Files.isRegularFile(file)) return LocalSnapshot.defaults();
        try {
            JsonObject obj = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
            LocalSnapshot s = new LocalSnapshot();
            s.weeklyRaceTimeMs = obj.has("weeklyRaceTimeMs") ? obj.get("weeklyRaceTimeMs").getAsInt() : 0;
            s.weeklyRaceWeekId = obj.has("weeklyRaceWeekId") ? obj.get("weeklyRaceWeekId").getAsInt() : 0;
            s.elo = obj.has("elo") ? obj.get("elo").getAsInt() : 1850;
            if (obj.has("countryCode") && !obj.get("countryCode").isJsonNull()) {
                s.countryCode = obj.get("countryCode").getAsString();
            }
            if (obj.has("sponsorTierId") && !obj.get("sponsorTierId").isJsonNull()) {
                s.sponsorTierId = obj.get("sponsorTierId").getAsString();
            }
            // A stored role type wins and is clamped; otherwise it is derived from the tier id,
            // e.g. DIAMOND_2 gives 3.
            if (obj.has("roleType") && !obj.get("roleType").isJsonNull()) {
                s.roleType = normalizeRoleType(obj.get("roleType").getAsInt());
            } else {
                s.roleType = mapLegacyTierToRoleType(PlayerTier.fromId(s.sponsorTierId));
            }
            s.editModeWelcomeDismissed = !obj.has("editModeWelcomeDismissed")
                    || obj.get("editModeWelcomeDismissed").getAsBoolean();
            return s;
        } catch (Exception ignored) {
            return LocalSnapshot.defaults();
        }
    }

    /**
     * An IOException is only printed, leaving the in-memory values changed but unsaved.
     */
    private static void save() {
        try {
            Path file = getFile();
            Files.createDirectories(file.getParent());
            JsonObject obj = new JsonObject();
            obj.addProperty("weeklyRaceTimeMs", snapshot.weeklyRaceTimeMs);
            obj.addProperty("weeklyRaceWeekId", snapshot.weeklyRaceWeekId);
            obj.addProperty("elo", snapshot.elo);
            if (snapshot.countryCode != null) obj.addProperty("countryCode", snapshot.countryCode);
            obj.addProperty("roleType", snapshot.roleType);
            obj.addProperty("sponsorTierId", snapshot.sponsorTierId);
            obj.addProperty("editModeWelcomeDismissed", snapshot.editModeWelcomeDismissed);
            Files.write(file, obj.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static final class LocalSnapshot {
        int weeklyRaceWeekId;
        int weeklyRaceTimeMs;
        int elo;
        String countryCode;
        int roleType;
        String sponsorTierId;
        boolean editModeWelcomeDismissed;

        static LocalSnapshot defaults() {
            LocalSnapshot s = new LocalSnapshot();
            s.weeklyRaceWeekId = 0;
            s.weeklyRaceTimeMs = 0;
            s.elo = DEFAULT_NEW_PLAYER_ELO;
            s.countryCode = null;
            s.roleType = 0;
            s.sponsorTierId = PlayerTier.UNRATED.getId();
            s.editModeWelcomeDismissed = false;
            return s;
        }
    }

    /**
     * Clamps rather than rejects, so -2 gives 0 and 9 gives 3.
     */
    private static int normalizeRoleType(int roleType) {
        if (roleType < 0) return 0;
        if (roleType > 3) return 3;
        return roleType;
    }

    /**
     * Any COAL tier gives 1, IRON gives 2, DIAMOND gives 3; null, UNRATED and any other tier give
     * 0.
     */
    private static int mapLegacyTierToRoleType(PlayerTier tier) {
        if (tier == null) return 0;
        switch (tier) {
            case COAL_1:
            case COAL_2:
            case COAL_3:
                return 1;
            case IRON_1:
            case IRON_2:
            case IRON_3:
                return 2;
            case DIAMOND_1:
            case DIAMOND_2:
            case DIAMOND_3:
                return 3;
            case UNRATED:
            default:
                return 0;
        }
    }

    /**
     * Returns only the first sub-level of each band, so tier to role and back loses the sub-level.
     */
    private static PlayerTier mapRoleTypeToLegacyTier(int roleType) {
        switch (normalizeRoleType(roleType)) {
            case 1:
                return PlayerTier.COAL_1;
            case 2:
                return PlayerTier.IRON_1;
            case 3:
                return PlayerTier.DIAMOND_1;
            case 0:
            default:
                return PlayerTier.UNRATED;
        }
    }
}
