/*
 * Static helpers that draw and measure player labels: rank, Elo rating with tier badge, and
 * nickname with role or spectator icon and a mute tag. Most drawing methods return the pixel width
 * they used, so callers can place the next element right after. getEloTextWidth measures by
 * rendering off screen. Role icons are animated per player from the clock, with phase offsets
 * cached in ROLE_ANIMATE_OFFSET and keyed by the hash of each player's UUID.
 */
package com.example.mcsrranked.sim.gui.util;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.local.LeaderboardRankService;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.SimPlayerCountry;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

public final class BasePlayerRender {
	/**
	 * Maps a UUID hash to a phase between 0 and 5999. A concurrent map is used because
	 * computeIfAbsent may run from any thread that renders.
	 */
	private static final ConcurrentHashMap<Integer, Integer> ROLE_ANIMATE_OFFSET = new ConcurrentHashMap<>();
	
	private BasePlayerRender() {
	}
	
	public static class_5250 getTextFromEloRank(Integer eloRank) {
		// A missing rank or one of 0 or below gives empty text, which drawEloRank treats as
		// nothing to draw.
		if (eloRank == null || eloRank <= 0) {
			return new class_2585("");
		}
		class_5250 text = new class_2585("#" + eloRank);
		if (eloRank == 1) {
			text.method_27692(class_124.field_1054);
		} else if (eloRank == 2) {
			text.method_27692(class_124.field_1080);
		} else if (eloRank == 3) {
			text.method_27692(class_124.field_1065);
		} else if (eloRank <= 10) {
			text.method_27692(class_124.field_1075);
		} else if (eloRank <= 25) {
			text.method_27692(class_124.field_1060);
		} else if (eloRank <= 50) {
			text.method_27692(class_124.field_1078);
		} else {
			text.method_27692(class_124.field_1068);
		}
		return text;
	}
	
