/*
 * Builds OnlinePlayer values for the simulator: a fixed demo player, a seed and a local player
 * taken from the session and stored profile, and random opponents near a source player's elo. Seed
 * and local players take their name from class_310.method_1551().method_1548().method_1676() when
 * it is present and non-empty, else "Player". The local player and opponents get a rank from
 * LeaderboardRankService, which createLocalPlayer needs a rank-0 player to compute. One shared
 * Random supplies opponent suffixes, countries and room codes, while ThreadLocalRandom supplies
 * the opponent's elo offset.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public final class MockPlayerFactory {
    /**
     * Shared by createOpponent, randomCountry and randomRoomCode; java.util.Random is thread-safe,
     * so concurrent callers contend on it.
     */
    private static final Random RANDOM = new Random();

    private MockPlayerFactory() {
    }

    /**
     * Each call returns a new object with the same fixed values; MockLeaderboardData uses it for
     * its fallback row and record.
     */
    public static OnlinePlayer createDemoPlayer() {
        return new OnlinePlayer(
                DemoAccount.UUID,
                "Simulator",
                1850,
                "gb",
                PlayerTier.DIAMOND_1,
                false,
                false,
                PlayerStatus.ONLINE
        );
    }

    /** Minimal profile built from the session, with a fixed elo of 2000. */
    public static OnlinePlayer createSeedPlayer() {
        // Takes whatever peekSessionUuid gives, unlike createLocalPlayer, which calls resolve();
        // null falls back to DemoAccount.UUID.
        UUID uuid = LocalPlayerIdentity.peekSessionUuid();
        if (uuid == null) uuid = DemoAccount.UUID;
        String name = "Player";
        // Both calls are null-checked, so a missing value keeps the "Player" name.
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc != null && mc.method_1548() != null) {
            String sessionName = mc.method_1548().method_1676();
            if (sessionName != null && !sessionName.isEmpty()) name = sessionName;
        }
        int elo = 2000;
        // Country "xx" is the same value createLocalPlayer uses when no country is set, and the
        // tier is derived from the fixed elo.
        return new OnlinePlayer(
                uuid,
                name,
                elo,
                "xx",
                PlayerTier.fromScore(Integer.valueOf(elo)),
                false,
                false,
                PlayerStatus.ONLINE
        );
    }

    public static OnlinePlayer createLocalPlayer() {
        // The returned snapshot is discarded here; resolveLocalElo reads the store again.
        LocalProfileStore.get();
        UUID uuid = LocalPlayerIdentity.resolve();
        String name = "Player";
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc != null && mc.method_1548() != null) {
            String sessionName = mc.method_1548().method_1676();
            if (sessionName != null && !sessionName.isEmpty()) name = sessionName;
        }
        // A positive stored profile elo wins; otherwise LocalSimulationData supplies it.
        int elo = resolveLocalElo();
        String country = LocalSimulationData.getCountryCode();
        if (country == null || country.isEmpty()) country = "xx";
        PlayerTier tier = PlayerTier.fromScore(elo);
        int renderRoleType = LocalSimulationData.getRoleType();
        // Built with rank 0 only so LeaderboardRankService can compute the rank; the returned
        // player repeats every other value with that rank.
        OnlinePlayer forRank = new OnlinePlayer(
                uuid, name, elo, 0, country, tier, false, false, PlayerStatus.ONLINE, renderRoleType);
        int rank = LeaderboardRankService.resolveRankForPlayer(forRank);
        return new OnlinePlayer(
                uuid, name, elo, rank, country, tier, false, false, PlayerStatus.ONLINE, renderRoleType);
    }

    public static OnlinePlayer createOpponent(OnlinePlayer source) {
        // nextInt(101) - 50 ranges from -50 to +50, so a 1850 source gives 1800 to 1900; the floor
        // of 100 turns a 120 source's range into 100 to 170.
        int delta = ThreadLocalRandom.current().nextInt(101) - 50;
        // The suffix is the hex form of a value below 0xFFFFFF, with 1 to 6 characters, and the
        // UUID is derived from it by name, so equal suffixes give equal UUIDs.
        String suffix = Integer.toHexString(RANDOM.nextInt(0xFFFFFF));
        UUID uuid = UUID.nameUUIDFromBytes(("MockPlayer_" + suffix).getBytes());
        int elo = Math.max(100, source.getElo() + delta);
        PlayerTier tier = PlayerTier.fromScore(elo);
        // A cached rank of 0 or below falls back to resolveRank.
        int rank = LeaderboardRankService.resolveRankFromCache(elo);
        if (rank <= 0) {
            rank = LeaderboardRankService.resolveRank(elo);
        }
        // The name shows at most four suffix characters, so two opponents can share a name while
        // their UUIDs differ.
        return new OnlinePlayer(
                uuid,
                "MockPlayer_" + suffix.substring(0, Math.min(4, suffix.length())),
                elo,
                rank,
                randomCountry(),
                tier,
                false,
                false,
                PlayerStatus.ONLINE
        );
    }

    /**
     * Picks uniformly from ten fixed codes.
     */
    private static String randomCountry() {
        String[] countries = {"us", "jp", "kr", "de", "fr", "cn", "br", "gb", "ca", "au"};
        return countries[RANDOM.nextInt(countries.length)];
    }

    /**
     * Any Throwable from the profile store is ignored, so a failing store falls through to
     * LocalSimulationData; if that throws too, DEFAULT_NEW_PLAYER_ELO is returned.
     */
    private static int resolveLocalElo() {
        try {
            LocalProfileStore.ProfileSnapshot snap = LocalProfileStore.get();
            if (snap != null && snap.elo > 0) {
                return snap.elo;
            }
        } catch (Throwable ignored) {
        }
        try {
            return LocalSimulationData.getElo();
        } catch (Throwable ignored) {
            return LocalSimulationData.DEFAULT_NEW_PLAYER_ELO;
        }
    }

    /**
     * The 32-symbol alphabet leaves out I, O, 0 and 1, giving 32^6 = 1,073,741,824 six-character
     * codes; repeats across calls are not checked.
     */
    public static String randomRoomCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return code.toString();
    }
}
