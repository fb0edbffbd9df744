package com.example.mcsrranked.sim.model;

import net.minecraft.class_2588;

public enum QueueType {
	MATCHMAKING("projectelo.queue_type.matchmaking"),
	CASUAL("projectelo.queue_type.casual");

	private final String key;

	QueueType(String key) {
		this.key = key;
	}

	public class_2588 getText() {
		return new class_2588(this.key);
	}

	/**
	 * Cycles through the constants, wrapping from CASUAL back to MATCHMAKING.
	 */
	public QueueType next() {
		QueueType[] values = QueueType.values();
		return values[(this.ordinal() + 1) % values.length];
	}
}
