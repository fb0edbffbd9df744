/*
 * Wraps an OnlinePlayer with profile-page data: counters, rank, an Elo curve, a list of simulated
 * matches and two achievement lists. The static factories choose between two paths. For the local
 * account, figures come from the LocalProfileStore snapshot. For everyone else, the factories
 * build an empty display profile. The achievement lists are a fixed row of display slots padded
 * with placeholders and a backpack of owned achievements that are not displayed; the static
 * helpers grant, revoke, unequip and resync them together. For the local account, the match
 * mutators insert entries newest first and then call applyDerivedStats, which recomputes counters,
 * overlays manual values from the store and refreshes the rank.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.achievement.AchievementCatalog;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerAchievement;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.ProfileTimestamps;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimPlayerCountry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** 展示层：封装 {@link OnlinePlayer}，提供段位分、成就等模拟扩展字段。 */
public final class MockStatisticPlayer {
    /**
     * Elo, tier, country and UUID are read through this player, and setElo/setCountry write back
     * to it, so the wrapped object and this profile stay in step.
     */
    private final OnlinePlayer base;

    /**
     * Zero or less means unranked. It is only changed by applyRankHint and refreshLeaderboardRank
     * after construction.
     */
    private int rank;
    /** API 给出的排名，排行缓存不可用时作为回退 */
    private int apiRankFallback;
    private int phasePoints;
    private int highestElo;
    private int lowestElo;
    private int totalRankedPlayed;
    private int seasonRankedPlayed;
    private int seasonCasualPlayed;
    private int totalWinStreak;
    private int currentWinStreak;
    private int rankedWins;
    private int rankedLosses;
    private int casualWins;
    private int casualLosses;
    /**
     * Kept at zero or above by the public constructor and by setBestTimeMs; applyDerivedStats
     * assigns it from the calculator or from the store's manual value.
     */
    private long bestTimeMs;

    /**
     * The private constructor stores the passed list itself; both factories pass
     * Collections.emptyList(), which is immutable.
     */
    private final List<MockProfileData.MatchHistoryEntry> matches;
    /**
     * Index equals slot number. The list is padded to getMaxAchievementSlots() with emptySlot(i)
     * placeholders, and each unlocked key appears in at most one slot once normalizeDisplayUnique
     * has run.
     */
    private final List<PlayerAchievement> displayAchievements;
    /**
     * Backpack of owned achievements not currently shown in a slot. "empty" placeholders are
     * pruned from it, and insertOwnedByDate keeps it newest first.
     */
    private final List<PlayerAchievement> allAchievements;
    /**
     * Cleared and refilled in place by applyDerivedStats, so callers holding the getter's list see
     * the new curve.
     */
    private final List<Integer> eloCurve;
    /**
     * Declared as ArrayList because every mutator edits this one instance in place; getSimMatches
     * exposes it live.
     */
    private final ArrayList<SimMatchData> simMatches;

    private SimPlayerCountry country;
    /**
     * Fixed at construction; isMe() additionally reports true when the wrapped player says it is
     * the local one.
     */
    private final boolean me;
    /**
     * setTimestamps never stores null; it substitutes the defaults.
     */
    private ProfileTimestamps timestamps = ProfileTimestamps.defaults();

    /**
     * A null base is replaced by the locally created player, which then goes through the same isMe
     * check as any other base.
     */
    public static MockStatisticPlayer fromPlayer(OnlinePlayer base) {
        if (base == null) {
            base = MockPlayerFactory.createLocalPlayer();
        }
        return base.isMe()
                ? forLocalAccount(base)
                : forEmptyDisplay(base, false);
    }

    /** 资料页对手占位（不展示模拟/本地生涯） */
    public static MockStatisticPlayer forOtherPlayer(OnlinePlayer base) {
        // Always builds the non-local empty profile, even if base.isMe() is true.
        return forEmptyDisplay(base, false);
    }

