/*
 * Lists the match kinds, each with a numeric id and a translation key, and maps ids back to
 * constants.
 */
package com.example.mcsrranked.sim.model;

public enum MatchType {
	CASUAL(1, "projectelo.text.matchtype.casual"),
	RANKED(2, "projectelo.text.matchtype.ranked"),

	PRIVATE(3, "projectelo.text.matchtype.private"),
	EVENT(4, "projectelo.text.matchtype.event"),
	RUSH(5, "projectelo.text.matchtype.rush");

	private final int id;
	private final String key;

	MatchType(int id, String key) {
		this.id = id;
		this.key = key;
	}

	public int getID() {
		return this.id;
	}

	public String getKey() {
		return this.key;
	}

	/**
	 * For CASUAL this yields the casual key followed by ".description".
	 */
	public String getDescriptionKey() {
		return this.key + ".description";
	}

	public boolean is1V1() {
		return this == MatchType.RANKED || this == MatchType.CASUAL;
	}

	/**
	 * Linear search over the constants. An id with no match, such as 0 or 6, falls back to RANKED
	 * rather than null.
	 */
	public static MatchType byID(int id) {
		for (MatchType type : MatchType.values()) {
			if (type.id == id) return type;
		}
		return RANKED;
	}
}
