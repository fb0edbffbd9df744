/*
 * Immutable record of one player's rating before and after a match, identified by UUID.
 */
package com.example.mcsrranked.sim.model;

import java.util.UUID;

public class OnlineEloChange {
	private final UUID uuid;
	private final int oldElo;
	private final int newElo;

	public OnlineEloChange(UUID uuid, int oldElo, int newElo) {
		this.uuid = uuid;
		this.oldElo = oldElo;
		this.newElo = newElo;
	}

	public UUID getUuid() {
		return this.uuid;
	}

	public int getOldElo() {
		return this.oldElo;
	}

	public int getNewElo() {
		return this.newElo;
	}

	/**
	 * Negative on a loss: for example, 1200 to 1185 gives -15.
	 */
	public int getDelta() {
		return this.newElo - this.oldElo;
	}
}