    /** 使用默认时间戳的空展示档 */
    public static MockStatisticPlayer forEmptyDisplay(OnlinePlayer base, boolean me) {
        if (base == null) {
            base = MockPlayerFactory.createLocalPlayer();
        }
        // All counters start at zero, and highest and lowest Elo both equal the current Elo, so a
        // fresh profile shows a flat range.
        SimPlayerCountry country = SimPlayerCountry.of(base.getCountry());
        MockStatisticPlayer profile = new MockStatisticPlayer(
                base, 0, 0,
                base.getElo(), base.getElo(),
                0, 0, 0, 0, 0,
                0, 0, 0, 0,
                0L,
                country, me,
                java.util.Collections.emptyList(),
                MockProfileData.createEmptyDisplayAchievements(),
                MockProfileData.createEmptyAllAchievements(),
                MockProfileData.createEmptyEloCurve(),
                java.util.Collections.emptyList());
        // Only the local profile loads persisted achievements. Others just get padded slots and a
        // backpack with placeholders removed.
        if (me) {
            loadLocalAchievements(profile);
        } else {
            profile.ensureDisplaySlots();
            profile.pruneEmptyAchievementBackpack();
        }
        profile.setTimestamps(ProfileTimestamps.defaults());
        return profile;
    }

    public ProfileTimestamps getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(ProfileTimestamps timestamps) {
        this.timestamps = timestamps != null ? timestamps : ProfileTimestamps.defaults();
    }

    /** 本地账号：统计由本地存储的对战记录推导 */
    public static MockStatisticPlayer forLocalAccount(OnlinePlayer base) {
        if (base == null) {
            base = MockPlayerFactory.createLocalPlayer();
        }
        // Snapshot Elo wins only when positive. For example, snap.elo 0 with base Elo 1200 keeps
        // 1200, and 1350 overwrites it. Writing it back to base matters because getElo() reads
        // base.
        LocalProfileStore.ProfileSnapshot snap = LocalProfileStore.get();
        int elo = snap.elo > 0 ? snap.elo : base.getElo();
        base.setElo(elo);
        List<SimMatchData> matches = new ArrayList<>(snap.matches);
        SimPlayerCountry country = SimPlayerCountry.of(base.getCountry());
        MockStatisticPlayer profile = new MockStatisticPlayer(
                base, 0, snap.phasePoints,
                elo, elo,
                0, 0, 0, 0, 0,
                0, 0, 0, 0,
                0L,
                country, true,
                java.util.Collections.emptyList(),
                MockProfileData.createEmptyDisplayAchievements(),
                MockProfileData.createEmptyAllAchievements(),
                MockProfileData.createEmptyEloCurve(),
                matches);
        // Stats must be derived after base Elo is set and the matches are in place, because the
        // calculator takes both and applyDerivedStats ends by resolving rank from that Elo.
        profile.applyDerivedStats();
        profile.refreshLeaderboardRank();
        loadLocalAchievements(profile);
        long now = System.currentTimeMillis();
        // On the first build, the first-online time is set to now and persisted, so later builds
        // reuse it; last-online is now on every build.
        if (snap.firstOnlineMs <= 0L) {
            snap.firstOnlineMs = now;
            LocalProfileStore.replace(snap);
        }
        profile.setTimestamps(new ProfileTimestamps(snap.firstOnlineMs, now, null));
        return profile;
    }