	public static void drawEloRank(class_4587 ms, float x, float y, Integer eloRank) {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return;
		}
		class_5250 text = getTextFromEloRank(eloRank);
		if (text.getString().isEmpty()) {
			return;
		}
		client.field_1772.method_27528(ms, text, x, y, 0xFFFFFF);
	}
	
	public static class_5250 getTextFromEloRate(Integer eloRate) {
		PlayerTier tier = PlayerTier.fromScore(eloRate);
		// A null rating shows as "???" but still takes the formatting of whatever tier fromScore
		// returns for null.
		return new class_2585(eloRate == null ? "???" : String.valueOf(eloRate)).method_27692(tier.getFormatting());
	}
	
	public static Integer resolveDisplayEloRank(OnlinePlayer player) {
		if (player == null) {
			return null;
		}
		int rank = LeaderboardRankService.resolveRankForPlayer(player);
		// A rank of 0 or below is reported as null here, unlike refreshDisplayEloRank, which
		// stores the raw value.
		return rank > 0 ? rank : null;
	}
	
	public static void refreshDisplayEloRank(OnlinePlayer player) {
		if (player == null) {
			return;
		}
		player.setEloRank(LeaderboardRankService.resolveRankForPlayer(player));
	}
	
	public static int renderEloValue(class_4587 ms, int x, int y, Integer eloRate) {
		class_2561 text = getTextFromEloRate(eloRate);
		class_310 client = class_310.method_1551();
		if (client == null) {
			return 0;
		}
		class_327 tr = client.field_1772;
		RankedTextRender.drawWithShadow(ms, text, x, y);
		return tr.method_27525(text);
	}
	
	public static int renderEloText(class_4587 ms, int x, int y, Integer eloRate) {
		return renderEloText(ms, x, y, eloRate, null, false);
	}
	
	public static int renderEloText(class_4587 ms, int x, int y, Integer eloRate, Integer eloRank) {
		return renderEloText(ms, x, y, eloRate, eloRank, false);
	}
	
	public static int renderEloRateOnly(class_4587 ms, int x, int y, Integer eloRate) {
		class_2561 text = getTextFromEloRate(eloRate);
		class_310 client = class_310.method_1551();
		if (client == null) {
			return 0;
		}
		client.field_1772.method_27528(ms, text, x, y, 0xFFFFFF);
		return client.field_1772.method_27525(text);
	}
	
	/**
	 * Draws each segment at x + width and then adds its width. The order is an 8x8 badge, a
	 * 10-pixel step, the tier text, an optional bracketed rating and an optional rank. The return
	 * value is the total width.
	 */
	public static int renderEloText(class_4587 ms, int x, int y, Integer eloRate, Integer eloRank, boolean colored) {
		PlayerTier tier = PlayerTier.fromScore(eloRate);
		class_310 client = class_310.method_1551();
		if (client == null) {
			return 0;
		}
		class_327 tr = client.field_1772;
		RenderSystem.enableBlend();
		tier.renderBadge(ms, x, y, 8, 8);
		// A gap of 10 leaves 2 pixels between the 8-pixel badge and the tier text.
		int width = 10;
		tier.renderFullText(ms, x + width, y);
		width += tr.method_27525(tier.getText());
		if (eloRate != null) {
			class_2561 leftBracket = new class_2585(" [").method_27692(tier.getBracketFormatting());
			tr.method_27528(ms, leftBracket, x + width, y, 0xFFFFFF);
			width += tr.method_27525(leftBracket);
			// When colored is true, the rating uses field_1065 formatting instead of the tier's
			// own formatting from renderEloRateOnly.
			if (colored) {
				class_2561 eloText = getTextFromEloRate(eloRate).method_27692(class_124.field_1065);
				tr.method_27528(ms, eloText, x + width, y, 0xFFFFFF);
				width += tr.method_27525(eloText);
			} else {
				width += renderEloRateOnly(ms, x + width, y, eloRate);
			}
			class_2561 rightBracket = new class_2585("]").method_27692(tier.getBracketFormatting());
			tr.method_27528(ms, rightBracket, x + width, y, 0xFFFFFF);
			width += tr.method_27525(rightBracket);
		}
		if (eloRank != null && eloRank > 0) {
			class_2561 rankText = new class_2585(" ").method_10852(getTextFromEloRank(eloRank));
			tr.method_27528(ms, rankText, x + width, y, 0xFFFFFF);
			width += tr.method_27525(rankText);
		}
		RenderSystem.disableBlend();
		return width;
	}
	
	public static void renderNickname(class_4587 ms, int x, int y, OnlinePlayer player) {
		renderNickname(ms, x, y, player, 0xFFFFFFFF, null, 0, 0);
	}
	
	public static void renderNickname(class_4587 ms, int x, int y, OnlinePlayer player, int color) {
		renderNickname(ms, x, y, player, color, null, 0, 0);
	}
	
	private static int renderNickname(class_4587 ms, int x, int y, OnlinePlayer player, int color, RankedScreen screen, int mouseX, int mouseY) {
		class_310 client = class_310.method_1551();
		if (client == null || player == null) {
			return 0;
		}
		int drawColor = color;
		int width = 0;
		// The tooltip hit box is the 8x8 icon at (x, y), and only a supplied screen can receive
		// the overlay.
		boolean mouseOverIcon = screen != null && mouseX >= x && mouseX < x + 8 && mouseY >= y && mouseY < y + 8;
		RenderSystem.pushMatrix();
		RenderSystem.enableBlend();
		RenderSystem.enableDepthTest();
		// The icon is drawn at half scale, so coordinates are doubled. A 16x16 tile from the
		// 128x128 sheet then appears as 8x8 at (x, y).
		RenderSystem.scalef(0.5F, 0.5F, 1.0F);
		client.method_1531().method_22813(GuiIdentifiers.ROLE_ICONS);
		if (player.isSpectator()) {
			class_332.method_25290(ms, x * 2, y * 2, 0, 48, 16, 16, 128, 128);
			// The spectator name colour keeps the caller's alpha but takes 0x00FFFF as its RGB.
			drawColor = mergeColor(drawColor, 0x00FFFF);
			width = 10;
			if (mouseOverIcon) {
				screen.addOverlay(new TooltipOverlay.Builder().setText(new class_2588("projectelo.tooltip.spectator_account")).build(screen));
			}
		} else {
			int roleType = player.getRoleType();
			if (roleType > 0) {
				int frame = roleAnimationFrame(player);
				// The sheet row is chosen from roleType: 1 uses row 32, 2 uses row 16, and 3 or
				// any higher value uses row 0. The column is the animation frame times 16.
				float texY = roleType == 1 ? 32 : roleType == 2 ? 16 : 0;
				class_332.method_25290(ms, x * 2, y * 2, frame * 16, texY, 16, 16, 128, 128);
				// A width of 10 reserves the 8-pixel icon plus a 2-pixel gap before the name.
				// Players with no icon start at x.
				width = 10;
				if (roleType == 3) {
					drawColor = mergeColor(drawColor, diamondNamePulseColor());
				}
				if (mouseOverIcon) {
					screen.addOverlay(new TooltipOverlay.Builder().setText(new class_2585(roleType == 1 ? "Stone Pickaxe (Special Tier)" : roleType == 2 ? "Iron Pickaxe (Special Tier)" : "Diamond Pickaxe (Special Tier)")).build(screen));
				}
			}
		}
		// The half scale is popped before the name is drawn, so the text renders at normal size.
		RenderSystem.disableDepthTest();
		RenderSystem.popMatrix();
		class_5250 text = new class_2585(player.getNickname());
		if (player.isMuted()) {
			text.method_27693(" ").method_10852(new class_2585("[M]").method_27692(class_124.field_1080));
		}
		client.field_1772.method_27517(ms, text, x + width, y, drawColor);
		// The returned width includes the icon space and the " [M]" suffix when it is present.
		return width + client.field_1772.method_27525(text);
	}
	
	public static boolean renderCountryFlag(String countryCode, class_4587 ms, int x, int y, int w, int h) {
		return SimPlayerCountry.renderCountryFlag(SimPlayerCountry.of(countryCode), ms, x, y, w, h, null, 0, 0);
	}
	
	public static void renderNickname(class_4587 ms, int x, int y, OnlinePlayer player, RankedScreen screen, int mouseX, int mouseY) {
		renderNickname(ms, x, y, player, 0xFFFFFFFF, screen, mouseX, mouseY);
	}
	
	public static int getNicknameWidth(OnlinePlayer player) {
		if (player == null) {
			return 0;
		}
		class_310 client = class_310.method_1551();
		if (client == null) {
			return 0;
		}
		int width = client.field_1772.method_1727(player.getNickname());
		// Adds the same 10-pixel icon allowance whenever the role is nonzero or the player is a
		// spectator.
		if (player.getRoleType() != 0 || player.isSpectator()) {
			width += 10;
		}
		if (player.isMuted()) {
			width += client.field_1772.method_1727(" [M]");
		}
		return width;
	}
	
	public static int getEloTextWidth(Integer eloRate) {
		return getEloTextWidth(eloRate, null);
	}
	
	public static int getEloTextWidth(Integer eloRate, Integer eloRank) {
		class_310 client = class_310.method_1551();
		if (client == null) {
			return 0;
		}
		// The text is rendered at (-100, -100) with a fresh matrix stack purely to obtain the
		// width renderEloText returns.
		return renderEloText(new class_4587(), -100, -100, eloRate, eloRank, false);
	}
	
	// Per-player phase offset; the icon animates in two short windows of each 6-second cycle.
	private static int roleAnimationFrame(OnlinePlayer player) {
		// The hash is widened to long before Math.abs, because Math.abs(Integer.MIN_VALUE) stays
		// negative as an int.
		Integer phase = ROLE_ANIMATE_OFFSET.computeIfAbsent(player.getUUID().hashCode(),
				key -> (int) (Math.abs((long) key) % 6000));
		int[] pattern = new int[] {1, 2, 3, 1, 5, 6, 7, 5};
		long elapsed = (System.currentTimeMillis() + phase) % 6000;
		// Frames change every 150 ms. The window from 5400 to 5999 uses pattern slots 4–7, and
		// 2400 to 2999 uses slots 0–3. For example, elapsed 5700 gives (300 / 150) + 4 = 6, which
		// is frame 7. Any other time shows frame 0.
		if (elapsed >= 5400) {
			return pattern[(int) ((elapsed - 5400) / 150) + 4];
		} else if (elapsed >= 2400 && elapsed < 3000) {
			return pattern[(int) ((elapsed - 2400) / 150)];
		}
		return 0;
	}
	
	private static int diamondNamePulseColor() {
		// timeDelta is a triangle wave over 4 seconds, going from 1 down to 0 and back. At a
		// remainder of 1000 it is 0.5, which gives green 227 and blue 127 with red fixed at 255.
		double timeDelta = Math.abs(System.currentTimeMillis() % 4000 - 2000) / 2000.0;
		int green = (int) (timeDelta * 55) + 200;
		int blue = (int) (timeDelta * 255);
		return 0xFF000000 | 0xFF0000 | (green << 8) | blue;
	}
	
	private static int mergeColor(int baseColor, int rgbColor) {
		// Keeps the base alpha and replaces the RGB. An alpha of 0 becomes 0xFF so the text stays
		// visible. For example, base 0xFFFFFFFF with 0x00FFFF gives 0xFF00FFFF.
		int alpha = (baseColor >>> 24) & 0xFF;
		if (alpha <= 0) {
			alpha = 0xFF;
		}
		return (alpha << 24) | (rgbColor & 0xFFFFFF);
	}
}
