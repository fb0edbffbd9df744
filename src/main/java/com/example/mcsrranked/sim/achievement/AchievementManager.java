/*
 * Maps achievement ids to workers that draw a 32-pixel icon, hit-test it and build tooltip lines.
 * The static block fills WORKERS through the register overloads and the progress-level and
 * one-time helpers, and every one of them wraps its lambdas through worker(). getWorker looks an
 * achievement up by id and returns EMPTY for null or unregistered ids. Each wrapped worker runs
 * the achievement through AchievementValidation.sanitize before use. When a failure is caught, it
 * draws the EMPTY badge or a short tooltip instead. All texture drawing goes through bind, which
 * skips textures not found among resources.
 */
package com.example.mcsrranked.sim.achievement;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.ResourceUtils;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.model.PlayerAchievement;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

public final class AchievementManager {
	/**
	 * Used for null or unknown ids, under the "empty" key, and as the icon fallback inside
	 * worker().
	 */
	public static final AchievementWorker EMPTY = new AchievementWorker() {
		@Override
		public void renderIcon(class_4587 matrices, int x, int y, PlayerAchievement achievement) {
			PlayerTier.fromScore(null).renderBadge(matrices, x, y, 32, 32);
		}

		@Override
		public boolean isMouseOver(int x, int y, int mouseX, int mouseY, float scale) {
			// The box is 32 scaled pixels, inclusive at x and y and exclusive at the far edge;
			// e.g. x=10 at scale 1.5 covers 10 up to but not including 58.
			return mouseX >= x && mouseX < x + 32.0F * scale && mouseY >= y && mouseY < y + 32.0F * scale;
		}

		@Override
		public List<class_2561> getTooltips(PlayerAchievement achievement) {
			return Lists.newArrayList(new class_2561[] { new class_2588("projectelo.text.empty_achievement_place.description") });
		}
	};

	/**
	 * Keys start at 1: season level 3 maps to frame 10, and weekly level 4 maps to 0. Levels not
	 * in a map fall back to 0 through getOrDefault, and renderFrame draws frame 0 as the one-time
	 * base.
	 */
	private static final Map<Integer, Integer> SEASON_FRAME = frameMap(12, 11, 10, 8, 6, 4, 2);
	private static final Map<Integer, Integer> WEEKLY_FRAME = frameMap(12, 11, 9, 0);
	private static final Map<String, AchievementWorker> WORKERS = new HashMap<>();

