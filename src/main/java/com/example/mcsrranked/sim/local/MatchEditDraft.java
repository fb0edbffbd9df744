/*
 * Holds the editable fields of one two-player match and turns them into a SimMatchData. A draft
 * starts from forNew, which takes a fresh id, the current time and a random opponent Elo near the
 * local one, or from fromMatch, which copies a saved match. Setters, toggles and cycle methods
 * then edit it, and randomize can refill it. validate reports the first problem it finds, and
 * build assembles the result. The timeline list is re-sorted by time after every change. randomize
 * takes the local starting Elo from the latest earlier match in history and then derives both Elo
 * deltas with K=32.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.BastionSeedType;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimMatchTimeline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

/**
 * 수동 매치 작성용 중간 상태. 랜덤 생성 시 전체 필드 채움.
 */
public final class MatchEditDraft {

	/**
	 * Result as seen from the local player: DRAW becomes a null winner in build and a score of 0.5
	 * in the Elo calculation.
	 */
	public enum WinnerChoice { LOCAL, OPPONENT, DRAW }

	private int id;
	private long dateMs;
	private MatchType type = MatchType.RANKED;
	/** true이면 타입을 RANKED로 고정 */
	private boolean lockRankedMode = false;
	/**
	 * The default finish time of 600,000 ms is ten minutes.
	 */
	private long timeMs = 600_000L;
	private WinnerChoice winnerChoice = WinnerChoice.LOCAL;
	private boolean forfeited;
	private boolean decayed;
	private String opponentNick = "Opponent";
	private UUID opponentUuid;
	private int localElo = 1200;
	private int localDelta = 15;
	private int opponentElo = 1200;
	private int opponentDelta = -15;
	private OverworldSeedType seedType = OverworldSeedType.VILLAGE;
	private BastionSeedType bastionType = BastionSeedType.TREASURE;
	/**
	 * setTimelines and upsertTimeline keep this sorted ascending by time, and getTimelines returns
	 * a copy, so callers cannot reorder it.
	 */
	private final List<SimMatchTimeline> timelines = new ArrayList<>();

	public static MatchEditDraft forNew(OnlinePlayer local) {
		MatchEditDraft d = new MatchEditDraft();
		d.id = LocalProfileStore.nextMatchId();
		d.dateMs = System.currentTimeMillis();
		d.opponentUuid = UUID.randomUUID();
		// Without a local player the draft keeps the default Elo values and gets no timeline
		// skeleton.
		if (local != null) {
			d.localElo = local.getElo();
			// nextInt(201) - 100 gives an offset from -100 to 100, so a local Elo of 1500 yields
			// 1400 to 1600; the result is floored at 600.
			d.opponentElo = Math.max(600, local.getElo() + (new Random().nextInt(201) - 100));
			d.ensureTimelineSkeleton(local.getUUID(), d.opponentUuid);
		}
		return d;
	}

