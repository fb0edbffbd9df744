/*
 * Reads first-online, last-online and optional next-decay times from a user JSON object and stores
 * all three as epoch milliseconds. A missing or non-object timestamp field gives defaults(), where
 * both online times are now and there is no decay time.
 */
package com.example.mcsrranked.sim.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Timestamps read from a user object's {@code timestamp} field.
 */
public final class ProfileTimestamps {
	public static final int DECAY_HOURS = 180;

	private final long firstOnlineMs;
	private final long lastOnlineMs;
	private final Long nextDecayMs;

	public ProfileTimestamps(long firstOnlineMs, long lastOnlineMs, Long nextDecayMs) {
		this.firstOnlineMs = firstOnlineMs;
		this.lastOnlineMs = lastOnlineMs;
		this.nextDecayMs = nextDecayMs;
	}

	public static ProfileTimestamps defaults() {
		long now = System.currentTimeMillis();
		return new ProfileTimestamps(now, now, null);
	}

	public static ProfileTimestamps fromApi(JsonObject user) {
		if (user == null || !user.has("timestamp") || !user.get("timestamp").isJsonObject()) {
			return defaults();
		}
		JsonObject ts = user.getAsJsonObject("timestamp");
		// A missing firstOnline falls back to now, and a missing lastOnline to the firstOnline
		// just resolved.
		long first = readEpochSec(ts, "firstOnline", System.currentTimeMillis());
		long last = readEpochSec(ts, "lastOnline", first);
		Long decay = null;
		// nextDecay stays null only when it is absent or JSON null; a present but non-numeric
		// value becomes 0.
		if (ts.has("nextDecay") && !ts.get("nextDecay").isJsonNull()) {
			decay = readEpochSec(ts, "nextDecay", 0L);
		}
		return new ProfileTimestamps(first, last, decay);
	}

	private static long readEpochSec(JsonObject obj, String key, long fallbackMs) {
		if (!obj.has(key) || obj.get(key).isJsonNull()) {
			return fallbackMs;
		}
		JsonElement el = obj.get(key);
		// Values below 10^12 are scaled by 1000, so 90 becomes 90000 while 2000000000000 is kept;
		// anything that is not a number returns the fallback.
		if (el.isJsonPrimitive() && el.getAsJsonPrimitive().isNumber()) {
			long v = el.getAsLong();
			// Accept seconds or millis
			return v < 1_000_000_000_000L ? v * 1000L : v;
		}
		return fallbackMs;
	}

	public long getFirstOnlineMs() {
		return firstOnlineMs;
	}

	public long getLastOnlineMs() {
		return lastOnlineMs;
	}

	public Long getNextDecayMs() {
		return nextDecayMs;
	}
}
