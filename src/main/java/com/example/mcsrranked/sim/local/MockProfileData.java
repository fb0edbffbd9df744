/*
 * Supplies sample data for the profile screens: a ten-entry match history, preset achievement
 * lists, placeholder achievement slots, an elo curve and lists of SimMatchData. Achievement arrays
 * and placeholder lists are built once during class initialisation and handed out as copies or
 * looked up by index. Match lists are computed from the given player's UUID, elo, country, tier
 * and status, and opponent UUIDs are derived from fixed strings, so repeated calls give the same
 * opponents. createSimMatches works backwards from the player's current elo so each match's
 * starting rating equals the ending rating of the next older one.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.achievement.AchievementCatalog;
import com.example.mcsrranked.sim.model.BastionSeedType;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.PlayerAchievement;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchCompletion;
import com.example.mcsrranked.sim.model.SimMatchData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Fixed sample data for the profile UI.
 */
public final class MockProfileData {
    /**
     * Immutable row for createHistory: opponent name, time in milliseconds, result and signed elo
     * change.
     */
    public static final class MatchHistoryEntry {
        public final String opponent;
        public final long timeMs;
        public final boolean win;
        public final int eloDelta;

        public MatchHistoryEntry(String opponent, long timeMs, boolean win, int eloDelta) {
            this.opponent = opponent;
            this.timeMs = timeMs;
            this.win = win;
            this.eloDelta = eloDelta;
        }
    }

    /**
     * The second argument of each entry is the class-initialisation time in epoch seconds, cast to
     * int; it is computed once per element and then fixed.
     */
    private static final PlayerAchievement[] DISPLAY_ACHIEVEMENTS = {
            new PlayerAchievement("seasonResult", (int) (System.currentTimeMillis() / 1000L), new String[]{"7", "12"}, 7, null, 1L),
            new PlayerAchievement("playoffsResult", (int) (System.currentTimeMillis() / 1000L), new String[]{"7"}, 1, null, 1L),
            new PlayerAchievement("weeklyRace", (int) (System.currentTimeMillis() / 1000L), new String[]{"3"}, 1, null, 1L),
            new PlayerAchievement("liveResult", (int) (System.currentTimeMillis() / 1000L), new String[]{"2024"}, 1, null, 1L),
            new PlayerAchievement("wins", (int) (System.currentTimeMillis() / 1000L), new String[0], 5, 100L, 80L)
    };

    /**
     * Uses the same constructor layout as DISPLAY_ACHIEVEMENTS with 0 as the time, and holds 14
     * entries, including two each of seasonResult, playoffsResult and weeklyRace.
     */
    private static final PlayerAchievement[] ALL_ACHIEVEMENTS = {
            new PlayerAchievement("seasonResult", 0, new String[]{"6", "8"}, 6, null, 1L),
            new PlayerAchievement("seasonResult", 0, new String[]{"7", "12"}, 7, null, 1L),
            new PlayerAchievement("playoffsResult", 0, new String[]{"6"}, 2, null, 1L),
            new PlayerAchievement("playoffsResult", 0, new String[]{"7"}, 1, null, 1L),
            new PlayerAchievement("weeklyRace", 0, new String[]{"2"}, 2, null, 1L),
            new PlayerAchievement("weeklyRace", 0, new String[]{"3"}, 1, null, 1L),
            new PlayerAchievement("liveResult", 0, new String[]{"2024"}, 1, null, 1L),
            new PlayerAchievement("openLive", 0, new String[]{"2025"}, 2, null, 1L),
            new PlayerAchievement("bestTime", 0, new String[0], 4, null, 1L),
            new PlayerAchievement("highestWinStreak", 0, new String[0], 3, 10L, 7L),
            new PlayerAchievement("playedMatches", 0, new String[0], 6, 500L, 420L),
            new PlayerAchievement("wins", 0, new String[0], 5, 100L, 80L),
            new PlayerAchievement("playtime", 0, new String[0], 4, null, 1L),
            new PlayerAchievement("summonWither", 0, new String[0], 0, null, 1L)
    };

    private MockProfileData() {
    }