    /**
     * Public constructor for explicit figures. A non-local profile gets a generated history, Elo
     * curve and simulated matches from MockProfileData; a local one starts with empty ones.
     */
    public MockStatisticPlayer(
            OnlinePlayer base,
            int rank,
            int phasePoints,
            int highestElo,
            int lowestElo,
            int totalRankedPlayed,
            int seasonRankedPlayed,
            int seasonCasualPlayed,
            int totalWinStreak,
            int currentWinStreak,
            int rankedWins,
            int rankedLosses,
            int casualWins,
            int casualLosses,
            long bestTimeMs,
            SimPlayerCountry country,
            boolean me) {
        this.base = base;
        this.rank = rank;
        this.phasePoints = phasePoints;
        this.highestElo = highestElo;
        this.lowestElo = lowestElo;
        this.totalRankedPlayed = totalRankedPlayed;
        this.seasonRankedPlayed = seasonRankedPlayed;
        this.seasonCasualPlayed = seasonCasualPlayed;
        this.totalWinStreak = totalWinStreak;
        this.currentWinStreak = currentWinStreak;
        this.rankedWins = rankedWins;
        this.rankedLosses = rankedLosses;
        this.casualWins = casualWins;
        this.casualLosses = casualLosses;
        // Zero or negative best times are stored as 0.
        this.bestTimeMs = bestTimeMs > 0 ? bestTimeMs : 0L;
        this.matches = me ? java.util.Collections.emptyList() : MockProfileData.createHistory(base);
        this.displayAchievements = MockProfileData.createEmptyDisplayAchievements();
        this.allAchievements = MockProfileData.createEmptyAllAchievements();
        if (me) {
            loadLocalAchievements(this);
        } else {
            ensureDisplaySlots();
            pruneEmptyAchievementBackpack();
        }
        this.eloCurve = me ? MockProfileData.createEmptyEloCurve() : MockProfileData.createEloCurve(base);
        this.simMatches = new ArrayList<>(me ? java.util.Collections.emptyList() : MockProfileData.createSimMatches(base));
        // Pads display slots to the maximum whichever branch ran above.
        ensureDisplaySlots();
        this.country = country != null ? country : SimPlayerCountry.of(base.getCountry());
        this.me = me;
    }

    /**
     * The four list arguments are copied into new ArrayLists, so immutable inputs such as the
     * factories' empty lists become editable. The caller's lists are not modified later.
     */
    private MockStatisticPlayer(
            OnlinePlayer base,
            int rank,
            int phasePoints,
            int highestElo,
            int lowestElo,
            int totalRankedPlayed,
            int seasonRankedPlayed,
            int seasonCasualPlayed,
            int totalWinStreak,
            int currentWinStreak,
            int rankedWins,
            int rankedLosses,
            int casualWins,
            int casualLosses,
            long bestTimeMs,
            SimPlayerCountry country,
            boolean me,
            List<MockProfileData.MatchHistoryEntry> matches,
            List<PlayerAchievement> displayAchievements,
            List<PlayerAchievement> allAchievements,
            List<Integer> eloCurve,
            List<SimMatchData> simMatches) {
        this.base = base;
        this.rank = rank;
        this.phasePoints = phasePoints;
        this.highestElo = highestElo;
        this.lowestElo = lowestElo;
        this.totalRankedPlayed = totalRankedPlayed;
        this.seasonRankedPlayed = seasonRankedPlayed;
        this.seasonCasualPlayed = seasonCasualPlayed;
        this.totalWinStreak = totalWinStreak;
        this.currentWinStreak = currentWinStreak;
        this.rankedWins = rankedWins;
        this.rankedLosses = rankedLosses;
        this.casualWins = casualWins;
        this.casualLosses = casualLosses;
        this.bestTimeMs = bestTimeMs;
        this.matches = matches;
        this.displayAchievements = new ArrayList<>(displayAchievements);
        this.allAchievements = new ArrayList<>(allAchievements);
        this.eloCurve = new ArrayList<>(eloCurve);
        this.simMatches = new ArrayList<>(simMatches);
        ensureDisplaySlots();
        this.country = country != null ? country : SimPlayerCountry.of(base.getCountry());
        this.me = me;
    }

    /**
     * No-op for null or non-local profiles. Storage fills both lists, then syncAchievementState
     * reconciles them.
     */
    public static void loadLocalAchievements(MockStatisticPlayer profile) {
        if (profile == null || !profile.isMe()) {
            return;
        }
        MockAchievementStorage.loadInto(
                profile.displayAchievements,
                profile.allAchievements);
        syncAchievementState(profile);
    }

