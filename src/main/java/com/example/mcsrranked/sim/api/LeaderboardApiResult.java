/*
 * Holds one leaderboard response in final fields: the season number, the season end time in
 * milliseconds (boxed, so it may be null), and the players list.
 */
package com.example.mcsrranked.sim.api;

import com.example.mcsrranked.sim.model.LeaderboardPlayer;

import java.util.List;

public final class LeaderboardApiResult {
	public final int currentSeason;
	public final Long seasonEndsAtMs;
	public final List<LeaderboardPlayer> players;

	public LeaderboardApiResult(int currentSeason, Long seasonEndsAtMs, List<LeaderboardPlayer> players) {
		this.currentSeason = currentSeason;
		this.seasonEndsAtMs = seasonEndsAtMs;
		this.players = players;
	}
}
