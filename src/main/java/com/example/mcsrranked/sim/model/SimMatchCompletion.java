package com.example.mcsrranked.sim.model;

import java.util.UUID;

/** A player's finish time in a stored match. */
public final class SimMatchCompletion {
	private final UUID uuid;
	/**
	 * Finish time in milliseconds for the player with this uuid.
	 */
	private final long timeMs;

	public SimMatchCompletion(UUID uuid, long timeMs) {
		this.uuid = uuid;
		this.timeMs = timeMs;
	}

	public UUID getUuid() {
		return uuid;
	}

	public long getTimeMs() {
		return timeMs;
	}
}