    /**
     * Rebuilds both lists from the union of owned achievements while keeping each unlocked display
     * entry in its slot. Example: display [A, empty, B, empty, empty] with backpack [A, C] gives
     * owned A, C, B. The backpack becomes [C], and display stays [A, empty(1), B, empty(3),
     * empty(4)]. With nothing owned, display resets to placeholders, the backpack empties and
     * stored achievements are cleared.
     */
    public static void syncAchievementState(MockStatisticPlayer profile) {
        sanitizeAchievementLists(profile);
        List<PlayerAchievement> owned = profile.getOwnedAchievements();
        if (owned.isEmpty()) {
            profile.getDisplayAchievements().clear();
            profile.getDisplayAchievements().addAll(MockProfileData.createEmptyDisplayAchievements());
            profile.getAllAchievements().clear();
            MockAchievementStorage.clear();
            return;
        }
        normalizeDisplayUnique(profile);
        // The display is copied before it is cleared, so slot positions can be restored below.
        List<PlayerAchievement> prevDisplay = new ArrayList<>(profile.getDisplayAchievements());
        HashSet<String> displayKeys = new HashSet<>();
        for (PlayerAchievement a : prevDisplay) {
            if (isUnlockedAchievement(a)) {
                displayKeys.add(AchievementCatalog.achievementKey(a));
            }
        }
        profile.getAllAchievements().clear();
        for (PlayerAchievement a : owned) {
            // Anything shown in a slot is left out of the backpack, so one achievement never sits
            // in both lists.
            if (!displayKeys.contains(AchievementCatalog.achievementKey(a))) {
                profile.getAllAchievements().add(a);
            }
        }
        profile.pruneEmptyAchievementBackpack();
        profile.getDisplayAchievements().clear();
        // A slot past the old list's end, or a slot that held a locked or placeholder entry,
        // becomes emptySlot(i).
        int slots = profile.getMaxAchievementSlots();
        for (int i = 0; i < slots; i++) {
            PlayerAchievement slot = MockProfileData.emptySlot(i);
            if (i < prevDisplay.size() && isUnlockedAchievement(prevDisplay.get(i))) {
                slot = prevDisplay.get(i);
            }
            profile.getDisplayAchievements().add(slot);
        }
        normalizeDisplayUnique(profile);
    }

    /**
     * Every backpack entry is sanitized. In the display list, only unlocked entries are sanitized,
     * so placeholders are left as they are.
     */
    private static void sanitizeAchievementLists(MockStatisticPlayer profile) {
        if (profile == null) {
            return;
        }
        for (int i = 0; i < profile.getAllAchievements().size(); i++) {
            PlayerAchievement a = profile.getAllAchievements().get(i);
            profile.getAllAchievements().set(i, com.example.mcsrranked.sim.achievement.AchievementValidation.sanitize(a));
        }
        for (int i = 0; i < profile.getDisplayAchievements().size(); i++) {
            PlayerAchievement a = profile.getDisplayAchievements().get(i);
            if (isUnlockedAchievement(a)) {
                profile.getDisplayAchievements().set(i,
                        com.example.mcsrranked.sim.achievement.AchievementValidation.sanitize(a));
            }
        }
    }

    /** 同一成就 key 不得重复占用展示槽位 */
    private static void normalizeDisplayUnique(MockStatisticPlayer profile) {
        List<PlayerAchievement> display = profile.getDisplayAchievements();
        HashSet<String> used = new HashSet<>();
        for (int i = 0; i < display.size(); i++) {
            PlayerAchievement a = display.get(i);
            if (!isUnlockedAchievement(a)) {
                continue;
            }
            String key = AchievementCatalog.achievementKey(a);
            if (!used.add(key)) {
                display.set(i, MockProfileData.emptySlot(i));
            }
        }
    }

    /**
     * Only pads and never trims; each placeholder's index equals its position.
     */
    private void ensureDisplaySlots() {
        while (displayAchievements.size() < getMaxAchievementSlots()) {
            displayAchievements.add(MockProfileData.emptySlot(displayAchievements.size()));
        }
    }

