/*
 * Draws a compact in-match HUD block: a "current match" title, the match mode, then one player's
 * head, nickname and latest split status, placed by the user's position options. render() checks
 * the options and match flags, filters the order from LiveMatchPlayerListHud.getSortedPlayers,
 * picks a target that rotates over time, and hands a scaled matrix to drawGuiText. drawGuiText
 * draws its lines through drawTextAt and drawOpponentText. Each element is placed by
 * getDrawPosition, which anchors to the right or bottom edge once the configured position reaches
 * the screen midpoint.
 */
package com.example.mcsrranked.sim.gui;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayLog;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class LiveMatchHud {
	/**
	 * Eager singleton; every field is a static constant, so the instance holds no state of its
	 * own.
	 */
	private static final LiveMatchHud INSTANCE = new LiveMatchHud();

	/**
	 * Height of the block; when anchored to the bottom, getDrawPosition subtracts it so the block
	 * grows upward from the anchor.
	 */
	private static final int TOTAL_HEIGHT = 32;
	private static final float TITLE_Y = 0;
	private static final float MODE_Y = 10;
	private static final float PLAYER_ROW_Y = 23;
	private static final float STATUS_ICON_Y = 32;
	private static final float STATUS_TEXT_Y = 33;
	private static final float TEXT_LINE_HEIGHT = 9;
	/**
	 * How long each player stays shown at scroll speed 1; render() divides it by the configured
	 * speed.
	 */
	private static final int SCROLL_BASE_MS = 3000;

	private LiveMatchHud() {
	}

	public static LiveMatchHud getInstance() {
		return INSTANCE;
	}

	public void render(OnlineMatch match, class_4587 matrices) {
		class_310 client = class_310.method_1551();
		// findOpponent dereferences LOCAL_PLAYER, so drawing stops while it is unknown.
		if (client == null || match == null || MCSRRankedSimulatorClient.LOCAL_PLAYER == null)
			return;

		SimulatorOptions option = SimulatorOptions.get();
		if (!option.isToggleInfoGui())
			return;

		if (match.getOption().getFlag().isEnableFlag(MatchFlag.Type.DISABLE_LIVE_MATCH_GUI))
			return;

		SimulatorOptions.HudProgressFilter progressFilter = option.getShowHudProgress();
		// Spectators are excluded before filtering; depending on the set flags, the filter drops
		// the local player, anyone not ONLINE or whose last split should not display, or anyone
		// not online.
		List<OnlinePlayer> playerList = LiveMatchPlayerListHud.getSortedPlayers(match, true).stream()
				.filter(p -> {
					if (progressFilter.hideSelf() && p.isMe())
						return false;

					PlayLog log = match.getPlayLog(p);
					if (progressFilter.inPlayOnly() && (p.getStatus() != PlayerStatus.ONLINE || !log.getLastSplit().shouldDisplay()))
						return false;

					if (progressFilter.fastestOnly() && !p.getStatus().isOnline())
						return false;

					return true;
				})
				.collect(Collectors.toList());

		float guiScale = option.getInfoGuiScale();
		float opacity = option.getInfoGuiOpacity();
		float posX = option.getInfoGuiPositionX();
		float posY = option.getInfoGuiPositionY();
		// Speed is clamped from below at 0.2, so the interval is at most 15000 ms; speed 2 gives
		// 3000 / 2 = 1500 ms per player.
		int scrollIntervalMs = (int) (SCROLL_BASE_MS / Math.max(.2f, option.getHudScrollSpeed()));
		// Cycles through the shown players over time unless only the fastest one is wanted
		int playerIndex = progressFilter.fastestOnly() || playerList.isEmpty() ? 0 : (int) ((System.currentTimeMillis() / scrollIntervalMs) % playerList.size());
		// With 3 listed players and 1500 ms intervals, the time in ms / 1500 % 3 picks index 0, 1,
		// 2 in turn. If the filter leaves nobody, the first other participant from findOpponent is
		// shown instead.
		OnlinePlayer target = playerList.isEmpty() ? findOpponent(match) : playerList.get(playerIndex);
		if (target == null)
			return;

		// The anchor is the fraction posX or posY of the window size, divided by guiScale because
		// drawing happens under a guiScale scale. Width 480, scale 2 and posX 0.75 give x = 180,
		// which lands at 360 on screen.
		int x = (int) (client.method_22683().method_4486() / guiScale * posX);
		int y = (int) (client.method_22683().method_4502() / guiScale * posY);
		boolean alignRight = posX >= .5f;
		boolean alignBottom = posY >= .5f;
		// Opacity in 0..1 becomes the alpha byte over white; 0.5 gives 127 << 24 | 0xFFFFFF.
		int color = (int) (opacity * 0xFF) << 24 | 0xFFFFFF;

		// The scale is applied inside a matrix push that the last call undoes, so later drawing in
		// the frame is not scaled.
		matrices.method_22903();
		matrices.method_22905(guiScale, guiScale, 1.0f);
		RenderSystem.enableBlend();
		drawGuiText(match, target, matrices, x, y, alignRight, alignBottom, color);
		RenderSystem.disableBlend();
		matrices.method_22909();
	}

	private void drawGuiText(OnlineMatch match, OnlinePlayer target, class_4587 matrices, float x, float y, boolean alignRight, boolean alignBottom, int color) {
		class_310 client = class_310.method_1551();
		if (client == null)
			return;

		class_2561 title = new class_2588("projectelo.text.match.current_match").method_27695(class_124.field_1065, class_124.field_1067);
		class_2561 modeText = match.getDisplayName();
		// A blank display name falls back to the private-match label or to the match type's own
		// translation key.
		if (modeText.getString().trim().isEmpty())
			modeText = match.getType() == MatchType.PRIVATE ? new class_2588("projectelo.text.matchtype.private") : new class_2588(match.getType().getKey());

		drawTextAt(matrices, title, x, y, TITLE_Y, alignRight, alignBottom, color);
		drawTextAt(matrices, modeText, x, y, MODE_Y, alignRight, alignBottom, color);
		drawOpponentText(match, target, matrices, x, y, alignRight, alignBottom, color);
	}

	private void drawOpponentText(OnlineMatch match, OnlinePlayer target, class_4587 matrices, float x, float y, boolean alignRight, boolean alignBottom, int color) {
		class_310 client = class_310.method_1551();
		if (client == null)
			return;

		PlayLog log = match.getPlayLog(target);
		int nicknameWidth = BasePlayerRender.getNicknameWidth(target);
		boolean waitingResponse = target.isWaitingResponse();
		// While waiting for a response, an extra 10-pixel slot is reserved left of the head for
		// the waiting icon.
		int headOffset = waitingResponse ? 20 : 10;
		float rowWidth = headOffset + nicknameWidth;
		float[] headPos = getDrawPosition(x, y, 0, PLAYER_ROW_Y, rowWidth, TEXT_LINE_HEIGHT, alignRight, alignBottom);

		if (waitingResponse) {
			client.method_1531().method_22813(class_332.field_22737);
			RenderSystem.pushMatrix();
			// The icon's alpha follows the HUD color's alpha byte, so opacity 0.5 gives 127 / 255.
			RenderSystem.color4f(1.f, 1.f, 1.f, (color >>> 24) / 255.f);
			class_332.method_25293(matrices, (int) headPos[0] - 2, (int) headPos[1], 10, 8, 0, 216, 10, 8, 256, 256);
			RenderSystem.popMatrix();
		}

		// The head sits after the waiting slot: headOffset - 10 is 10 while waiting and 0
		// otherwise.
		RenderUtils.renderPlayerHead(target.getDisplayUUID(), matrices, (int) headPos[0] + (headOffset - 10), (int) headPos[1], 8, 8, (color >>> 24) / 255.f);
		// Left-aligned, the name starts headOffset right of the anchor. Right-aligned, it ends at
		// the anchor, and the head row, measured with rowWidth, extends further left.
		float[] nicknamePos = getDrawPosition(x, y, alignRight ? 0 : headOffset, PLAYER_ROW_Y, nicknameWidth, TEXT_LINE_HEIGHT, alignRight, alignBottom);
		BasePlayerRender.renderNickname(matrices, (int) nicknamePos[0], (int) nicknamePos[1], target, color);

		MatchSplit split = log.getLastSplit();
		// The scouting split is shown only when the game mode is ScoutRouteGameMode.
		if (split == MatchSplit.SCOUTING && !(match.getOption().getGameMode() instanceof ScoutRouteGameMode))
			return;

		String statusId = "projectelo.player.status." + split.name().toLowerCase(Locale.ROOT);
		class_2561 status = new class_2588(statusId).method_27695(class_124.field_1080, class_124.field_1056);
		// With pace display off, nothing below the name row is drawn.
		if (!SimulatorOptions.get().isShowHudPlayerPace())
			return;

		// The measured width reserves 11 pixels for the icon ahead of the text, so a right-aligned
		// icon sits left of the status text.
		float[] statusPos = getDrawPosition(x, y, 0, STATUS_ICON_Y, 11 + client.field_1772.method_27525(status), 8, alignRight, alignBottom);
		boolean displayIcon = false;

		// Only splits with a U above -1 get an icon from the 64x80 STRUCTURE_ICONS sheet.
		if (split.getU() > -1 && SimulatorOptions.get().isShowHudStatusIcon()) {
			client.method_1531().method_22813(GuiIdentifiers.STRUCTURE_ICONS);
			matrices.method_22903();
			// Nudges the icon half a pixel: up when bottom-anchored, down otherwise.
			matrices.method_22904(0D, alignBottom ? -.5D : .5D, 0D);
			class_332.method_25293(matrices, (int) statusPos[0], (int) statusPos[1], 8, 8, split.getU(), split.getV(), 16, 16, 64, 80);
			matrices.method_22909();
			displayIcon = true;
		}

		// Left-aligned text moves 11 pixels right to clear the icon; right-aligned text already
		// ends at the anchor, with the icon placed to its left.
		float statusTextX = x + (!alignRight && displayIcon ? 11 : 0);
		drawTextAt(matrices, status, statusTextX, y, STATUS_TEXT_Y, alignRight, alignBottom, color);
	}

	private void drawTextAt(class_4587 matrices, class_2561 text, float x, float y, float advanceY, boolean alignRight, boolean alignBottom, int color) {
		class_310 client = class_310.method_1551();
		if (client == null)
			return;

		float width = client.field_1772.method_27525(text);
		float[] pos = getDrawPosition(x, y, 0, advanceY, width, TEXT_LINE_HEIGHT, alignRight, alignBottom);
		client.field_1772.method_27528(matrices, text, pos[0], pos[1], color);
	}

	// Anchors the element to the left/right and top/bottom depending on the HUD position
	private float[] getDrawPosition(float x, float y, float advanceX, float advanceY, float width, float height, boolean alignRight, boolean alignBottom) {
		// Right-aligned, the element ends advanceX left of x. Bottom-aligned, it moves up by
		// height + TOTAL_HEIGHT - advanceY: a 9-high line at advanceY 0 lands at y - 41, and at
		// advanceY 33 at y - 8, so the line order is kept.
		float drawX = x - (alignRight ? width + advanceX : -(advanceX));
		float drawY = y + (alignBottom ? -(height - advanceY + TOTAL_HEIGHT) : advanceY);
		return new float[] { drawX, drawY };
	}

	private OnlinePlayer findOpponent(OnlineMatch match) {
		// Returns the first non-spectator who is not the local player. Failing that, it returns
		// the first listed player, who may be the local player, or null when the list is empty.
		List<OnlinePlayer> players = match.getPlayersExcludeSpectator();
		for (OnlinePlayer player : players) {
			if (player.getUUID().equals(MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID()))
				continue;

			return player;
		}

		return players.isEmpty() ? null : players.get(0);
	}

}
