/*
 * Checks and repairs player achievements for an editor. validateGrant returns a translation key
 * for the first problem it finds, or null when the input is acceptable. It checks the id first,
 * then the level against that id's allowed range, then the required data fields after trimming.
 * sanitize does not reject anything; it rebuilds the achievement with a clamped level, data padded
 * from catalog or built-in defaults, and a non-negative date in seconds. dataAt reads one trimmed
 * data entry and falls back when the entry is missing or blank.
 */
package com.example.mcsrranked.sim.achievement;

import com.example.mcsrranked.sim.model.PlayerAchievement;

import java.util.Arrays;
import java.util.List;

public final class AchievementValidation {
	private AchievementValidation() {
	}

	/**
	 * An out-of-range level is rejected, not corrected. For example, seasonResult at level 9
	 * clamps to 7, which differs from 9, so the level_1_7 key is returned.
	 */
	public static String validateGrant(String id, int level, String[] rawData) {
		if (id == null || id.isEmpty() || "empty".equals(id)) {
			return "mcsrranked_simulator.edit.achievement.error.invalid_type";
		}

		// liveResult always clamps to 1, so any other level fails here and gets the generic
		// level_invalid key.
		int clampedLevel = clampLevel(id, level);
		if (clampedLevel != level) {
			return levelError(id);
		}

		String[] data = trimData(rawData);
		// Ids without a case here need no data fields.
		switch (id) {
			case "seasonResult" -> {
				if (data.length < 2 || data[0].isEmpty() || data[1].isEmpty()) {
					return "mcsrranked_simulator.edit.achievement.error.data_season_result";
				}
			}
			case "playoffsResult" -> {
				if (data.length < 1 || data[0].isEmpty()) {
					return "mcsrranked_simulator.edit.achievement.error.data_playoffs";
				}
			}
			case "weeklyRace" -> {
				if (data.length < 1 || data[0].isEmpty()) {
					return "mcsrranked_simulator.edit.achievement.error.data_weekly_race";
				}
			}
			case "liveResult", "openLive" -> {
				if (data.length < 1 || data[0].isEmpty()) {
					return "mcsrranked_simulator.edit.achievement.error.data_year";
				}
			}
			default -> {
			}
		}

		return null;
	}

	/**
	 * Null and "empty" achievements are returned unchanged; all others come back as a new object.
	 */
	public static PlayerAchievement sanitize(PlayerAchievement achievement) {
		if (achievement == null || "empty".equals(achievement.getID())) {
			return achievement;
		}

		String id = achievement.getID();
		int level = clampLevel(id, achievement.getLevel());
		String[] data = mergeData(achievement.getData(), defaultDataFor(id, level), requiredDataLength(id));
		// The date's milliseconds are divided by 1000 and cast to int, and a negative result
		// (before the epoch) becomes 0.
		int dateSec = Math.max(0, (int) (achievement.getDate().getTime() / 1000L));
		return new PlayerAchievement(
			id,
			dateSec,
			data,
			level,
			achievement.getGoal(),
			achievement.getValue()
		);
	}

	public static String dataAt(PlayerAchievement achievement, int index, String fallback) {
		if (achievement == null) {
			return fallback;
		}

		return dataAt(achievement.getData(), index, fallback);
	}

	public static String dataAt(String[] data, int index, String fallback) {
		if (data == null || index < 0 || index >= data.length) {
			return fallback;
		}

		String value = data[index];
		// A null or whitespace-only entry yields the fallback, so callers never receive a blank
		// string.
		return value == null || value.trim().isEmpty() ? fallback : value.trim();
	}

	private static String[] trimData(String[] raw) {
		if (raw == null || raw.length == 0) {
			return new String[0];
		}

		String[] out = new String[raw.length];
		for (int i = 0; i < raw.length; i++) {
			out[i] = raw[i] == null ? "" : raw[i].trim();
		}

		return out;
	}

	/**
	 * Non-blank raw entries win, and blank ones take the default at the same index. For example,
	 * raw {"", "3"} with defaults {"7", "1"} and minLength 2 gives {"7", "3"}. Positions past the
	 * defaults are left as "".
	 */
	private static String[] mergeData(String[] raw, String[] defaults, int minLength) {
		int length = Math.max(minLength, Math.max(raw == null ? 0 : raw.length, defaults.length));
		String[] out = new String[length];

		for (int i = 0; i < length; i++) {
			String value = raw != null && i < raw.length && raw[i] != null ? raw[i].trim() : "";
			if (value.isEmpty() && i < defaults.length) {
				value = defaults[i];
			}
			out[i] = value;
		}

		return out;
	}

	private static int requiredDataLength(String id) {
		return switch (id) {
			case "seasonResult" -> 2;
			case "playoffsResult", "weeklyRace", "liveResult", "openLive" -> 1;
			default -> 0;
		};
	}

	/**
	 * A catalog template with the same id and level takes priority. Its data array is copied so
	 * later edits do not change the template.
	 */
	private static String[] defaultDataFor(String id, int level) {
		List<PlayerAchievement> catalog = AchievementCatalog.buildEditTemplates();
		for (PlayerAchievement template : catalog) {
			if (template.getID().equals(id) && template.getLevel() == level) {
				return Arrays.copyOf(template.getData(), template.getData().length);
			}
		}

		return switch (id) {
			case "seasonResult" -> new String[]{ "7", "1" };
			case "playoffsResult" -> new String[]{ "7" };
			// Level 0 or below still yields "1" because of the max with 1.
			case "weeklyRace" -> new String[]{ String.valueOf(Math.max(1, level)) };
			case "liveResult", "openLive" -> new String[]{ "2024" };
			default -> new String[0];
		};
	}

	private static int clampLevel(String id, int level) {
		return switch (id) {
			case "seasonResult" -> clamp(level, 1, 7);
			case "playoffsResult" -> clamp(level, 1, 2);
			case "weeklyRace" -> clamp(level, 1, 3);
			case "liveResult" -> 1;
			case "openLive" -> clamp(level, 1, 2);
			case "wins", "bestTime", "playedMatches", "highestWinStreak", "playtime" -> clamp(level, 1, 12);
			default -> {
				// One-time ids always take level 0, and other unlisted ids only have negative
				// levels raised to 0.
				if (AchievementCatalog.isOnetime(id)) {
					yield 0;
				}

				yield Math.max(0, level);
			}
		};
	}

	private static String levelError(String id) {
		return switch (id) {
			case "seasonResult" -> "mcsrranked_simulator.edit.achievement.error.level_1_7";
			case "playoffsResult" -> "mcsrranked_simulator.edit.achievement.error.level_1_2";
			case "weeklyRace" -> "mcsrranked_simulator.edit.achievement.error.level_1_3";
			case "openLive" -> "mcsrranked_simulator.edit.achievement.error.level_1_2";
			case "wins", "bestTime", "playedMatches", "highestWinStreak", "playtime" -> "mcsrranked_simulator.edit.achievement.error.level_1_12";
			default -> "mcsrranked_simulator.edit.achievement.error.level_invalid";
		};
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