	static {
		// data[0] is shown as "S<value>" at the top left, and data[1] as "#<value>" right-aligned
		// 9 pixels above the bottom edge. Missing entries show "?".
		register("seasonResult", (achievement, matrices, x, y) -> {
			renderFrame(matrices, x, y, SEASON_FRAME.getOrDefault(achievement.getLevel(), 0));
			drawBound32(matrices, x, y, GuiIdentifiers.achievement("season_" + achievement.getLevel()));
			class_327 textRenderer = class_310.method_1551().field_1772;
			String rank = "#" + AchievementValidation.dataAt(achievement, 1, "?");
			RenderUtils.drawTextWithOutline(textRenderer, matrices, new class_2585(rank),
					x + 32 - textRenderer.method_1727(rank), y + 32 - 9, 0xFFFFFF);
			RenderUtils.drawTextWithOutline(textRenderer, matrices, new class_2585("S" + AchievementValidation.dataAt(achievement, 0, "?")), x, y, 0xFFFFFF);
		}, achievement -> new class_2588("projectelo.achievement.season_top",
				AchievementValidation.dataAt(achievement, 0, "?"), AchievementValidation.dataAt(achievement, 1, "?")));

		register("playoffsResult", (achievement, matrices, x, y) -> {
			renderFrame(matrices, x, y, 0);
			int level = achievement.getLevel();
			// Levels below 4 fill the whole 32 pixels. Level 4 and up draw at 24 pixels inset by 4
			// (4+24+4 = 32), scaled from the 16×16 texture.
			int size = level < 4 ? 32 : 24;
			int off = size == 24 ? 4 : 0;
			if (bind(GuiIdentifiers.achievement("playoffs_" + level))) {
				class_332.method_25293(matrices, x + off, y + off, size, size, 0, 0, 16, 16, 16, 16);
			}
			RenderUtils.drawTextWithOutline(class_310.method_1551().field_1772, matrices, new class_2585("S" + AchievementValidation.dataAt(achievement, 0, "?")), x, y, 0xFFFFFF);
		}, achievement -> new class_2588("projectelo.achievement.playoffs_" + achievement.getLevel(),
				AchievementValidation.dataAt(achievement, 0, "?")));

		register("weeklyRace", (achievement, matrices, x, y) -> {
			renderFrame(matrices, x, y, WEEKLY_FRAME.getOrDefault(achievement.getLevel(), 0));
			drawBound32(matrices, x, y, GuiIdentifiers.achievement("weekly_race_" + achievement.getLevel()));
			// The multiplier comes from data[0] and falls back to "1" when that entry is absent.
			String mult = "x" + AchievementValidation.dataAt(achievement, 0, "1");
			class_327 textRenderer = class_310.method_1551().field_1772;
			RenderUtils.drawTextWithOutline(textRenderer, matrices, new class_2585(mult), x + 32 - textRenderer.method_1727(mult), y + 32 - 9, 0xFFFFFF);
		}, achievement -> new class_2588("projectelo.achievement.weekly_race_" + achievement.getLevel(),
				AchievementValidation.dataAt(achievement, 0, "1")),
				achievement -> new class_2588("projectelo.achievement.weekly_race_" + achievement.getLevel() + ".description",
						AchievementValidation.dataAt(achievement, 0, "1")));

		register("liveResult", (achievement, matrices, x, y) -> {
			renderFrame(matrices, x, y, 0);
			int size = achievement.getLevel() < 4 ? 32 : 24;
			int off = size == 24 ? 4 : 0;
			if (bind(GuiIdentifiers.achievement("playoffs_" + achievement.getLevel()))) {
				class_332.method_25293(matrices, x + off, y + off, size, size, 0, 0, 16, 16, 16, 16);
			}
			if (bind(GuiIdentifiers.achievement("ranked_live"))) {
				// The whole 138×168 overlay texture is scaled into an 11×14 box near the lower
				// right of the icon.
				class_332.method_25293(matrices, x + 18, y + 16, 11, 14, 0, 0, 138, 168, 138, 168);
			}
			// Turns "2024" into "'24"; the fallback "????" is left as it is.
			String year = AchievementValidation.dataAt(achievement, 0, "????").replace("20", "'");
			RenderUtils.drawTextWithOutline(class_310.method_1551().field_1772, matrices, new class_2585(year), x, y, 0xFFFFFF);
		}, achievement -> new class_2588("projectelo.achievement.live_" + achievement.getLevel(),
				AchievementValidation.dataAt(achievement, 0, "????")));

		register("openLive", (achievement, matrices, x, y) -> {
			// Uses the achievement level directly as its frame, so level 2 draws base/2.
			renderFrame(matrices, x, y, achievement.getLevel());
			if (bind(GuiIdentifiers.achievement("ranked_live"))) {
				class_332.method_25293(matrices, x + 8, y + 6, 16, 20, 0, 0, 138, 168, 138, 168);
			}
			class_2561 year = new class_2585(AchievementValidation.dataAt(achievement, 0, "????").replace("20", "'"));
			class_327 textRenderer = class_310.method_1551().field_1772;
			// Right-aligned using a width measured on the text object, with its top 36-9 pixels
			// below y.
			RenderUtils.drawTextWithOutline(textRenderer, matrices, year, x + 32 - textRenderer.method_27525(year), y + 36 - 9, 0xFFFFFF);
		}, achievement -> new class_2588("projectelo.achievement.live_open_" + achievement.getLevel(),
				AchievementValidation.dataAt(achievement, 0, "????")));

		registerProgressLevelIcon("bestTime", "icon/level/best_time", "projectelo.achievement.best_time",
				value -> TimeFormatUtils.timeToStringFormat(value), class_2585.field_24366);
		registerProgressLevelIcon("highestWinStreak", "icon/level/win_streak", "projectelo.achievement.highest_win_streak",
				String::valueOf, new class_2585(" WS"));
		registerProgressLevelIcon("wins", "icon/level/wins_2", "projectelo.achievement.wins",
				String::valueOf, new class_2588("projectelo.text.profile.win"));

		register("playedMatches", (achievement, matrices, x, y) -> {
			renderFrame(matrices, x, y, achievement.getLevel());
			// Groups levels in threes: 1–3 give tier 1 and 10–12 give tier 4; e.g. level 7 gives
			// 6/3+1 = 3.
			int tier = (achievement.getLevel() - 1) / 3 + 1;
			drawBound32(matrices, x, y, GuiIdentifiers.achievement("icon/level/match_played_" + tier));
			drawLv(class_310.method_1551().field_1772, matrices, x, y, achievement.getLevel());
		}, achievement -> new class_2588("projectelo.achievement.played_matches").method_27693(" " + achievement.getLevel()),
				achievement -> new class_2588("projectelo.achievement.played_matches.description"),
				String::valueOf, new class_2588("projectelo.text.profile.matches"));

		register("playtime", (achievement, matrices, x, y) -> {
			renderFrame(matrices, x, y, achievement.getLevel());
			drawBound32(matrices, x, y, GuiIdentifiers.achievement("icon/level/playtime"));
			// For example, level 4 shows "20H+".
			String h = playtimeHour(achievement.getLevel()) + "H+";
			class_327 textRenderer = class_310.method_1551().field_1772;
			RenderUtils.drawTextWithOutline(textRenderer, matrices, new class_2585(h), x + 32 - textRenderer.method_1727(h), y + 30 - 9, 0xFFFFFF);
		}, achievement -> new class_2588("projectelo.achievement.playtime").method_27693(" " + achievement.getLevel()),
				achievement -> new class_2588("projectelo.achievement.playtime.description"),
				AchievementManager::playtimeProgress, class_2585.field_24366);

		registerOnetime("summonWither", "icon/onetime/summon_wither", "projectelo.achievement.summon_wither");
		registerOnetime("highLevel", "icon/onetime/60xp", "projectelo.achievement.60xp");
		// Passing true draws the cross overlay on top of the base icon.
		registerOnetime("armorless", "icon/onetime/armorless", "projectelo.achievement.armorless", true);
		registerOnetime("classicRun", "icon/onetime/bastionless", "projectelo.achievement.bastionless", true);
		registerOnetime("overtake", "icon/onetime/end_reset", "projectelo.achievement.end_reset");
		registerOnetime("foodless", "icon/onetime/foodless", "projectelo.achievement.foodless", true);
		registerOnetime("ironHoe", "icon/onetime/iron_hoe", "projectelo.achievement.iron_hoe");
		registerOnetime("ironPickless", "icon/onetime/iron_pickless", "projectelo.achievement.iron_pickless", true);
		registerOnetime("netherite", "icon/onetime/netherite", "projectelo.achievement.netherite");
		registerOnetime("oneshot", "icon/onetime/oneshot", "projectelo.achievement.oneshot");
		registerOnetime("egapHolder", "icon/onetime/uneaten_god_apple", "projectelo.achievement.uneaten_god_apple");
		WORKERS.put("empty", EMPTY);
	}