    public void pruneEmptyAchievementBackpack() {
        allAchievements.removeIf(a -> a == null || "empty".equals(a.getID()));
    }

    /**
     * Placeholders carry the id "empty", so they never count as unlocked even if their unlocked
     * flag were set.
     */
    public static boolean isUnlockedAchievement(PlayerAchievement a) {
        return a != null
                && !"empty".equals(a.getID())
                && a.isUnlocked();
    }

    /**
     * Returns a new list of the same objects, backpack entries first and then displayed ones.
     * Duplicates are dropped on id, level and "|"-joined data. This key is built here rather than
     * with AchievementCatalog.achievementKey, which the other helpers use.
     */
    public List<PlayerAchievement> getOwnedAchievements() {
        List<PlayerAchievement> owned = new ArrayList<>();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (PlayerAchievement a : allAchievements) {
            if (!isUnlockedAchievement(a)) {
                continue;
            }
            String key = a.getID() + "\t" + a.getLevel() + "\t" + String.join("|", a.getData());
            if (seen.add(key)) {
                owned.add(a);
            }
        }
        for (PlayerAchievement a : displayAchievements) {
            if (!isUnlockedAchievement(a)) {
                continue;
            }
            String key = a.getID() + "\t" + a.getLevel() + "\t" + String.join("|", a.getData());
            if (seen.add(key)) {
                owned.add(a);
            }
        }
        return owned;
    }

    /**
     * The achievement is sanitized first and ignored if it is then not unlocked. Any backpack
     * entry with the same catalog key is replaced. Display slots are only padded here, not
     * searched.
     */
    public static void grantOwnedAchievement(MockStatisticPlayer profile, PlayerAchievement unlocked) {
        if (profile == null || unlocked == null) {
            return;
        }
        unlocked = com.example.mcsrranked.sim.achievement.AchievementValidation.sanitize(unlocked);
        if (!isUnlockedAchievement(unlocked)) {
            return;
        }
        String key = AchievementCatalog.achievementKey(unlocked);
        profile.getAllAchievements().removeIf(a ->
                com.example.mcsrranked.sim.achievement.AchievementCatalog.achievementKey(a).equals(key));
        insertOwnedByDate(profile.getAllAchievements(), unlocked);
        profile.pruneEmptyAchievementBackpack();
        ensureDisplaySlots(profile);
    }

    private static void ensureDisplaySlots(MockStatisticPlayer profile) {
        while (profile.getDisplayAchievements().size() < profile.getMaxAchievementSlots()) {
            profile.getDisplayAchievements().add(
                    MockProfileData.emptySlot(profile.getDisplayAchievements().size()));
        }
    }