	public static MatchEditDraft fromMatch(SimMatchData match, OnlinePlayer local) {
		MatchEditDraft d = new MatchEditDraft();
		d.id = match.getId();
		// A match with no date is stamped with the current time.
		d.dateMs = match.getDate() != null ? match.getDate().getTime() : System.currentTimeMillis();
		d.type = match.getType();
		d.timeMs = match.getResultTimeMs();
		d.forfeited = match.isForfeited();
		d.decayed = match.isDecayed();
		d.seedType = match.getSeedType();
		d.bastionType = match.getBastionType();

		UUID localUuid = local != null ? local.getUUID() : null;
		OnlinePlayer pLocal = null;
		OnlinePlayer pOpp = null;
		// Takes the player whose UUID matches the local one, and the first other player as the
		// opponent.
		for (OnlinePlayer p : match.getPlayers()) {
			if (localUuid != null && p.getUUID().equals(localUuid)) {
				pLocal = p;
			} else if (pOpp == null) {
				pOpp = p;
			}
		}
		// If no player matched, the first listed player becomes local. Example: with players [A,
		// B] and an unknown local UUID, the loop sets pOpp = A, then pLocal = A and pOpp = B.
		if (pLocal == null && !match.getPlayers().isEmpty()) {
			pLocal = match.getPlayers().get(0);
			if (pLocal == pOpp) pOpp = match.getPlayers().size() > 1 ? match.getPlayers().get(1) : null;
		}
		if (pOpp == null && match.getPlayers().size() > 1) pOpp = match.getPlayers().get(1);

		if (pLocal != null) {
			d.localElo = pLocal.getElo();
			SimEloChange ch = match.getEloChangeByUuid(pLocal.getUUID());
			// A missing Elo-change record, or a null change, reads as a delta of 0.
			d.localDelta = ch != null && ch.getChange() != null ? ch.getChange().intValue() : 0;
		}
		if (pOpp != null) {
			d.opponentNick = pOpp.getNickname() != null ? pOpp.getNickname() : "Opponent";
			d.opponentUuid = pOpp.getUUID();
			d.opponentElo = pOpp.getElo();
			SimEloChange ch = match.getEloChangeByUuid(pOpp.getUUID());
			d.opponentDelta = ch != null && ch.getChange() != null ? ch.getChange().intValue() : 0;
		} else {
			// With no opponent found, a random UUID still gives the skeleton and build an id to
			// use.
			d.opponentUuid = UUID.randomUUID();
		}
		d.setTimelines(match.getTimelines());
		// Runs after the copy so each known player has a "started" entry even if the saved match
		// lacked one.
		d.ensureTimelineSkeleton(localUuid, d.opponentUuid);

		UUID winUuid = match.getWinner();
		// A decayed match or no winner means DRAW; any winner other than the local UUID counts as
		// OPPONENT, including when the local UUID is unknown.
		if (match.isDecayed() || winUuid == null) {
			d.winnerChoice = WinnerChoice.DRAW;
		} else if (localUuid != null && winUuid.equals(localUuid)) {
			d.winnerChoice = WinnerChoice.LOCAL;
		} else {
			d.winnerChoice = WinnerChoice.OPPONENT;
		}
		return d;
	}

	public void randomize(Random r, OnlinePlayer local) {
		// Uses the stored match list as the history for the starting Elo.
		randomize(r, local, LocalProfileStore.getMatches());
	}

	public void randomize(Random r, OnlinePlayer local, List<SimMatchData> historyMatches) {
		if (!lockRankedMode) {
			MatchType[] ts = MatchType.values();
			this.type = ts[r.nextInt(ts.length)];
		} else {
			this.type = MatchType.RANKED;
		}
		// 8% chance of decay; forfeit has a 10% chance only when not decayed, about 9.2% overall.
		this.decayed = r.nextInt(100) < 8;
		this.forfeited = !decayed && r.nextInt(100) < 10;
		if (decayed) {
			this.forfeited = false;
			this.timeMs = 0L;
			this.winnerChoice = WinnerChoice.DRAW;
		} else {
			// 300,000 ms plus up to 1,199,999 ms gives 5 minutes to just under 25 minutes.
			this.timeMs = 300_000L + r.nextInt(1_200_000);
			// Coin flip between the two players, then a 5% chance to override the result to DRAW.
			this.winnerChoice = r.nextBoolean() ? WinnerChoice.LOCAL : WinnerChoice.OPPONENT;
			if (r.nextInt(100) < 5) {
				this.winnerChoice = WinnerChoice.DRAW;
			}
		}
		this.opponentNick = RandomOpponentNickGenerator.generate(r);
		if (opponentUuid == null) {
			opponentUuid = UUID.randomUUID();
		}
		// The starting Elo is the local ending Elo of the latest match before this draft's date,
		// skipping this draft's own id.
		this.localElo = resolveLocalStartingElo(local, historyMatches, dateMs, id);
		// Opponent offset from -90 to 90, floored at 0.
		this.opponentElo = Math.max(0, localElo + r.nextInt(181) - 90);
		// Must come after type, decay, winner and both Elo values are set, because it reads all of
		// them.
		applyCalculatedEloChange();
		OverworldSeedType[] st = OverworldSeedType.values();
		// Picks from every constant except the first one (index 0).
		this.seedType = st[1 + r.nextInt(Math.max(1, st.length - 1))];
		BastionSeedType[] bt = BastionSeedType.values();
		this.bastionType = bt[1 + r.nextInt(Math.max(1, bt.length - 1))];
		// Runs last because the generator reads time, winner, forfeit and both Elo values.
		applyRandomTimelines(r, local);
	}

