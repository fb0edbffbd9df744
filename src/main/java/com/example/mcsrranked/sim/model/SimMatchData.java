/*
 * Holds one simulated match: its id, date, type, winner, result time, forfeit and decay flags,
 * players, elo changes, seed types, per-player completions and timeline events. The shorter
 * constructors fill in defaults and pass down to the full one. The full constructor replaces a
 * null type with RANKED, null seed types with UNKNOWN and null lists with empty ones, and wraps
 * copies of the other lists as read-only. It also derives a SimMatchResult from the winner and
 * result time. The lookup methods scan those lists by UUID. Builder starts from an existing match
 * through toBuilder, replaces chosen fields, and builds through the same full constructor, so the
 * same defaults and copies apply again.
 */
package com.example.mcsrranked.sim.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class SimMatchData {

    private final int id;
    private final Date date;
    private final MatchType type;
    private final UUID winner;
    private final long resultTimeMs;
    private final boolean forfeited;
    private final boolean decayed;
    private final List<OnlinePlayer> players;
    private final List<SimEloChange> eloChanges;
    private final OverworldSeedType seedType;
    private final BastionSeedType bastionType;
    private final List<SimMatchCompletion> completions;
    private final List<SimMatchTimeline> timelines;
    /**
     * Set only in the full constructor, from winner and resultTimeMs. For decayed matches its
     * winner is null while the winner field keeps the value passed in.
     */
    private final SimMatchResult result;

    public SimMatchData(
            int id,
            Date date,
            MatchType type,
            UUID winner,
            long resultTimeMs,
            boolean forfeited,
            boolean decayed,
            List<OnlinePlayer> players,
            List<SimEloChange> eloChanges,
            OverworldSeedType seedType,
            BastionSeedType bastionType
    ) {
        // Adds an empty completions list, and the next constructor in the chain adds an empty
        // timelines list.
        this(id, date, type, winner, resultTimeMs, forfeited, decayed, players, eloChanges,
            seedType, bastionType, Collections.<SimMatchCompletion>emptyList());
    }

    public SimMatchData(
            int id,
            Date date,
            MatchType type,
            UUID winner,
            long resultTimeMs,
            boolean forfeited,
            boolean decayed,
            List<OnlinePlayer> players,
            List<SimEloChange> eloChanges,
            OverworldSeedType seedType,
            BastionSeedType bastionType,
            List<SimMatchCompletion> completions
    ) {
        this(id, date, type, winner, resultTimeMs, forfeited, decayed, players, eloChanges,
            seedType, bastionType, completions, Collections.<SimMatchTimeline>emptyList());
    }

    public SimMatchData(
            int id,
            Date date,
            MatchType type,
            UUID winner,
            long resultTimeMs,
            boolean forfeited,
            boolean decayed,
            List<OnlinePlayer> players,
            List<SimEloChange> eloChanges,
            OverworldSeedType seedType,
            BastionSeedType bastionType,
            List<SimMatchCompletion> completions,
            List<SimMatchTimeline> timelines
    ) {
        this.id = id;
        this.date = date;
        // A null type is stored as RANKED, so getType never returns null.
        this.type = type != null ? type : MatchType.RANKED;
        this.winner = winner;
        this.resultTimeMs = resultTimeMs;
        this.forfeited = forfeited;
        this.decayed = decayed;
        // Example: winner A with decayed true gives getWinner() == A but getResult().getWinner()
        // == null. The time is kept either way.
        this.result = new SimMatchResult(decayed ? null : winner, resultTimeMs);
        // The list is copied before it is wrapped, so later changes to the caller's list do not
        // show here, and callers cannot modify what getPlayers returns. The same holds for the
        // three lists below.
        this.players = players == null ? Collections.<OnlinePlayer>emptyList()
            : Collections.unmodifiableList(new ArrayList<>(players));
        this.eloChanges = eloChanges == null ? Collections.<SimEloChange>emptyList()
            : Collections.unmodifiableList(new ArrayList<>(eloChanges));
        this.seedType = seedType != null ? seedType : OverworldSeedType.UNKNOWN;
        this.bastionType = bastionType != null ? bastionType : BastionSeedType.UNKNOWN;
        this.completions = completions == null ? Collections.<SimMatchCompletion>emptyList()
            : Collections.unmodifiableList(new ArrayList<>(completions));
        this.timelines = timelines == null ? Collections.<SimMatchTimeline>emptyList()
            : Collections.unmodifiableList(new ArrayList<>(timelines));
    }

    public SimMatchData(
            int id,
            Date date,
            MatchType type,
            UUID winner,
            long resultTimeMs,
            boolean forfeited,
            boolean decayed,
            List<OnlinePlayer> players,
            SimEloChange eloChange
    ) {
        // Wraps the single change as a one-element list, or an empty list when it is null. Unlike
        // the other constructors, this one sets the seed types to VILLAGE and TREASURE instead of
        // UNKNOWN. Completions and timelines are empty.
        this(id, date, type, winner, resultTimeMs, forfeited, decayed, players,
            eloChange == null ? Collections.<SimEloChange>emptyList()
                : Collections.singletonList(eloChange),
            OverworldSeedType.VILLAGE, BastionSeedType.TREASURE);
    }

    public int getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public MatchType getType() {
        return type;
    }

    public UUID getWinner() {
        return winner;
    }

    public long getResultTimeMs() {
        return resultTimeMs;
    }

    public boolean isForfeited() {
        return forfeited;
    }

    public boolean isDecayed() {
        return decayed;
    }

    public List<OnlinePlayer> getPlayers() {
        return players;
    }

    public List<SimEloChange> getEloChanges() {
        return eloChanges;
    }

    /**
     * Returns the first change in list order whose UUID matches. A null uuid or no match returns
     * null.
     */
    public SimEloChange getEloChangeByUuid(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        for (SimEloChange change : eloChanges) {
            if (uuid.equals(change.getUuid())) {
                return change;
            }
        }
        return null;
    }

    /**
     * Returns the first entry in list order, which for the single-change constructor is that
     * change. Returns null when the list is empty.
     */
    public SimEloChange getEloChange() {
        return eloChanges.isEmpty() ? null : eloChanges.get(0);
    }

    public OverworldSeedType getSeedType() {
        return seedType;
    }

    public BastionSeedType getBastionType() {
        return bastionType;
    }

    public SimMatchResult getResult() {
        return result;
    }

    public List<SimMatchCompletion> getCompletions() {
        return completions;
    }

    public List<SimMatchTimeline> getTimelines() {
        return timelines;
    }

    /**
     * Time shown in match lists: the profile's own completion time if it has one,
     * otherwise the match result time.
     */
    public long getListDisplayTimeMs(UUID profileUuid) {
        // A null profile skips the scan. Otherwise the first completion with a matching UUID wins.
        // Example: completions [(A, 612000)] and result time 650000 give 612000 for A and 650000
        // for any other profile.
        if (profileUuid != null) {
            for (SimMatchCompletion completion : completions) {
                if (profileUuid.equals(completion.getUuid())) {
                    return completion.getTimeMs();
                }
            }
        }
        return result.getTime();
    }

    /** Whether the profile won this match (not decayed or forfeited) with a positive display time. */
    public boolean countsForWinTimeSort(UUID profileUuid) {
        // Decayed or forfeited matches never count, even when the winner field is set.
        if (profileUuid == null || decayed || forfeited) {
            return false;
        }
        if (winner == null || !winner.equals(profileUuid)) {
            return false;
        }
        // Uses the display time, so a matching completion with time 0 returns false even if the
        // result time is positive.
        return getListDisplayTimeMs(profileUuid) > 0L;
    }

    public boolean hasResult() {
        return result != null;
    }

    public UUID getOpponentUuid() {
        // Treats the first player as "self". It returns the first later player with a different
        // UUID. If every later player shares that UUID, it falls back to the second player. With
        // fewer than two players it returns null.
        if (players.size() < 2) {
            return null;
        }
        UUID self = players.get(0).getUUID();
        for (int i = 1; i < players.size(); i++) {
            if (!players.get(i).getUUID().equals(self)) {
                return players.get(i).getUUID();
            }
        }
        return players.get(1).getUUID();
    }

    public String getOpponentNickname() {
        // Returns "?" when there is no opponent, or when no player carries the opponent UUID.
        UUID opponent = getOpponentUuid();
        if (opponent == null) {
            return "?";
        }
        for (OnlinePlayer p : players) {
            if (p.getUUID().equals(opponent)) {
                return p.getNickname();
            }
        }
        return "?";
    }

    public OnlinePlayer findPlayer(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        // Linear scan that returns the first player with an equal UUID, or null when none matches.
        for (OnlinePlayer p : players) {
            if (p.getUUID().equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Mutable copy of a match. Each setter replaces one field, and build() creates a new
     * SimMatchData without changing the source.
     */
    public static final class Builder {

        private int id;
        private Date date;
        private MatchType type;
        private UUID winner;
        private long resultTimeMs;
        private boolean forfeited;
        private boolean decayed;
        /**
         * These defaults are always overwritten by the copying constructor, which is the only
         * constructor Builder has.
         */
        private List<OnlinePlayer> players = new ArrayList<>();
        private List<SimEloChange> eloChanges = new ArrayList<>();
        private OverworldSeedType seedType = OverworldSeedType.UNKNOWN;
        private BastionSeedType bastionType = BastionSeedType.UNKNOWN;
        private List<SimMatchCompletion> completions = new ArrayList<>();
        private List<SimMatchTimeline> timelines = new ArrayList<>();

        /**
         * Copies the lists into fresh ArrayLists owned by the builder, because the source lists
         * are read-only.
         */
        public Builder(SimMatchData src) {
            this.id = src.id;
            this.date = src.date;
            this.type = src.type;
            this.winner = src.winner;
            this.resultTimeMs = src.resultTimeMs;
            this.forfeited = src.forfeited;
            this.decayed = src.decayed;
            this.players.addAll(src.players);
            this.eloChanges.addAll(src.eloChanges);
            this.seedType = src.seedType;
            this.bastionType = src.bastionType;
            this.completions.addAll(src.completions);
            this.timelines.addAll(src.timelines);
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder date(Date date) {
            this.date = date;
            return this;
        }

        public Builder type(MatchType type) {
            this.type = type;
            return this;
        }

        public Builder winner(UUID winner) {
            this.winner = winner;
            return this;
        }

        public Builder resultTimeMs(long ms) {
            this.resultTimeMs = ms;
            return this;
        }

        public Builder forfeited(boolean forfeited) {
            this.forfeited = forfeited;
            return this;
        }

        public Builder decayed(boolean decayed) {
            this.decayed = decayed;
            return this;
        }

        public Builder players(List<OnlinePlayer> players) {
            // Unlike completions and timelines, a null argument here is not turned into an empty
            // list. The ArrayList copy constructor throws NullPointerException on null. The same
            // applies to eloChanges.
            this.players = new ArrayList<>(players);
            return this;
        }

        public Builder eloChanges(List<SimEloChange> changes) {
            this.eloChanges = new ArrayList<>(changes);
            return this;
        }

        public Builder seedType(OverworldSeedType seedType) {
            this.seedType = seedType;
            return this;
        }

        public Builder bastionType(BastionSeedType bastionType) {
            this.bastionType = bastionType;
            return this;
        }

        public Builder completions(List<SimMatchCompletion> completions) {
            // A null argument becomes an empty list, matching what the full constructor would do
            // with it.
            this.completions = completions == null ? new ArrayList<SimMatchCompletion>()
                : new ArrayList<>(completions);
            return this;
        }

        public Builder timelines(List<SimMatchTimeline> timelines) {
            this.timelines = timelines == null ? new ArrayList<SimMatchTimeline>()
                : new ArrayList<>(timelines);
            return this;
        }

        public SimMatchData build() {
            // Goes through the full constructor. Null type and seed types get their defaults
            // there, the result is recomputed from the current winner, decayed and resultTimeMs,
            // and the lists are copied again.
            return new SimMatchData(id, date, type, winner, resultTimeMs, forfeited, decayed,
                players, eloChanges, seedType, bastionType, completions, timelines);
        }
    }
}
