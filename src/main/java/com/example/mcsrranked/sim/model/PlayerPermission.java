/*
 * Holds a player's private-room permissions, which are seven boolean grants plus a replay-count
 * range, and shares one instance process-wide through a static snapshot. of() first tries the
 * colon-separated nine-field form that toString() writes, and otherwise parses a comma- or
 * semicolon-separated list of flag names and key=value tokens. The constructor clamps the replay
 * range and derives the Flag set that check() scans. Static helpers such as
 * canPrivateRoomSinglePlay read whichever instance was last given to setLocalPermissionSnapshot,
 * and until that call they see none().
 */
package com.example.mcsrranked.sim.model;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.Predicate;

public final class PlayerPermission {

	public enum Flag {
		HOST, JOIN_REQUEST, START, EDIT, SINGLE_PLAY, CUSTOM_ROOM_NAME, CUSTOM_BACKGROUND, CUSTOM_SEED_TYPE, ANONYMOUS_PROFILE, PRIVATE_ROOM_BOT
	}

	private final boolean anonymousProfile;
	private final boolean joinRequest;
	private final boolean customRoomName;
	private final boolean customBackgroundImage;
	private final boolean customSeedType;
	private final boolean privateRoomSinglePlay;
	private final boolean privateRoomBot;
	private final int maxReplayLimit;
	private final int minReplayLimit;
	/**
	 * Derived once from the boolean fields by buildFlags; besides those grants it always holds
	 * HOST, START and EDIT.
	 */
	private final Set<Flag> flags;

	public PlayerPermission(
		boolean anonymousProfile,
		boolean joinRequest,
		boolean customRoomName,
		boolean customBackgroundImage,
		boolean customSeedType,
		boolean privateRoomSinglePlay,
		boolean privateRoomBot,
		int maxReplayLimit,
		int minReplayLimit
	) {
		this.anonymousProfile = anonymousProfile;
		this.joinRequest = joinRequest;
		this.customRoomName = customRoomName;
		this.customBackgroundImage = customBackgroundImage;
		this.customSeedType = customSeedType;
		this.privateRoomSinglePlay = privateRoomSinglePlay;
		this.privateRoomBot = privateRoomBot;
		// The minimum is raised to at least 2 and the maximum to at least that minimum: none()
		// passes max 0, min 2 and ends with 2..2, while (max 8, min 1) becomes 8..2.
		this.minReplayLimit = Math.max(2, minReplayLimit);
		this.maxReplayLimit = Math.max(this.minReplayLimit, maxReplayLimit);
		// buildFlags reads the fields assigned above, so it has to run after all of them.
		this.flags = buildFlags();
	}

	/**
	 * Null or blank input gives none(); surrounding whitespace is trimmed before either format is
	 * tried.
	 */
	public static PlayerPermission of(String rawPermission) {
		if (rawPermission == null || rawPermission.trim().isEmpty()) {
			return none();
		}

		String raw = rawPermission.trim();
		if (raw.indexOf(':') >= 0) {
			String[] parts = raw.split(":");
			// Any boolean field other than exactly "0" counts as granted, and fields past the
			// ninth are ignored; fewer than nine fields, or a non-integer replay field caught
			// below, falls through to the legacy parser, where "1:1:1" is one unknown token and
			// grants nothing.
			if (parts.length >= 9) {
				try {
					return new PlayerPermission(
						!"0".equals(parts[0]),
						!"0".equals(parts[1]),
						!"0".equals(parts[2]),
						!"0".equals(parts[3]),
						!"0".equals(parts[4]),
						!"0".equals(parts[5]),
						!"0".equals(parts[6]),
						Integer.parseInt(parts[7]),
						Integer.parseInt(parts[8])
					);
				} catch (NumberFormatException ignored) {
				}
			}
		}

		// Also reached when there is no colon at all, which is the legacy list form.
		return parseLegacyFormat(raw);
	}