	/** 티어 벤치마크 기반 타임라인 생성 (랜덤화 시 호출) */
	private void applyRandomTimelines(Random r, OnlinePlayer local) {
		// Without a local player or opponent, the existing timelines are left as they are.
		if (local == null || opponentUuid == null) {
			return;
		}
		// A decayed match keeps only the "started" entries.
		if (decayed) {
			timelines.clear();
			ensureTimelineSkeleton(local.getUUID(), opponentUuid);
			return;
		}
		List<SimMatchTimeline> generated =
				TierTimelineBenchmarkService.generateFromMatchResult(
						local.getUUID(),
						localElo,
						opponentUuid,
						opponentElo,
						winnerChoice,
						timeMs,
						forfeited,
						r);
		setTimelines(generated);
	}

	private void applyCalculatedEloChange() {
		// Unranked or decayed matches change no Elo.
		if (decayed || type != MatchType.RANKED) {
			localDelta = 0;
			opponentDelta = 0;
			return;
		}
		double score;
		switch (winnerChoice) {
			case LOCAL -> score = 1.0;
			case OPPONENT -> score = 0.0;
			case DRAW -> score = 0.5;
			default -> score = 0.5;
		}
		// Example: with 1300 against 1200 and a local win, expected = 1/(1+10^-0.25) ≈ 0.64, so
		// the local delta is round(32×0.36) = 12 and the opponent delta is round(-11.52) = -12.
		this.localDelta = calculateEloDelta(localElo, opponentElo, score);
		this.opponentDelta = calculateEloDelta(opponentElo, localElo, 1.0 - score);
	}

	private static int calculateEloDelta(int playerElo, int opponentElo, double score) {
		double expected = 1.0 / (1.0 + Math.pow(10.0, (opponentElo - playerElo) / 400.0));
		int k = 32;
		return (int) Math.round(k * (score - expected));
	}

	/**
	 * Returns the fallback when the local UUID is unknown, the history is empty, or no earlier
	 * match exists.
	 */
	static int resolveLocalStartingElo(OnlinePlayer local, List<SimMatchData> historyMatches, long draftDateMs, int excludeMatchId) {
		UUID localUuid = local != null ? local.getUUID() : null;
		int fallback = resolveCurrentElo(local);
		if (localUuid == null || historyMatches == null || historyMatches.isEmpty()) {
			return fallback;
		}
		SimMatchData previous = findPreviousMatch(historyMatches, draftDateMs, excludeMatchId);
		if (previous == null) {
			return fallback;
		}
		return extractEndingElo(previous, localUuid, fallback);
	}

	/**
	 * Uses the player's Elo if it is positive, otherwise the profile snapshot's Elo, otherwise
	 * 1000.
	 */
	private static int resolveCurrentElo(OnlinePlayer local) {
		if (local != null && local.getElo() > 0) {
			return local.getElo();
		}
		LocalProfileStore.ProfileSnapshot snap = LocalProfileStore.get();
		return snap.elo > 0 ? snap.elo : 1000;
	}

	/**
	 * A null date counts as time 0. At the same millisecond only a lower id counts as earlier: for
	 * a draft at T with id 7, a match at T with id 5 is kept and one with id 9 is skipped.
	 */
	private static SimMatchData findPreviousMatch(List<SimMatchData> historyMatches, long draftDateMs, int excludeMatchId) {
		SimMatchData best = null;
		for (SimMatchData match : historyMatches) {
			if (match.getId() == excludeMatchId) {
				continue;
			}
			long matchDate = match.getDate() != null ? match.getDate().getTime() : 0L;
			if (matchDate > draftDateMs) {
				continue;
			}
			if (matchDate == draftDateMs && match.getId() >= excludeMatchId) {
				continue;
			}
			if (best == null || isChronologicallyAfter(match, best)) {
				best = match;
			}
		}
		return best;
	}

	/**
	 * The later date wins; on equal dates the higher id wins.
	 */
	private static boolean isChronologicallyAfter(SimMatchData candidate, SimMatchData current) {
		long candidateDate = candidate.getDate() != null ? candidate.getDate().getTime() : 0L;
		long currentDate = current.getDate() != null ? current.getDate().getTime() : 0L;
		if (candidateDate != currentDate) {
			return candidateDate > currentDate;
		}
		return candidate.getId() > current.getId();
	}

