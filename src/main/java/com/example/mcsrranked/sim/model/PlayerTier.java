/*
 * Maps an Elo score or a stored id to a rank tier and draws it. Each constant carries an inclusive
 * score range, a family name and a sub-tier from 1 to 3, or 0 for UNRATED and NETHERITE. fromScore
 * walks the constants in declared order, and fromId matches the id after rewriting older family
 * prefixes. Display text joins the family and a Roman numeral, and the render methods draw that
 * text or a badge texture keyed by the lower-cased constant name.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.ResourceUtils;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public enum PlayerTier {

	/**
	 * Its -1..-1 range is never matched; fromScore skips it and returns it only for null or
	 * negative scores.
	 */
	UNRATED("unrated", "???", -1, -1, 0),

    /**
     * Ranges run from 0 upward without gaps or overlaps (399/400 through 1999/2000), so every
     * non-negative score falls in exactly one tier.
     */
    COAL_1("coal_1", "Coal", 0, 399, 1),
    COAL_2("coal_2", "Coal", 400, 499, 2),
    COAL_3("coal_3", "Coal", 500, 599, 3),

    IRON_1("iron_1", "Iron", 600, 699, 1),
    IRON_2("iron_2", "Iron", 700, 799, 2),
    IRON_3("iron_3", "Iron", 800, 899, 3),

	GOLD_1("gold_1", "Gold", 900, 999, 1),
	GOLD_2("gold_2", "Gold", 1000, 1099, 2),
	GOLD_3("gold_3", "Gold", 1100, 1199, 3),

	EMERALD_1("emerald_1", "Emerald", 1200, 1299, 1),
	EMERALD_2("emerald_2", "Emerald", 1300, 1399, 2),
	EMERALD_3("emerald_3", "Emerald", 1400, 1499, 3),

	DIAMOND_1("diamond_1", "Diamond", 1500, 1649, 1),
	DIAMOND_2("diamond_2", "Diamond", 1650, 1799, 2),
	DIAMOND_3("diamond_3", "Diamond", 1800, 1999, 3),

	NETHERITE("netherite", "Netherite", 2000, Integer.MAX_VALUE, 0);

	private final String id;
	private final String rankFamily;
	private final int minElo;
	private final int maxElo;
	private final int subTier;

	PlayerTier(String id, String rankFamily, int minElo, int maxElo, int subTier) {
		this.id = id;
		this.rankFamily = rankFamily;
		this.minElo = minElo;
		this.maxElo = maxElo;
		this.subTier = subTier;
	}

	public String getId() {
		return id;
	}

	/**
	 * Built from the constant name, not from the id field.
	 */
	public String getTextureKey() {
		return this.name().toLowerCase(Locale.ROOT);
	}

	public String getRankFamily() {
		return rankFamily;
	}

	public int getMinElo() {
		return minElo;
	}

	public int getSubTier() {
		return subTier;
	}

	/**
	 * Repeats 'I' subTier times, so 3 gives "III" and 0 gives an empty string.
	 */
	public String getTierRoman() {
		if (subTier <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < subTier; i++) {
			sb.append('I');
		}
		return sb.toString();
	}

	/**
	 * For example, DIAMOND_2 gives "Diamond II"; NETHERITE and UNRATED are named directly because
	 * they have no numeral.
	 */
	public String getDisplayName() {
		if (this == NETHERITE) {
			return "Netherite";
		}
		if (this == UNRATED) {
			return "Unrated";
		}
		String roman = getTierRoman();
		return roman.isEmpty() ? rankFamily : rankFamily + " " + roman;
	}

	public String getTierName() {
		return rankFamily;
	}

	public class_2561 getText() {
		return new class_2585(getDisplayName()).method_27692(getFormatting());
	}

	public class_124 getFormatting() {
		switch (this) {
			// UNRATED shares the coal formatting.
			case UNRATED:
			case COAL_1:
			case COAL_2:
			case COAL_3:
				return class_124.field_1080;
			case IRON_1:
			case IRON_2:
			case IRON_3:
				return class_124.field_1068;
			case GOLD_1:
			case GOLD_2:
			case GOLD_3:
				return class_124.field_1065;
			case EMERALD_1:
			case EMERALD_2:
			case EMERALD_3:
				return class_124.field_1060;
			case DIAMOND_1:
			case DIAMOND_2:
			case DIAMOND_3:
				return class_124.field_1075;
			case NETHERITE:
				return class_124.field_1064;
		}
		return class_124.field_1080;
	}

	/**
	 * NETHERITE gets its own bracket formatting, and every other tier shares one.
	 */
	public class_124 getBracketFormatting() {
		if (this == NETHERITE) {
			return class_124.field_1063;
		}
		return class_124.field_1068;
	}

	/**
	 * Matching is done after lower-casing with Locale.ROOT, so "BRONZE_3" becomes "coal_3" and
	 * gives COAL_3. Null or an unknown id gives GOLD_2, not UNRATED.
	 */
	public static PlayerTier fromId(String id) {
		if (id == null) {
			return GOLD_2;
		}
		String lower = id.toLowerCase(Locale.ROOT);
		lower = normalizeLegacyId(lower);
		for (PlayerTier tier : values()) {
			if (tier.id.equals(lower)) {
				return tier;
			}
		}
		return GOLD_2;
	}

	/**
	 * Only the prefix is rewritten and the suffix is kept as given, so "silver_9" becomes
	 * "iron_9", matches nothing, and fromId returns GOLD_2.
	 */
	private static String normalizeLegacyId(String id) {
		if (id.startsWith("bronze_")) {
			return "coal_" + id.substring("bronze_".length());
		}
		if (id.startsWith("silver_")) {
			return "iron_" + id.substring("silver_".length());
		}
		if (id.startsWith("platinum_")) {
			return "emerald_" + id.substring("platinum_".length());
		}
		return id;
	}

	public void renderFullText(class_4587 matrices, int x, int y) {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}
		client.field_1772.method_27528(matrices, getText(), (float)x, (float)y, 0xFFFFFF);
	}

	/**
	 * Draws nothing when there is no client instance or the texture resource does not exist, and
	 * blending is turned on only around the single draw call.
	 */
	public void renderBadge(class_4587 matrices, int x, int y, int width, int height) {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}
		class_2960 tex = GuiIdentifiers.rank(this.getTextureKey());
		if (!ResourceUtils.hasResource(tex)) {
			return;
		}
		client.method_1531().method_22813(tex);
		RenderSystem.enableBlend();
		class_332.method_25293(matrices, x, y, width, height, 0.0f, 0.0f, 16, 16, 16, 16);
		RenderSystem.disableBlend();
	}

	/**
	 * For example, 1649 gives DIAMOND_1, 1650 gives DIAMOND_2, and any score of 2000 or more gives
	 * NETHERITE.
	 */
	public static PlayerTier fromScore(Integer score) {
		if (score == null || score < 0) {
			return UNRATED;
		}
		for (PlayerTier tier : values()) {
			if (tier == UNRATED) {
				continue;
			}
			if (score >= tier.minElo && score <= tier.maxElo) {
				return tier;
			}
		}
		return UNRATED;
	}

}
