/*
 * Immutable outcome of a finished match: match id, winner, time, a copied list of rating changes
 * and a forfeit flag set later. It also carries optional before and after peak and rank values
 * that start at -1. The constructor without a winner derives one from the rating changes.
 */
package com.example.mcsrranked.sim.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class OnlineMatchResult {
	private final UUID matchUuid;
	private final UUID winner;
	private final long time;
	private final List<OnlineEloChange> eloChanges;
	private int beforePeak = -1;
	private int afterPeak = -1;
	private int beforeRank = -1;
	private int afterRank = -1;
	private boolean forfeited;

	public OnlineMatchResult(UUID matchUuid, UUID winner, long time, List<OnlineEloChange> eloChanges) {
		this.matchUuid = matchUuid;
		this.winner = winner;
		this.time = time;
		this.eloChanges = new ArrayList<>(eloChanges);
	}

	public OnlineMatchResult(UUID matchUuid, long time, List<OnlineEloChange> eloChanges) {
		this(matchUuid, inferWinner(eloChanges), time, eloChanges);
	}

	/**
	 * Keeps the first entry with the strictly largest delta, so ties go to the earlier player.
	 * Returns null when the list is null or empty or no delta is positive: deltas +12 and -12 give
	 * the first UUID, while 0 and 0 give null.
	 */
	private static UUID inferWinner(List<OnlineEloChange> changes) {
		if (changes == null || changes.isEmpty()) {
			return null;
		}
		OnlineEloChange best = changes.get(0);
		for (OnlineEloChange c : changes) {
			if (c.getDelta() > best.getDelta()) best = c;
		}
		return best.getDelta() > 0 ? best.getUuid() : null;
	}

	public UUID getMatchUuid() {
		return this.matchUuid;
	}

	public long getTime() {
		return this.time;
	}

	public long getFinalTime() {
		return this.time;
	}

	public UUID getWinner() {
		return this.winner;
	}

	public List<OnlineEloChange> getEloChanges() {
		return Collections.unmodifiableList(this.eloChanges);
	}

	public void setUpdatedPeak(int beforePeak, int afterPeak) {
		this.beforePeak = beforePeak;
		this.afterPeak = afterPeak;
	}

	public void setUpdatedRank(int beforeRank, int afterRank) {
		this.beforeRank = beforeRank;
		this.afterRank = afterRank;
	}

	public int getBeforePeak() {
		return this.beforePeak;
	}

	public int getAfterPeak() {
		return this.afterPeak;
	}

	public int getBeforeRank() {
		return this.beforeRank;
	}

	public int getAfterRank() {
		return this.afterRank;
	}

	/**
	 * Ranks of 0 or below count as unset, so the -1 default never reports a change. For example,
	 * 15 to 12 returns true.
	 */
	public boolean hasRankUpdate() {
		return this.beforeRank > 0 && this.afterRank > 0 && this.beforeRank != this.afterRank;
	}

	/**
	 * Unlike ranks, a peak of 0 counts as set; only negative values mean unset.
	 */
	public boolean hasPeakUpdate() {
		return this.beforePeak >= 0 && this.afterPeak >= 0 && this.beforePeak != this.afterPeak;
	}

	public boolean isForfeited() {
		return this.forfeited;
	}

	public void setForfeited(boolean forfeited) {
		this.forfeited = forfeited;
	}
}