	/**
	 * Prefers the after-match Elo from the change record (only when its rate is set), then the
	 * player's listed Elo, each floored at 0.
	 */
	private static int extractEndingElo(SimMatchData match, UUID localUuid, int fallback) {
		SimEloChange change = match.getEloChangeByUuid(localUuid);
		if (change != null && change.getEloRate() != null) {
			return Math.max(0, change.getEloAfter());
		}
		for (OnlinePlayer p : match.getPlayers()) {
			if (p.getUUID().equals(localUuid)) {
				return Math.max(0, p.getElo());
			}
		}
		return fallback;
	}

	/** 저장 전 검증: 비어 있으면 OK */
	public Optional<String> validate(OnlinePlayer local) {
		if (local == null) {
			return Optional.of("local player missing");
		}
		String opp = opponentNick == null ? "" : opponentNick.trim();
		if (opp.isEmpty()) {
			return Optional.of("opponent nickname required");
		}
		// Time checks are skipped for decayed matches; a zero time is accepted for a forfeit or a
		// draw.
		if (!decayed) {
			if (timeMs < 0L) {
				return Optional.of("time cannot be negative");
			}
			if (!forfeited && timeMs <= 0L && winnerChoice != WinnerChoice.DRAW) {
				return Optional.of("finish time (ms) required unless forfeit/draw");
			}
		}
		return Optional.empty();
	}

	/**
	 * Expects validate to have passed: it dereferences local and opponentNick without checks. The
	 * opponent copies the local country and is marked OFFLINE.
	 */
	public SimMatchData build(OnlinePlayer local) {
		UUID localUuid = local.getUUID();
		if (opponentUuid == null) {
			opponentUuid = UUID.randomUUID();
		}
		OnlinePlayer opp = new OnlinePlayer(
				opponentUuid,
				opponentNick.trim(),
				opponentElo,
				local.getCountry(),
				PlayerTier.fromScore(opponentElo),
				false,
				false,
				PlayerStatus.OFFLINE);
		OnlinePlayer me = new OnlinePlayer(
				localUuid,
				local.getNickname(),
				localElo,
				local.getCountry(),
				PlayerTier.fromScore(localElo),
				false,
				false,
				local.getStatus());
		List<OnlinePlayer> players = new ArrayList<>();
		players.add(me);
		players.add(opp);
		UUID winner = null;
		// A decayed match stores no winner whatever the choice.
		if (!decayed) {
			switch (winnerChoice) {
				case LOCAL -> winner = localUuid;
				case OPPONENT -> winner = opponentUuid;
				case DRAW -> winner = null;
			}
		}
		List<SimEloChange> changes = new ArrayList<>();
		// Each record pairs the player's Elo stored in the draft with its delta.
		changes.add(new SimEloChange(localUuid, localElo, localDelta));
		changes.add(new SimEloChange(opponentUuid, opponentElo, opponentDelta));
		// A decayed match stores a time of 0.
		long resultTime = decayed ? 0L : timeMs;
		return new SimMatchData(
				id,
				new Date(dateMs),
				type,
				winner,
				resultTime,
				forfeited,
				decayed,
				players,
				changes,
				seedType,
				bastionType,
				null,
				timelines);
	}

	public List<SimMatchTimeline> getTimelines() {
		return new ArrayList<>(timelines);
	}

	public void setTimelines(List<SimMatchTimeline> value) {
		timelines.clear();
		// Passing null just clears the list.
		if (value != null) {
			timelines.addAll(value);
		}
		sortTimelines();
	}

	/**
	 * Removes every entry with this UUID and type; a negative time removes the entries without
	 * adding one.
	 */
	public void upsertTimeline(UUID uuid, String type, long timeMs) {
		if (uuid == null || type == null || type.isEmpty()) {
			return;
		}
		for (int i = timelines.size() - 1; i >= 0; --i) {
			SimMatchTimeline t = timelines.get(i);
			if (uuid.equals(t.getUuid()) && type.equals(t.getType())) {
				timelines.remove(i);
			}
		}
		if (timeMs >= 0L) {
			timelines.add(new SimMatchTimeline(uuid, type, timeMs));
		}
		sortTimelines();
	}

