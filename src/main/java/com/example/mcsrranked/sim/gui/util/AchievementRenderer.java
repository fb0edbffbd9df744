/*
 * Draws 32-pixel achievement icons and builds their tooltip text. An icon always gets the shared
 * frame if that resource exists. It then uses a dedicated texture when the achievement has one,
 * and otherwise falls back to a 16-pixel sprite from the GUI atlas. Titles and descriptions come
 * from translation keys, with pattern-based and generic fallbacks for ids that have no direct
 * translation.
 */
package com.example.mcsrranked.sim.gui.util;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.ResourceUtils;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class AchievementRenderer {
	public static final int ICON_SIZE = 32;
	/**
	 * Inset size for dedicated textures, drawn at an offset of (32 - 24) / 2 = 4 so they sit
	 * centred in the frame.
	 */
	private static final int INNER = 24;
	
	private static final Pattern SEASON = Pattern.compile("^season_(\\d+)$");
	private static final Pattern PLAYOFFS = Pattern.compile("^playoffs_(\\d+)$");
	
	private AchievementRenderer() {
	}
	
	public static void renderIcon(class_4587 ms, int x, int y, String achievementId, boolean unlocked) {
		class_310 client = class_310.method_1551();
		// A null id draws nothing, not even the frame.
		if (client == null || achievementId == null) {
			return;
		}
		if ("empty".equals(achievementId)) {
			renderFrame(ms, x, y);
			return;
		}
		class_2960 tex = GuiIdentifiers.achievement(achievementId);
		if (ResourceUtils.hasResource(tex)) {
			renderFrame(ms, x, y);
			client.method_1531().method_22813(tex);
			RenderSystem.enableBlend();
			// Locked icons are tinted to 35% brightness; the colour is reset to white afterwards
			// so later draws are not dimmed.
			if (!unlocked) {
				RenderSystem.color4f(0.35F, 0.35F, 0.35F, 1.0F);
			}
			class_332.method_25293(ms, x + 4, y + 4, INNER, INNER, 0, 0, INNER, INNER, INNER, INNER);
			RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
			RenderSystem.disableBlend();
			return;
		}
		renderFrame(ms, x, y);
		float[] uv = atlasUv(achievementId);
		RenderSystem.pushMatrix();
		RenderSystem.enableBlend();
		if (!unlocked) {
			RenderSystem.color4f(0.35F, 0.35F, 0.35F, 1.0F);
		}
		// Atlas sprites are 16 pixels, offset by (32 - 16) / 2 = 8 to centre them in the frame.
		TextureUtils.drawGuiAtlas(ms, x + 8, y + 8, 16, uv[0], uv[1]);
		RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
		RenderSystem.popMatrix();
	}
	
	private static void renderFrame(class_4587 ms, int x, int y) {
		if (!ResourceUtils.hasResource(GuiIdentifiers.ACHIEVEMENT_FRAME)) {
			return;
		}
		class_310 client = class_310.method_1551();
		client.method_1531().method_22813(GuiIdentifiers.ACHIEVEMENT_FRAME);
		RenderSystem.enableBlend();
		class_332.method_25293(ms, x, y, ICON_SIZE, ICON_SIZE, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
		RenderSystem.disableBlend();
	}
	
	/**
	 * Returns the atlas coordinates of the sprite for an id. Any id not listed, including season
	 * and playoff ids, gets the sprite at (0, 48).
	 */
	private static float[] atlasUv(String id) {
		switch (id) {
			case "wins":
				return new float[] {32, 32};
			case "played_matches":
				return new float[] {48, 32};
			case "best_time":
				return new float[] {64, 32};
			case "highest_win_streak":
				return new float[] {80, 32};
			case "weekly_race_1":
				return new float[] {96, 32};
			case "weekly_race_2":
				return new float[] {112, 32};
			case "playtime":
				return new float[] {32, 48};
			case "admin":
				return new float[] {48, 48};
			default:
				return new float[] {0, 48};
		}
	}
	
	/**
	 * "empty" gets a single description line. Any other id gets its title with field_1054
	 * formatting on a copy, then a blank line, then its description.
	 */
	public static List<class_2561> getTooltips(String achievementId) {
		if ("empty".equals(achievementId)) {
			return Arrays.asList(new class_2588("projectelo.text.empty_achievement_place.description"));
		}
		List<class_2561> lines = new ArrayList<>();
		lines.add(resolveTitle(achievementId).method_27662().method_27692(class_124.field_1054));
		lines.add(class_2585.field_24366);
		lines.add(resolveDescription(achievementId));
		return lines;
	}
	
	/**
	 * The checks run in order: a direct translation, then season_N, then playoffs_N, then
	 * ranked_live, then a generic played_matches title. For example, playoffs_5 is not 1, 2 or 3,
	 * so it uses the playoffs_16 key with "5" as the argument.
	 */
	public static class_2561 resolveTitle(String id) {
		String direct = "projectelo.achievement." + id;
		if (hasTranslation(direct)) {
			return new class_2588(direct);
		}
		Matcher season = SEASON.matcher(id);
		if (season.matches()) {
			// The season number goes in as the first argument, with a fixed "1" as the second.
			return new class_2588("projectelo.achievement.season_top", season.group(1), "1");
		}
		Matcher playoffs = PLAYOFFS.matcher(id);
		if (playoffs.matches()) {
			int place = Integer.parseInt(playoffs.group(1));
			String key = place == 1 ? "playoffs_1" : place == 2 ? "playoffs_2" : place == 3 ? "playoffs_3" : "playoffs_16";
			return new class_2588("projectelo.achievement." + key, playoffs.group(1));
		}
		if ("ranked_live".equals(id)) {
			return new class_2588("projectelo.achievement.live_1", "1");
		}
		return new class_2588("projectelo.achievement.played_matches");
	}
	
	private static class_2561 resolveDescription(String id) {
		String key = "projectelo.achievement." + id + ".description";
		if (hasTranslation(key)) {
			// The description is formatted with 0 as its argument, both when the key exists and in
			// the fallback.
			return new class_2588(key, 0);
		}
		return new class_2588("projectelo.achievement.played_matches.description", 0);
	}
	
	/**
	 * A key counts as translated when resolving it yields text other than the key itself.
	 */
	private static boolean hasTranslation(String key) {
		String resolved = new class_2588(key).getString();
		return !resolved.equals(key);
	}
	
	public static boolean isMouseOver(int x, int y, int mouseX, int mouseY) {
		// The hit box is half-open: x through x + 31 counts as over, and x + 32 does not.
		return mouseX >= x && mouseX < x + ICON_SIZE && mouseY >= y && mouseY < y + ICON_SIZE;
	}
}