	private AchievementManager() {
	}

	/**
	 * An id without a registered worker gets EMPTY, the same result as a null achievement.
	 */
	public static AchievementWorker getWorker(PlayerAchievement achievement) {
		if (achievement == null) {
			return EMPTY;
		}
		AchievementWorker worker = WORKERS.get(achievement.getID());
		return worker != null ? worker : EMPTY;
	}

	private static void register(String id, IconRenderer icon, TitleSupplier title) {
		// Parts not supplied are passed as null; worker() checks description, progress and suffix
		// for null before it uses them.
		WORKERS.put(id, worker(icon, title, null, null, null));
	}

	private static void register(String id, IconRenderer icon, TitleSupplier title, DescriptionSupplier description) {
		WORKERS.put(id, worker(icon, title, description, null, null));
	}

	private static void register(String id, IconRenderer icon, TitleSupplier title, DescriptionSupplier description, ProgressFormatter progress, class_2561 progressSuffix) {
		WORKERS.put(id, worker(icon, title, description, progress, progressSuffix));
	}

	private static void registerProgressLevelIcon(String id, String texturePath, String titleKey, ProgressFormatter progress, class_2561 progressSuffix) {
		register(id, (achievement, matrices, x, y) -> {
			renderFrame(matrices, x, y, achievement.getLevel());
			drawBound32(matrices, x, y, GuiIdentifiers.achievement(texturePath));
			drawLv(class_310.method_1551().field_1772, matrices, x, y, achievement.getLevel());
		}, achievement -> new class_2588(titleKey).method_27693(" " + achievement.getLevel()),
				achievement -> new class_2588(titleKey + ".description"), progress, progressSuffix);
	}