	/**
	 * Returns -1 when there is no entry, and otherwise the earliest one, since the list is
	 * time-sorted.
	 */
	public long getTimelineTime(UUID uuid, String type) {
		if (uuid == null || type == null || type.isEmpty()) {
			return -1L;
		}
		for (SimMatchTimeline t : timelines) {
			if (uuid.equals(t.getUuid()) && type.equals(t.getType())) {
				return t.getTime();
			}
		}
		return -1L;
	}

	/**
	 * Keeps an existing start time and writes 0 when none exists, because Math.max(0, -1) = 0.
	 */
	public void ensureTimelineSkeleton(UUID localUuid, UUID rivalUuid) {
		if (localUuid != null) {
			upsertTimeline(localUuid, "projectelo.timeline.started", Math.max(0L, getTimelineTime(localUuid, "projectelo.timeline.started")));
		}
		if (rivalUuid != null) {
			upsertTimeline(rivalUuid, "projectelo.timeline.started", Math.max(0L, getTimelineTime(rivalUuid, "projectelo.timeline.started")));
		}
	}

	private void sortTimelines() {
		timelines.sort(Comparator.comparingLong(SimMatchTimeline::getTime));
	}

	public int getId() { return id; }
	/**
	 * Ids are floored at 1.
	 */
	public void setId(int id) { this.id = Math.max(1, id); }
	public long getDateMs() { return dateMs; }
	public void setDateMs(long dateMs) { this.dateMs = dateMs; }
	public MatchType getType() { return type; }
	/**
	 * Null falls back to RANKED.
	 */
	public void setType(MatchType type) { this.type = type != null ? type : MatchType.RANKED; }
	
	public boolean isLockRankedMode() { return lockRankedMode; }
	/**
	 * Unlocking leaves the current type as it is.
	 */
	public void toggleLockRankedMode() {
		this.lockRankedMode = !this.lockRankedMode;
		if (this.lockRankedMode) {
			this.type = MatchType.RANKED;
		}
	}
	
	/**
	 * Steps to the next constant, wrapping from the last one to the first.
	 */
	public void cycleType() {
		MatchType[] v = MatchType.values();
		this.type = v[(this.type.ordinal() + 1) % v.length];
	}
	public long getTimeMs() { return timeMs; }
	public void setTimeMs(long timeMs) { this.timeMs = timeMs; }
	public WinnerChoice getWinnerChoice() { return winnerChoice; }
	public void cycleWinner() {
		WinnerChoice[] v = WinnerChoice.values();
		this.winnerChoice = v[(this.winnerChoice.ordinal() + 1) % v.length];
	}
	public boolean isForfeited() { return forfeited; }
	public void toggleForfeited() { forfeited = !forfeited; }
	public boolean isDecayed() { return decayed; }
	/**
	 * Turning decay on clears forfeit; turning it off does not restore it.
	 */
	public void toggleDecayed() {
		decayed = !decayed;
		if (decayed) {
			forfeited = false;
		}
	}
	public String getOpponentNick() { return opponentNick; }
	public UUID getOpponentUuid() { return opponentUuid; }
	public void setOpponentNick(String opponentNick) { this.opponentNick = opponentNick; }
	public void setOpponentUuid(UUID opponentUuid) { this.opponentUuid = opponentUuid; }
	public int getLocalElo() { return localElo; }
	public void setLocalElo(int localElo) { this.localElo = localElo; }
	public int getLocalDelta() { return localDelta; }
	public void setLocalDelta(int localDelta) { this.localDelta = localDelta; }
	public int getOpponentElo() { return opponentElo; }
	public void setOpponentElo(int opponentElo) { this.opponentElo = opponentElo; }
	public int getOpponentDelta() { return opponentDelta; }
	public void setOpponentDelta(int opponentDelta) { this.opponentDelta = opponentDelta; }
	public OverworldSeedType getSeedType() { return seedType; }
	public void cycleSeedType() {
		OverworldSeedType[] v = OverworldSeedType.values();
		this.seedType = v[(this.seedType.ordinal() + 1) % v.length];
	}
	public BastionSeedType getBastionType() { return bastionType; }
	public void cycleBastionType() {
		BastionSeedType[] v = BastionSeedType.values();
		this.bastionType = v[(this.bastionType.ordinal() + 1) % v.length];
	}
}
