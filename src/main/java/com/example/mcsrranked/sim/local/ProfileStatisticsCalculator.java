/*
 * Derives one player's profile statistics from a match list: win and loss counts, streaks, best
 * winning time, the ELO range and a short ELO curve. compute keeps only non-decayed ranked matches
 * and sorts them by date before walking them, so streaks and the curve follow the order of play.
 * Results go into a DerivedStats whose fields are public and mutable.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * 根据比赛记录推算档案统计。
 */
public final class ProfileStatisticsCalculator {

    public static final class DerivedStats {
        public int seasonRankedPlayed;
        public int seasonCasualPlayed;
        public int totalRankedPlayed;
        public int rankedWins;
        public int rankedLosses;
        public int casualWins;
        public int casualLosses;
        public int totalWinStreak;
        public int currentWinStreak;
        public int highestElo;
        public int lowestElo;
        public long bestTimeMs;
        public List<Integer> eloCurve = new ArrayList<>();
    }

    private ProfileStatisticsCalculator() {
    }

    public static DerivedStats compute(UUID selfUuid, List<SimMatchData> matches, int baseElo) {
        DerivedStats s = new DerivedStats();
        // Without a UUID no match can be attributed, so every count stays 0, the range collapses
        // to baseElo and the curve is left empty.
        if (selfUuid == null) {
            s.highestElo = baseElo;
            s.lowestElo = baseElo;
            return s;
        }

        List<SimMatchData> ranked = new ArrayList<>();
        for (SimMatchData m : matches) {
            if (m.isDecayed()) {
                continue;
            }
            if (m.getType() == MatchType.RANKED) {
                ranked.add(m);
            }
        }
        ranked.sort(Comparator.comparing(SimMatchData::getDate));

        // Season and total ranked counts are both set to the same filtered count.
        s.seasonRankedPlayed = ranked.size();
        s.totalRankedPlayed = ranked.size();

        int streak = 0;
        int maxStreak = 0;
        for (SimMatchData m : ranked) {
            // A match counts as a loss when someone else won, or when there was no winner and it
            // was not forfeited; a forfeited match with no winner changes neither count nor the
            // streak.
            boolean won = selfUuid.equals(m.getWinner());
            if (won) {
                s.rankedWins++;
                streak++;
                maxStreak = Math.max(maxStreak, streak);
            } else if (!m.isForfeited() || m.getWinner() != null) {
                s.rankedLosses++;
                streak = 0;
            }
            // Only won matches with a positive result time are considered; a bestTimeMs of 0 means
            // none has been found yet.
            if (won && m.hasResult() && m.getResultTimeMs() > 0) {
                if (s.bestTimeMs == 0 || m.getResultTimeMs() < s.bestTimeMs) {
                    s.bestTimeMs = m.getResultTimeMs();
                }
            }
        }
        // The streak left after the last match is the current one: W W L W gives current 1 and
        // maximum 2.
        s.currentWinStreak = streak;
        s.totalWinStreak = maxStreak;

        // The range starts from baseElo, so it always includes that value even if every post-match
        // value is higher.
        s.highestElo = baseElo;
        s.lowestElo = baseElo;
        for (SimMatchData m : ranked) {
            SimEloChange ch = m.getEloChangeByUuid(selfUuid);
            if (ch != null) {
                s.highestElo = Math.max(s.highestElo, ch.getAfter());
                s.lowestElo = Math.min(s.lowestElo, ch.getAfter());
            }
        }

        // The curve takes the post-match ELO of the last 20 ranked matches; a match without an ELO
        // change for this player adds no point, so the curve can hold fewer than 20.
        int curveCap = 20;
        int start = Math.max(0, ranked.size() - curveCap);
        for (int i = start; i < ranked.size(); i++) {
            SimEloChange ch = ranked.get(i).getEloChangeByUuid(selfUuid);
            if (ch != null) {
                s.eloCurve.add(ch.getAfter());
            }
        }
        // Padded at the front with baseElo to at least two points, so a line can be drawn: one
        // point p gives [baseElo, p], and none gives [baseElo, baseElo].
        while (s.eloCurve.size() < 2) {
            s.eloCurve.add(0, baseElo);
        }
        return s;
    }
}