	private static void registerOnetime(String id, String texturePath, String titleKey) {
		registerOnetime(id, texturePath, titleKey, false);
	}

	private static void registerOnetime(String id, String texturePath, String titleKey, boolean cross) {
		register(id, (achievement, matrices, x, y) -> {
			renderFrame(matrices, x, y, 0);
			drawBound32(matrices, x, y, GuiIdentifiers.achievement(texturePath));
			if (cross) {
				drawBound32(matrices, x, y, GuiIdentifiers.achievement("icon/onetime/cross_overlay"));
			}
		}, achievement -> new class_2588(titleKey),
				achievement -> new class_2588(titleKey + ".description"));
	}

	/**
	 * The returned worker captures these lambdas. Every call to it re-sanitizes its argument, so
	 * callers may pass raw or null-laden achievements.
	 */
	private static AchievementWorker worker(IconRenderer icon, TitleSupplier title, DescriptionSupplier description, ProgressFormatter progress, class_2561 progressSuffix) {
		return new AchievementWorker() {
			@Override
			public void renderIcon(class_4587 matrices, int x, int y, PlayerAchievement achievement) {
				PlayerAchievement safe = AchievementValidation.sanitize(achievement);
				try {
					// Any Throwable from the lambda, Errors included, is caught, and the EMPTY
					// badge is drawn at the same spot.
					icon.render(safe, matrices, x, y);
				} catch (Throwable ex) {
					AchievementManager.EMPTY.renderIcon(matrices, x, y, safe);
				}
			}

			@Override
			public boolean isMouseOver(int x, int y, int mouseX, int mouseY, float scale) {
				return mouseX >= x && mouseX < x + 32.0F * scale && mouseY >= y && mouseY < y + 32.0F * scale;
			}

			@Override
			public List<class_2561> getTooltips(PlayerAchievement achievement) {
				// Lines are built in this order: title, separator, optional description,
				// separator, achieve-time line, then an optional progress block.
				PlayerAchievement safe = AchievementValidation.sanitize(achievement);
				try {
					List<class_2561> list = new ArrayList<>();
					try {
						list.add(title.title(safe).method_27662().method_27692(class_124.field_1054));
					} catch (Throwable ex) {
						// If the title lambda fails, the raw id is shown with the same formatting.
						list.add(new class_2585(safe.getID()).method_27692(class_124.field_1054));
					}
					list.add(class_2585.field_24366);
					if (description != null) {
						try {
							class_2561 desc = description.description(safe);
							if (desc != null) {
								list.add(desc);
							}
						} catch (RuntimeException ignored) {
						}
					}
					list.add(class_2585.field_24366);
					list.add(new class_2588("projectelo.text.profile.achieve_time")
							.method_27693(": " + TimeFormatUtils.timeToDurationFormat(safe.getDate().getTime())));
					// For example, playedMatches at level 3 with value 250 and goal 300 gives
					// "250/300" plus the suffix under the next_level key. A null goal switches the
					// block to the max_level key and drops the "/goal" part.
					if (progress != null && safe.getValue() != null) {
						boolean isMaxLevel = safe.getGoal() == null;
						list.add(class_2585.field_24366);
						// Negative values and goals are clamped to 0 before formatting.
						String progressText = progress.format(Math.max(0L, safe.getValue()));
						if (!isMaxLevel && safe.getGoal() != null) {
							progressText += "/" + progress.format(Math.max(0L, safe.getGoal()));
						}
						class_5250 right = new class_2585(progressText);
						if (progressSuffix != null && !progressSuffix.getString().isEmpty()) {
							right.method_27693(" ").method_10852(progressSuffix.method_27662());
						}
						list.add(new class_2588("projectelo.tooltip." + (isMaxLevel ? "max_level" : "next_level"))
								.method_27693(": ").method_27692(isMaxLevel ? class_124.field_1060 : class_124.field_1054)
								.method_10852(right.method_27692(class_124.field_1075)));
					}
					return list;
				} catch (RuntimeException ex) {
					return Lists.newArrayList(new class_2561[] { new class_2585(safe.getID()).method_27692(class_124.field_1054),
							class_2585.field_24366, new class_2588("projectelo.text.profile.achieve_time")
							.method_27693(": " + TimeFormatUtils.timeToDurationFormat(safe.getDate().getTime())) });
				}
			}
		};
	}

