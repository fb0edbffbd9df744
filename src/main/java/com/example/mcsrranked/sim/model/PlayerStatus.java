/*
 * Player states: COMPLETE counts as online, LEAVE and FORFEIT as spectating, and OFFLINE as
 * neither.
 */
package com.example.mcsrranked.sim.model;

public enum PlayerStatus {
	OFFLINE,
	ONLINE,
	LEAVE,
	FORFEIT,
	COMPLETE,
	SPECTATOR;

	public boolean isOnline() {
		return this == ONLINE || this == COMPLETE;
	}

	public boolean isSpectate() {
		return this == SPECTATOR || this == LEAVE || this == FORFEIT;
	}
}