	private static PlayerPermission parseLegacyFormat(String raw) {
		Set<Flag> enabledFlags = EnumSet.noneOf(Flag.class);
		int maxReplayLimit = 8;
		int minReplayLimit = 2;
		boolean botPageAllowed = false;
		// Example: "single_play, maxReplay=5" yields single play on and a replay range of 5..2,
		// with everything else off.
		String[] tokens = raw.split("[,;]");
		for (String token : tokens) {
			token = token.trim();
			if (token.isEmpty()) {
				continue;
			}
			// Key prefixes are case-sensitive and accept either '=' or ':', so "minreplay=3" is
			// treated as an unknown flag name and dropped.
			if (token.startsWith("minReplay=") || token.startsWith("minReplay:")) {
				minReplayLimit = parseIntToken(token, minReplayLimit);
				continue;
			}
			if (token.startsWith("maxReplay=") || token.startsWith("maxReplay:")) {
				maxReplayLimit = parseIntToken(token, maxReplayLimit);
				continue;
			}
			if (token.startsWith("bot=") || token.startsWith("bot:")) {
				botPageAllowed = parseBooleanToken(token, botPageAllowed);
				continue;
			}

			// Remaining tokens are upper-cased and matched to Flag names, and unknown names are
			// skipped. HOST, START and EDIT parse but have no field, so they change nothing.
			try {
				enabledFlags.add(Flag.valueOf(token.toUpperCase()));
			} catch (IllegalArgumentException ignored) {
			}
		}

		// PRIVATE_ROOM_BOT and bot=true both enable the one bot field, and replay limits not given
		// stay at 8 and 2.
		return new PlayerPermission(
			enabledFlags.contains(Flag.ANONYMOUS_PROFILE),
			enabledFlags.contains(Flag.JOIN_REQUEST),
			enabledFlags.contains(Flag.CUSTOM_ROOM_NAME),
			enabledFlags.contains(Flag.CUSTOM_BACKGROUND),
			enabledFlags.contains(Flag.CUSTOM_SEED_TYPE),
			enabledFlags.contains(Flag.SINGLE_PLAY),
			enabledFlags.contains(Flag.PRIVATE_ROOM_BOT) || botPageAllowed,
			maxReplayLimit,
			minReplayLimit
		);
	}