    /**
     * Entry i (0 to 9) is a loss when i is a multiple of 3, so 0, 3, 6 and 9 lose 8 and the other
     * six gain 12; the time is 492,345 + 60,000 * i ms, so entry 2 has 612,345.
     */
    public static List<MatchHistoryEntry> createHistory(OnlinePlayer player) {
        List<MatchHistoryEntry> entries = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            boolean win = (i % 3) != 0;
            entries.add(new MatchHistoryEntry("Player" + (1000 + i), 480000L + i * 60000L + 12345L,
                    win, win ? 12 : -8));
        }
        return entries;
    }

    /**
     * Both lists are declared above the static block because it reads them and static
     * initialisation runs in textual order; each ends up with eight entries for indices 0 to 7.
     */
    private static final List<PlayerAchievement> EMPTY_DISPLAY_SLOTS = new ArrayList<>();
    private static final List<PlayerAchievement> EMPTY_TOTAL_SLOTS = new ArrayList<>();

    static {
        for (int i = 0; i < 8; i++) {
            EMPTY_DISPLAY_SLOTS.add(PlayerAchievement.empty(i));
            // Total-list placeholders use the "empty" id with zero time and zero trailing values,
            // while display placeholders come from PlayerAchievement.empty.
            EMPTY_TOTAL_SLOTS.add(new PlayerAchievement("empty", 0, new String[0], i, 0L, 0L));
        }
    }

    /**
     * Indices 0 to 7 return the shared cached instance and larger ones build a new object on every
     * call; a negative index reaches get and throws IndexOutOfBoundsException.
     */
    public static PlayerAchievement emptySlot(int index) {
        return index < EMPTY_DISPLAY_SLOTS.size() ? EMPTY_DISPLAY_SLOTS.get(index) : PlayerAchievement.empty(index);
    }

    public static PlayerAchievement emptySlotTotal(int index) {
        return index < EMPTY_TOTAL_SLOTS.size() ? EMPTY_TOTAL_SLOTS.get(index) : new PlayerAchievement("empty", 0, new String[0], index, 0L, 0L);
    }

    /**
     * Each call returns a new mutable list, so changing it leaves the array alone, though the
     * element objects are shared between calls.
     */
    public static List<PlayerAchievement> createDisplayAchievements() {
        return new ArrayList<>(Arrays.asList(DISPLAY_ACHIEVEMENTS));
    }

    public static List<PlayerAchievement> createAllAchievements() {
        return new ArrayList<>(Arrays.asList(ALL_ACHIEVEMENTS));
    }

    /** Edit templates taken from the achievement catalog. */
    public static List<PlayerAchievement> createAchievementCatalogTemplates() {
        return AchievementCatalog.buildEditTemplates();
    }

    /**
     * Five slots, indices 0 to 4, all taken from the cached placeholders.
     */
    public static List<PlayerAchievement> createEmptyDisplayAchievements() {
        List<PlayerAchievement> slots = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            slots.add(emptySlot(i));
        }
        return slots;
    }

    public static List<PlayerAchievement> createEmptyAllAchievements() {
        return new ArrayList<>();
    }

    /**
     * Collections.emptyList is immutable, so unlike createEmptyAllAchievements the result cannot
     * be added to.
     */
    public static List<Integer> createEmptyEloCurve() {
        return java.util.Collections.emptyList();
    }

    /**
     * Oldest first, point i (9 down to 0) is elo - 8 * i, plus 5 for even i or minus 3 for odd i,
     * floored at 800; elo 1500 gives 1425, 1441, 1441, 1457 and so on, ending at 1505.
     */
    public static List<Integer> createEloCurve(OnlinePlayer player) {
        List<Integer> curve = new ArrayList<>();
        int base = player.getElo();
        for (int i = 9; i >= 0; i--) {
            curve.add(Math.max(800, base - i * 8 + (i % 2 == 0 ? 5 : -3)));
        }
        return curve;
    }

    /** Three fixed demo matches: a win, a loss and one without a winner. */
    public static List<SimMatchData> createStarterMatches(OnlinePlayer player) {
        // A null player gives an empty list.
        List<SimMatchData> matches = new ArrayList<>();
        if (player == null) return matches;
        UUID self = player.getUUID();
        long now = System.currentTimeMillis();
        int baseElo = player.getElo();
        OverworldSeedType overworld = OverworldSeedType.VILLAGE;
        BastionSeedType bastion = BastionSeedType.TREASURE;
        // The three matches are two, four and six hours old, with rateAfter set to baseElo,
        // baseElo - 12 and baseElo - 4.
        matches.add(buildStarterMatch(90001, self, player, now - 7_200_000L, true, baseElo, overworld, bastion));
        matches.add(buildStarterMatch(90002, self, player, now - 14_400_000L, false, baseElo - 12, overworld, bastion));
        matches.add(buildStarterMatch(90003, self, player, now - 21_600_000L, null, baseElo - 4, overworld, bastion));
        return matches;
    }

    /**
     * TRUE, FALSE and null give a win (+12 for the player), a loss (-10) and no winner (0); rate
     * is floored at 800, and the opponent's elo is rate - 12 on a win and rate + 10 otherwise.
     */
    private static SimMatchData buildStarterMatch(
            int id,
            UUID self,
            OnlinePlayer player,
            long whenMs,
            Boolean win,
            int rateAfter,
            OverworldSeedType overworld,
            BastionSeedType bastion
    ) {
        UUID opponent = UUID.nameUUIDFromBytes(("starter-op-" + id).getBytes());
        boolean isWin = Boolean.TRUE.equals(win);
        boolean isLoss = Boolean.FALSE.equals(win);
        int delta = isWin ? 12 : isLoss ? -10 : 0;
        int rate = Math.max(800, rateAfter);
        OnlinePlayer opp = new OnlinePlayer(
                opponent,
                "StarterBot",
                rate + (isWin ? -12 : 10),
                player.getCountry(),
                player.getTier(),
                false,
                false,
                player.getStatus()
        );
        UUID winner = win == null ? null : (isWin ? self : opponent);
        long winnerTimeMs = 525_123L;
        // winnerTimeMs is 525,123 ms (8:45.12); on a loss the player has 619,690, on a win the
        // opponent has 645,123, and with no winner both have 525,123.
        long selfTimeMs = isLoss ? winnerTimeMs + 94_567L : winnerTimeMs;
        List<SimMatchCompletion> completions = new ArrayList<>();
        completions.add(new SimMatchCompletion(self, selfTimeMs));
        completions.add(new SimMatchCompletion(opponent, isWin ? winnerTimeMs + 120_000L : winnerTimeMs));
        List<OnlinePlayer> matchPlayers = new ArrayList<>();
        matchPlayers.add(player);
        matchPlayers.add(opp);
        List<SimEloChange> changes = new ArrayList<>();
        changes.add(new SimEloChange(self, rate, delta));
        // The opponent's change mirrors the player's: -12 after a player win, +10 after a loss, 0
        // with no winner.
        changes.add(new SimEloChange(opponent, opp.getElo(), isWin ? -delta : (isLoss ? Math.abs(delta) : 0)));
        return new SimMatchData(id, new Date(whenMs), MatchType.RANKED, winner, winnerTimeMs,
                false, false, matchPlayers, changes, overworld, bastion, completions);
    }

    /**
     * Match i is i + 1 hours old; inserting each match at index 0 leaves the list ordered oldest
     * first, with match 19 at the front.
     */
    public static List<SimMatchData> createSimMatches(OnlinePlayer player) {
        List<SimMatchData> matches = new ArrayList<>();
        if (player == null) return matches;
        UUID self = player.getUUID();
        long now = System.currentTimeMillis();
        OnlinePlayer selfPlayer = player;
        OverworldSeedType[] ows = OverworldSeedType.values();
        BastionSeedType[] bastions = BastionSeedType.values();
        int eloAfter = player.getElo();
        for (int i = 0; i < 20; i++) {
            // Losses fall on multiples of 4 and on i % 7 == 5, so i = 0, 4, 5, 8, 12, 16 and 19
            // lose and the other 13 win.
            boolean win = (i % 4) != 0 && (i % 7) != 5;
            // Wins gain 8 to 12 and losses lose 6 to 9; i = 1 gives +9 and i = 4 gives -6.
            int delta = win ? (8 + (i % 5)) : -(6 + (i % 4));
            // The starting rating is the ending one minus delta, floored at 800; with elo 1500,
            // match 0 (a -6 loss) starts at 1506.
            int rate = Math.max(800, eloAfter - delta);
            UUID opponent = UUID.nameUUIDFromBytes(("opponent-" + i).getBytes());
            // Continuing that example, oppRate is 1512 and the opponent's listed elo is 1506,
            // since the listed value is oppRate minus |delta| after either result.
            int oppRate = Math.max(800, rate + (win ? -delta : Math.abs(delta)));
            OnlinePlayer opp = new OnlinePlayer(
                    opponent,
                    "Player" + (1000 + i),
                    oppRate + (win ? -delta : delta),
                    player.getCountry(),
                    player.getTier(),
                    false,
                    false,
                    player.getStatus()
            );
            UUID winner = win ? self : opponent;
            List<OnlinePlayer> matchPlayers = new ArrayList<>();
            matchPlayers.add(selfPlayer);
            matchPlayers.add(opp);
            List<SimEloChange> changes = new ArrayList<>();
            changes.add(new SimEloChange(self, rate, delta));
            changes.add(new SimEloChange(opponent, oppRate, win ? -delta : Math.abs(delta)));
            // The winner's time grows by a minute per match from 492,345 ms at i = 0; after a loss
            // the player's time adds 45,000 + 500 * i ms.
            long winnerTimeMs = 480_000L + i * 60_000L + 12_345L;
            long selfTimeMs = win ? winnerTimeMs : winnerTimeMs + 45_000L + i * 500L;
            List<SimMatchCompletion> completions = new ArrayList<>();
            completions.add(new SimMatchCompletion(self, selfTimeMs));
            completions.add(new SimMatchCompletion(opponent, win ? winnerTimeMs + 90_000L : winnerTimeMs));
            // Matches 0, 7 and 14 are casual; match 3 sets the first flag, and match 5 is the
            // decayed one with a null winner.
            MatchType type = (i % 7 == 0) ? MatchType.CASUAL : MatchType.RANKED;
            boolean decayed = i == 5;
            // The seed types skip index 0 of each enum and cycle through the rest via 1 + i % (n -
            // 1), which needs at least two values per enum.
            matches.add(0, new SimMatchData(
                    10_000 + i,
                    new Date(now - (i + 1) * 3_600_000L),
                    type,
                    decayed ? null : winner,
                    winnerTimeMs,
                    i == 3,
                    decayed,
                    matchPlayers,
                    changes,
                    ows[1 + (i % (ows.length - 1))],
                    bastions[1 + (i % (bastions.length - 1))],
                    completions
            ));
            // Carries this match's starting rate to the next, older match as its ending rating.
            eloAfter = rate;
        }
        return matches;
    }
}
