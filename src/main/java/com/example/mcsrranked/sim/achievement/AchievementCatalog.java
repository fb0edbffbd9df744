/*
 * Builds a fixed list of locked achievement templates for season, playoff, weekly, live, per-level
 * progress and one-time ids, each with value and last field zero. It also compares achievements
 * against that list by a key made of id, level and data. buildEditTemplates makes a new list on
 * every call, and unmodifiableCatalog wraps one of those fresh lists. isOnetime reads the same id
 * list that supplies the level-0 rows.
 */
package com.example.mcsrranked.sim.achievement;

import com.example.mcsrranked.sim.model.PlayerAchievement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Locked achievement templates offered in the editor, one row per achievement id, level and data.
 */
public final class AchievementCatalog {
	/**
	 * Each id here becomes one level-0 template, and isOnetime checks this same list, so adding an
	 * id affects both.
	 */
	private static final List<String> ONETIME_IDS = Arrays.asList(
			"summonWither", "highLevel", "armorless",
			"classicRun", "overtake", "foodless",
			"ironHoe", "ironPickless", "netherite",
			"oneshot", "egapHolder");

	private AchievementCatalog() {
	}

	/**
	 * Order is season rows, playoffs, weekly, live, then levels 1 to 12 with five progress ids per
	 * level, then one-time ids: 7+2+3+3+60+11 = 86 rows.
	 */
	public static List<PlayerAchievement> buildEditTemplates() {
		List<PlayerAchievement> catalog = new ArrayList<>();
		addSeasonTemplates(catalog);
		addPlayoffsTemplates(catalog);
		addWeeklyTemplates(catalog);
		catalog.add(locked("liveResult", 1, new String[] { "2024" }, null));
		catalog.add(locked("openLive", 1, new String[] { "2024" }, null));
		catalog.add(locked("openLive", 2, new String[] { "2025" }, null));
		for (int level = 1; level <= 12; level++) {
			catalog.add(locked("bestTime", level, new String[0], null));
			catalog.add(locked("highestWinStreak", level, new String[0], 10L));
			// Only playedMatches scales its goal with level, e.g. level 3 gets 300.
			catalog.add(locked("playedMatches", level, new String[0], 100L * level));
			catalog.add(locked("wins", level, new String[0], 100L));
			catalog.add(locked("playtime", level, new String[0], null));
		}
		for (String id : ONETIME_IDS) {
			catalog.add(locked(id, 0, new String[0], null));
		}
		return catalog;
	}

	private static void addSeasonTemplates(List<PlayerAchievement> catalog) {
		catalog.add(locked("seasonResult", 6, new String[] { "6", "8" }, null));
		catalog.add(locked("seasonResult", 7, new String[] { "7", "12" }, null));
		for (int level = 1; level <= 5; level++) {
			// Levels 1 to 5 all use season "7" with the level as the second value, e.g. level 3
			// gives {"7","3"}.
			catalog.add(locked("seasonResult", level, new String[] { "7", String.valueOf(level) }, null));
		}
	}

	private static void addPlayoffsTemplates(List<PlayerAchievement> catalog) {
		catalog.add(locked("playoffsResult", 1, new String[] { "7" }, null));
		catalog.add(locked("playoffsResult", 2, new String[] { "6" }, null));
	}

	private static void addWeeklyTemplates(List<PlayerAchievement> catalog) {
		for (int level = 1; level <= 3; level++) {
			catalog.add(locked("weeklyRace", level, new String[] { String.valueOf(level) }, null));
		}
	}

	/**
	 * Level is passed after data in the constructor call, not next to id.
	 */
	private static PlayerAchievement locked(String id, int level, String[] data, Long goal) {
		return new PlayerAchievement(id, 0, data, level, goal, 0L);
	}

	public static String achievementKey(PlayerAchievement a) {
		if (a == null) {
			return "";
		}
		// For example, seasonResult level 3 with data {"7","3"} gives "seasonResult\t3\t7|3".
		return a.getID() + "\t" + a.getLevel() + "\t" + String.join("|", a.getData());
	}

	/**
	 * Returns the first index in {@code catalog} that matches {@code target} by edit key, or -1.
	 */
	public static int indexInCatalog(List<PlayerAchievement> catalog, PlayerAchievement target) {
		if (catalog == null || target == null) {
			return -1;
		}
		String key = achievementKey(target);
		for (int i = 0; i < catalog.size(); i++) {
			// A null element yields "", which cannot equal a non-null target's key because those
			// always contain two tabs.
			if (achievementKey(catalog.get(i)).equals(key)) {
				return i;
			}
		}
		return -1;
	}

	public static List<PlayerAchievement> unmodifiableCatalog() {
		return Collections.unmodifiableList(buildEditTemplates());
	}

	public static boolean isOnetime(String id) {
		return id != null && ONETIME_IDS.contains(id);
	}
}