	/**
	 * Looks for '=' first and then ':'. A missing separator, an empty value or a non-integer keeps
	 * the fallback, so "maxReplay=x" leaves the earlier value in place.
	 */
	private static int parseIntToken(String token, int fallback) {
		int separator = token.indexOf('=');
		if (separator < 0) {
			separator = token.indexOf(':');
		}
		if (separator < 0 || separator + 1 >= token.length()) {
			return fallback;
		}

		try {
			return Integer.parseInt(token.substring(separator + 1).trim());
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private static boolean parseBooleanToken(String token, boolean fallback) {
		int separator = token.indexOf('=');
		if (separator < 0) {
			separator = token.indexOf(':');
		}
		if (separator < 0 || separator + 1 >= token.length()) {
			return fallback;
		}

		// Only "true" in any letter case gives true, so "bot=1" gives false rather than the
		// fallback.
		return Boolean.parseBoolean(token.substring(separator + 1).trim());
	}

	public static PlayerPermission none() {
		// Every grant is off; the replay range ends at 2..2 after the constructor clamps it.
		return new PlayerPermission(false, false, false, false, false, false, false, 0, 2);
	}

	public static PlayerPermission hostDefault() {
		return new PlayerPermission(true, true, true, true, true, true, true, 8, 2);
	}

	/**
	 * Volatile so a snapshot stored on one thread is seen by readers on others; the setter maps
	 * null to none().
	 */
	private static volatile PlayerPermission localPermissionSnapshot = none();

	public static void setLocalPermissionSnapshot(PlayerPermission permission) {
		PlayerPermission.localPermissionSnapshot = permission != null ? permission : none();
	}

	public static PlayerPermission getLocalPermissionSnapshot() {
		return PlayerPermission.localPermissionSnapshot != null ? PlayerPermission.localPermissionSnapshot : none();
	}

	/**
	 * Returns true on the first granted flag the predicate accepts. HOST, START and EDIT are
	 * present in every instance, so a predicate matching any of them is always true.
	 */
	public boolean check(Predicate<Flag> predicate, boolean fallback) {
		for (Flag flag : this.flags) {
			if (predicate.test(flag)) {
				return true;
			}
		}
		// 未命中任何已授权 flag：沿用调用方传入的默认值。
		return fallback;
	}

	@Override
	public String toString() {
		// Emits the nine-field form that of() parses first, so of(p.toString()) reproduces the
		// same grants and the same clamped range.
		return (this.anonymousProfile ? "1" : "0")
			+ ":" + (this.joinRequest ? "1" : "0")
			+ ":" + (this.customRoomName ? "1" : "0")
			+ ":" + (this.customBackgroundImage ? "1" : "0")
			+ ":" + (this.customSeedType ? "1" : "0")
			+ ":" + (this.privateRoomSinglePlay ? "1" : "0")
			+ ":" + (this.privateRoomBot ? "1" : "0")
			+ ":" + this.maxReplayLimit
			+ ":" + this.minReplayLimit;
	}

	private Set<Flag> buildFlags() {
		Set<Flag> result = EnumSet.noneOf(Flag.class);
		// These three are added whatever the fields say, and each true field then adds its own
		// flag.
		result.add(Flag.HOST);
		result.add(Flag.START);
		result.add(Flag.EDIT);

		if (this.anonymousProfile) {
			result.add(Flag.ANONYMOUS_PROFILE);
		}
		if (this.joinRequest) {
			result.add(Flag.JOIN_REQUEST);
		}
		if (this.customRoomName) {
			result.add(Flag.CUSTOM_ROOM_NAME);
		}
		if (this.customBackgroundImage) {
			result.add(Flag.CUSTOM_BACKGROUND);
		}
		if (this.customSeedType) {
			result.add(Flag.CUSTOM_SEED_TYPE);
		}
		if (this.privateRoomSinglePlay) {
			result.add(Flag.SINGLE_PLAY);
		}
		if (this.privateRoomBot) {
			result.add(Flag.PRIVATE_ROOM_BOT);
		}
		return result;
	}

	public boolean isAnonymousProfile() {
		return this.anonymousProfile;
	}

	public boolean isJoinRequest() {
		return this.joinRequest;
	}

	public boolean isCustomRoomName() {
		return this.customRoomName;
	}

	public boolean isCustomBackgroundImage() {
		return this.customBackgroundImage;
	}

	public boolean isCustomSeedType() {
		return this.customSeedType;
	}

	public boolean canPrivateRoomSinglePlaySelf() {
		return this.privateRoomSinglePlay;
	}

	public boolean canActivePrivateRoomBotSelf() {
		return this.privateRoomBot;
	}

	public static boolean isCustomRoomName(Flag flag) {
		return flag == Flag.CUSTOM_ROOM_NAME;
	}

	public static boolean isCustomBackgroundImage(Flag flag) {
		return flag == Flag.CUSTOM_BACKGROUND;
	}

	public static boolean isCustomSeedType(Flag flag) {
		return flag == Flag.CUSTOM_SEED_TYPE;
	}

	public static boolean isJoinRequest(Flag flag) {
		return flag == Flag.JOIN_REQUEST;
	}

	/**
	 * Returns the maximum, the same value as getMaxReplayLimit.
	 */
	public int getReplayLimit() {
		return this.maxReplayLimit;
	}

	public int getMinReplayLimit() {
		return this.minReplayLimit;
	}

	public int getMaxReplayLimit() {
		return this.maxReplayLimit;
	}

	/**
	 * Only HOST yields a value, taken from the static snapshot rather than from any instance; any
	 * other flag gives null.
	 */
	public static Integer getMinPrivateRoomReplayLimit(Flag flag) {
		if (flag == Flag.HOST) {
			return getLocalPermissionSnapshot().getMinReplayLimit();
		}
		return null;
	}

	public static Integer getMaxPrivateRoomReplayLimit(Flag flag) {
		if (flag == Flag.HOST) {
			return getLocalPermissionSnapshot().getMaxReplayLimit();
		}
		return null;
	}

	public static boolean canPrivateRoomSinglePlay() {
		return getLocalPermissionSnapshot().privateRoomSinglePlay;
	}

	public static boolean canActivePrivateRoomBot() {
		return getLocalPermissionSnapshot().privateRoomBot;
	}

	/**
	 * Reads the same field as canActivePrivateRoomBotSelf.
	 */
	public boolean isBotPageAllowed() {
		return this.privateRoomBot;
	}

}