    /**
     * Inserts before the first entry whose date is earlier, which keeps a newest-first list
     * ordered. Equal dates go after existing ones. Example: dates [10, 8, 5] plus 7 gives [10, 8,
     * 7, 5]; an empty list gets index 0. Every date must be non-null.
     */
    private static void insertOwnedByDate(List<PlayerAchievement> list, PlayerAchievement unlocked) {
        int insertAt = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDate().before(unlocked.getDate())) {
                insertAt = i;
                break;
            }
            insertAt = i + 1;
        }
        list.add(insertAt, unlocked);
    }

    /**
     * Negative indexes are ignored. The list is grown with placeholders up to slotIndex, so index
     * 7 leaves eight entries. A removed unlocked achievement moves to the backpack unless its key
     * is already there.
     */
    public static void unequipDisplaySlot(MockStatisticPlayer profile, int slotIndex) {
        if (profile == null || slotIndex < 0) {
            return;
        }
        List<PlayerAchievement> display = profile.getDisplayAchievements();
        while (display.size() <= slotIndex) {
            display.add(MockProfileData.emptySlot(display.size()));
        }
        PlayerAchievement removed = display.get(slotIndex);
        display.set(slotIndex, MockProfileData.emptySlot(slotIndex));
        if (isUnlockedAchievement(removed)) {
            String key = AchievementCatalog.achievementKey(removed);
            boolean inBackpack = false;
            for (PlayerAchievement a : profile.getAllAchievements()) {
                if (com.example.mcsrranked.sim.achievement.AchievementCatalog.achievementKey(a).equals(key)) {
                    inBackpack = true;
                    break;
                }
            }
            if (!inBackpack) {
                insertOwnedByDate(profile.getAllAchievements(), removed);
            }
        }
        ensureDisplaySlots(profile);
    }

    /**
     * Removes every entry with the template's catalog key from both lists, then resyncs. If
     * nothing owned remains, that resync also clears storage.
     */
    public static void revokeOwnedAchievement(MockStatisticPlayer profile, PlayerAchievement template) {
        if (profile == null || template == null) {
            return;
        }
        String key = AchievementCatalog.achievementKey(template);
        profile.getAllAchievements().removeIf(a ->
                com.example.mcsrranked.sim.achievement.AchievementCatalog.achievementKey(a).equals(key));
        List<PlayerAchievement> display = profile.getDisplayAchievements();
        for (int i = 0; i < display.size(); i++) {
            if (com.example.mcsrranked.sim.achievement.AchievementCatalog
                    .achievementKey(display.get(i)).equals(key)) {
                display.set(i, MockProfileData.emptySlot(i));
            }
        }
        syncAchievementState(profile);
    }

    /**
     * Null yields 0. Placeholders and locked entries are not counted.
     */
    public static int countUnlockedDisplay(List<PlayerAchievement> display) {
        if (display == null) {
            return 0;
        }
        int n = 0;
        for (PlayerAchievement a : display) {
            if (isUnlockedAchievement(a)) {
                n++;
            }
        }
        return n;
    }

    public List<SimMatchData> getSimMatches() {
        return simMatches;
    }

    /**
     * Refills the existing list, and a null argument simply clears it. Derived stats are not
     * recomputed here.
     */
    public void setSimMatches(List<SimMatchData> matches) {
        simMatches.clear();
        if (matches != null) {
            simMatches.addAll(matches);
        }
    }

    /** 与 LocalProfileStore 中的本地战绩同步，有变化时返回 true */
    public boolean syncLocalMatchesFromStore() {
        if (!me) {
            return false;
        }
        List<SimMatchData> storeMatches = LocalProfileStore.getMatches();
        if (matchesListsEqual(simMatches, storeMatches)) {
            return false;
        }
        setSimMatches(storeMatches);
        LocalProfileStore.ProfileSnapshot snap = LocalProfileStore.get();
        if (snap.elo > 0) {
            base.setElo(snap.elo);
        }
        applyDerivedStats();
        return true;
    }

    /**
     * Lists match when they have the same ids in the same order; other fields are not compared, so
     * an edited match that keeps its id counts as unchanged.
     */
    private static boolean matchesListsEqual(List<SimMatchData> a, List<SimMatchData> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).getId() != b.get(i).getId()) {
                return false;
            }
        }
        return true;
    }

    /** 增量添加一场战绩，按时间插入；本地账号时刷新统计 */
    public void addSimMatch(SimMatchData match) {
        if (match == null) {
            return;
        }
        // Insertion keeps a newest-first order; only the local account recomputes stats
        // afterwards.
        insertSimMatchByDate(match);
        if (me) {
            applyDerivedStats();
        }
    }

    /** 按 id 移除战绩，并刷新本地生涯与胜率 */
    public boolean removeSimMatchById(int id) {
        // Removes every match with this id, not just the first.
        boolean removed = simMatches.removeIf(m -> m.getId() == id);
        if (removed && me) {
            applyDerivedStats();
        }
        return removed;
    }

    /** 同 id 替换后重新按时间插入 */
    public void replaceSimMatch(SimMatchData match) {
        if (match == null) {
            return;
        }
        // Only the first match with the id is replaced; if none exists, this falls through to
        // addSimMatch.
        for (int i = 0; i < simMatches.size(); i++) {
            if (simMatches.get(i).getId() == match.getId()) {
                simMatches.remove(i);
                insertSimMatchByDate(match);
                if (me) {
                    applyDerivedStats();
                }
                return;
            }
        }
        addSimMatch(match);
    }

    private void insertSimMatchByDate(SimMatchData match) {
        // A null date counts as 0, so such matches sort after all dated ones. Example: existing
        // times [30, 20, null] plus 25 gives [30, 25, 20, null].
        long ts = match.getDate() == null ? 0L : match.getDate().getTime();
        int insertAt = 0;
        for (int i = 0; i < simMatches.size(); i++) {
            SimMatchData existing = simMatches.get(i);
            long ets = existing.getDate() == null ? 0L : existing.getDate().getTime();
            if (ets < ts) {
                insertAt = i;
                break;
            }
            insertAt = i + 1;
        }
        simMatches.add(insertAt, match);
    }

    /** 合并 API 与本地战绩：同 id 保留 API 版本，API 战绩在前 */
    public void mergeSimMatches(List<SimMatchData> apiMatches) {
        if (apiMatches == null || apiMatches.isEmpty()) {
            return;
        }
        java.util.LinkedHashMap<Integer, SimMatchData> merged = new java.util.LinkedHashMap<>();
        for (SimMatchData m : apiMatches) {
            merged.put(m.getId(), m);
        }
        for (SimMatchData m : simMatches) {
            merged.putIfAbsent(m.getId(), m);
        }
        simMatches.clear();
        simMatches.addAll(merged.values());
    }

    public void setCountry(SimPlayerCountry country) {
        this.country = country;
        // A null country is stored as null while base keeps its previous code.
        if (country != null) {
            base.setCountry(country.getCode());
        }
    }

    public SimPlayerCountry getCountryInfo() {
        return country;
    }

    public OnlinePlayer getBase() {
        return base;
    }

    public boolean isMe() {
        return me || base.isMe();
    }

    /**
     * The slot count is a constant 5; every padding and rebuild loop reads it from here.
     */
    public int getMaxAchievementSlots() {
        return 5;
    }

    public int getMaxAchievements() {
        return getMaxAchievementSlots();
    }

    public int getElo() {
        return base.getElo();
    }

    public PlayerTier getTier() {
        return base.getTier();
    }

    public String getCountry() {
        return base.getCountry();
    }

    public int getRank() {
        return rank;
    }

    /** 记录 API 排名作为回退；当前无排名时直接采用 */
    public void applyRankHint(int hint) {
        int normalized = OnlinePlayer.normalizeEloRank(hint);
        if (normalized > 0) {
            apiRankFallback = normalized;
            if (rank <= 0) {
                rank = normalized;
            }
        }
    }

    /**
     * 按本地 ELO 排行缓存解析排名；缓存不可用时沿用 API 回退排名，未入榜时清零。
     */
    public void refreshLeaderboardRank() {
        // The cache result has three cases: positive is the rank, negative means the cache is
        // unavailable, and zero means the player is not listed.
        int cached = LeaderboardRankService.resolveRankFromCache(getElo());
        if (cached > 0) {
            rank = OnlinePlayer.normalizeEloRank(cached);
        } else if (cached < 0) {
            // If the cache is unavailable, an existing positive rank is kept, and the API fallback
            // is used only when no rank exists.
            if (rank <= 0 && apiRankFallback > 0) {
                rank = OnlinePlayer.normalizeEloRank(apiRankFallback);
            }
        } else {
            rank = 0;
        }
    }

    public int getPhasePoints() {
        return phasePoints;
    }

    public void setPhasePoints(int phasePoints) {
        this.phasePoints = Math.max(0, phasePoints);
    }

    /**
     * The tier is recomputed from the new Elo. The rank cache is invalidated before the rank is
     * resolved again; highest and lowest Elo are not touched.
     */
    public void setElo(int elo) {
        base.setElo(elo);
        base.setTier(PlayerTier.fromScore(elo));
        LeaderboardRankService.invalidate();
        refreshLeaderboardRank();
    }

    /** 从模拟战绩重算胜负、生涯、连胜与 ELO 曲线，手动设定值优先 */
    public void applyDerivedStats() {
        ProfileStatisticsCalculator.DerivedStats d = ProfileStatisticsCalculator.compute(
                base.getUUID(), simMatches, getElo());
        LocalProfileStore.ProfileSnapshot snap = LocalProfileStore.get();
        seasonRankedPlayed = snap.manualSeasonRankedSet ? snap.manualSeasonRanked : d.seasonRankedPlayed;
        seasonCasualPlayed = d.seasonCasualPlayed;
        totalRankedPlayed = snap.manualTotalRankedSet ? snap.manualTotalRanked : d.totalRankedPlayed;
        rankedWins = d.rankedWins;
        rankedLosses = d.rankedLosses;
        casualWins = d.casualWins;
        casualLosses = d.casualLosses;
        totalWinStreak = snap.manualTotalWinStreakSet ? snap.manualTotalWinStreak : d.totalWinStreak;
        currentWinStreak = snap.manualCurrentWinStreakSet ? snap.manualCurrentWinStreak : d.currentWinStreak;
        highestElo = snap.manualHighestEloSet ? snap.manualHighestElo : (d.highestElo > 0 ? d.highestElo : getElo());
        lowestElo = snap.manualLowestEloSet ? snap.manualLowestElo : (d.lowestElo > 0 ? d.lowestElo : getElo());
        bestTimeMs = snap.manualBestTimeSet ? snap.manualBestTimeMs : d.bestTimeMs;
        eloCurve.clear();
        eloCurve.addAll(d.eloCurve);
        refreshLeaderboardRank();
    }

    /**
     * Setters change only this object and nothing in the store, so the next applyDerivedStats
     * overwrites them unless the matching manual flag is set there. The played and streak setters
     * clamp at zero; the highest and lowest Elo setters do not.
     */
    public void setTotalRankedPlayed(int value) {
        totalRankedPlayed = Math.max(0, value);
    }

    public void setSeasonRankedPlayed(int value) {
        seasonRankedPlayed = Math.max(0, value);
    }

    public void setTotalWinStreak(int value) {
        totalWinStreak = Math.max(0, value);
    }

    public void setCurrentWinStreak(int value) {
        currentWinStreak = Math.max(0, value);
    }

    public void setHighestElo(int value) {
        highestElo = value;
    }

    public void setLowestElo(int value) {
        lowestElo = value;
    }

    public int getHighestElo() {
        return highestElo;
    }

    public int getLowestElo() {
        return lowestElo;
    }

    public int getTotalRankedPlayed() {
        return totalRankedPlayed;
    }

    public int getSeasonRankedPlayed() {
        return seasonRankedPlayed;
    }

    public int getSeasonCasualPlayed() {
        return seasonCasualPlayed;
    }

    public int getTotalWinStreak() {
        return totalWinStreak;
    }

    public int getCurrentWinStreak() {
        return currentWinStreak;
    }

    public int getRankedWins() {
        return rankedWins;
    }

    public int getRankedLosses() {
        return rankedLosses;
    }

    public int getCasualWins() {
        return casualWins;
    }

    public int getCasualLosses() {
        return casualLosses;
    }

    public long getBestTimeMs() {
        return bestTimeMs;
    }

    public void setBestTimeMs(long bestTimeMs) {
        this.bestTimeMs = Math.max(0L, bestTimeMs);
    }

    /**
     * List getters return the live lists, so callers' edits change this profile directly.
     */
    public List<MockProfileData.MatchHistoryEntry> getMatches() {
        return matches;
    }

    public List<PlayerAchievement> getDisplayAchievements() {
        return displayAchievements;
    }

    public List<PlayerAchievement> getAllAchievements() {
        return allAchievements;
    }

    public List<Integer> getEloCurve() {
        return eloCurve;
    }
}
