/*
 * Holds one player's rating before a match and the signed change to it. The after value is their
 * sum, so a rating of 1200 with a change of -15 gives 1185.
 */
package com.example.mcsrranked.sim.model;

import java.util.UUID;

public final class SimEloChange {
	private final UUID uuid;
	private final Integer change;
	private final Integer eloRate;

	public SimEloChange(UUID uuid, int eloRate, int change) {
		this.uuid = uuid;
		this.eloRate = eloRate;
		this.change = change;
	}

	public UUID getUuid() {
		return uuid;
	}

	public Integer getEloRate() {
		return eloRate;
	}

	public Integer getChange() {
		return change;
	}

	public int getEloAfter() {
		// A null change counts as 0.
		return this.eloRate + (this.change == null ? 0 : this.change);
	}

	public int getBefore() {
		return this.eloRate == null ? 0 : this.eloRate;
	}

	public int getAfter() {
		return this.getEloAfter();
	}
}