	private static void renderFrame(class_4587 matrices, int x, int y, int level) {
		// Level 0 selects base/onetime; any other level selects base/<level>, e.g. base/5.
		String base = level == 0 ? "onetime" : String.valueOf(level);
		drawBound32(matrices, x, y, GuiIdentifiers.achievement("base/" + base));
	}

	private static boolean bind(class_2960 id) {
		// When the texture is missing, this returns false and callers skip the draw instead of
		// binding an absent id.
		if (!ResourceUtils.hasResource(id)) {
			return false;
		}
		class_310.method_1551().method_1531().method_22813(id);
		// Blending is turned on here and not turned off within this class.
		RenderSystem.enableBlend();
		return true;
	}

	private static void drawBound32(class_4587 matrices, int x, int y, class_2960 id) {
		if (bind(id)) {
			// Draws the whole 32×32 texture at 1:1 with its top-left corner at x,y.
			class_332.method_25293(matrices, x, y, 32, 32, 0, 0, 32, 32, 32, 32);
		}
	}

	private static void drawLv(class_327 textRenderer, class_4587 matrices, int x, int y, int level) {
		String lv = "Lv." + level;
		// Right-aligned to the icon edge, with the text top at y+21, the same spot as the playtime
		// label.
		RenderUtils.drawTextWithOutline(textRenderer, matrices, new class_2585(lv), x + 32 - textRenderer.method_1727(lv), y + 30 - 9, 0xFFFFFF);
	}

	/**
	 * Level 1, and any level outside 2–12, shows "1".
	 */
	private static String playtimeHour(int level) {
		switch (level) {
			case 2:
				return "5";
			case 3:
				return "10";
			case 4:
				return "20";
			case 5:
				return "50";
			case 6:
				return "100";
			case 7:
				return "200";
			case 8:
				return "500";
			case 9:
				return "1000";
			case 10:
				return "2000";
			case 11:
				return "5000";
			case 12:
				return "10000";
			default:
				return "1";
		}
	}

	private static String playtimeProgress(long value) {
		// Converts milliseconds to hours truncated to one decimal. For example, 7,380,000 ms is
		// 2.05 h, which gives floor(20.5)/10 = 2.0 and "2.0h". Anything under 0.1 h gives "0h".
		double hour = Math.floor(value / 3_600_000D * 10D) / 10D;
		return hour <= 0D ? "0h" : hour + "h";
	}

	/**
	 * Argument i becomes the value for key i+1, so the first argument belongs to level 1.
	 */
	private static Map<Integer, Integer> frameMap(int... levels) {
		Map<Integer, Integer> map = new HashMap<>();
		for (int i = 0; i < levels.length; i++) {
			map.put(i + 1, levels[i]);
		}
		return map;
	}

	/**
	 * These interfaces let the static block pass lambdas into the register overloads with distinct
	 * parameter types.
	 */
	private interface IconRenderer {
		void render(PlayerAchievement achievement, class_4587 matrices, int x, int y);
	}

	private interface TitleSupplier {
		class_2561 title(PlayerAchievement achievement);
	}

	private interface DescriptionSupplier {
		class_2561 description(PlayerAchievement achievement);
	}

	private interface ProgressFormatter {
		String format(long value);
	}
}
