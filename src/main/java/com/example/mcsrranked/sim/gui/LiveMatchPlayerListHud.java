/*
 * Draws a tab-list style overlay for a live match: a header, a grid of player rows, and a footer
 * with the match title, name and seed type. Each row holds a split icon, head, nickname, score and
 * a status icon. getSortedPlayers supplies the row order and is also used by LiveMatchHud.
 * render() first measures every name and score to size the columns, then fills rows column by
 * column, and renderLatencyIcon finishes each row. The layout is recomputed on every call from
 * constants and the match alone.
 */
package com.example.mcsrranked.sim.gui;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.PlayLog;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.gamemode.MostPercentGameMode;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

public class LiveMatchPlayerListHud {
    /**
     * Rows allowed per column before render() adds another column.
     */
    private static final int MAX_ROWS = 20;
    private static final int ROW_HEIGHT = 9;
    /**
     * Sheet for the per-row status icon drawn by renderLatencyIcon.
     */
    private static final class_2960 GUI_ICONS = new class_2960("minecraft", "textures/gui/icons.png");

    public static List<OnlinePlayer> getSortedPlayers(OnlineMatch match, boolean excludeSpectator) {
        List<OnlinePlayer> base = excludeSpectator ? match.getPlayersExcludeSpectator() : match.getPlayers();

        // In MostPercentGameMode, non-spectators come first, then players not in a spectate
        // status, then score descending when scores are shown, then Elo descending.
        if (match.getOption().getGameMode() instanceof MostPercentGameMode) {
            MostPercentGameMode most = (MostPercentGameMode) match.getOption().getGameMode();
            boolean skipScoreSort = !most.isEnableDisplayScore();

            return base.stream()
                    .sorted(Comparator.comparing(OnlinePlayer::isSpectator)
                            .thenComparing(p -> p.getStatus().isSpectate() ? 1 : 0)
                            .thenComparing(p -> skipScoreSort ? 0L : (long) match.getPlayLog(p).getScore(), Comparator.reverseOrder())
                            .thenComparing(OnlinePlayer::getElo, Comparator.reverseOrder())
                    ).collect(Collectors.toList());
        }

        // Split progress affects the order only when the match shows advancements and the user has
        // not hidden them. Otherwise the key is null for every player, nullsLast treats all as
        // equal, and Elo decides.
        boolean skipSplitSort = !match.getOption().getFlag().isEnableFlag(MatchFlag.Type.SHOW_ADVANCEMENT) || SimulatorOptions.get().isHideOpponentAdvancement();
        // Order: non-spectators, then finished players, then unfinished players not spectating,
        // then last split data ascending with nulls last, then Elo descending.
        return base.stream()
                .sorted(Comparator.comparing(OnlinePlayer::isSpectator)
                        .thenComparing(p -> p.getStatus() == PlayerStatus.COMPLETE ? 0 : 1)
                        .thenComparing(p -> p.getStatus() != PlayerStatus.COMPLETE && p.getStatus().isSpectate() ? 1 : 0)
                        .thenComparing(p -> skipSplitSort ? null : match.getPlayLog(p).getLastSplitData(), Comparator.nullsLast(Comparator.naturalOrder()))
                        .thenComparing(OnlinePlayer::getElo, Comparator.reverseOrder())
                ).collect(Collectors.toList());
    }

    public void render(class_4587 matrices, int scaledWidth, OnlineMatch match) {
        class_310 client = class_310.method_1551();
        if (client == null || match == null) return;

        // Spectators are kept here, unlike in LiveMatchHud, and sort to the end.
        List<OnlinePlayer> sorted = getSortedPlayers(match, false);
        if (sorted.isEmpty()) return;

        HashMap<OnlinePlayer, class_2561> scoreText = new HashMap<>();
        int nameWidth = 0;
        int scoreWidth = 0;
        boolean mostMode = match.getOption().getGameMode() instanceof MostPercentGameMode;
        boolean mostDisplay = mostMode && ((MostPercentGameMode) match.getOption().getGameMode()).isEnableDisplayScore();

        // This first pass finds the widest name and score over all players, so every column shares
        // one width.
        for (OnlinePlayer player : sorted) {
            nameWidth = Math.max(nameWidth, BasePlayerRender.getNicknameWidth(player));

            class_2561 score = null;
            // The score is the point total when the mode shows it. Otherwise it is the completion
            // time if positive, or else the Elo label for non-spectators; spectators without a
            // time get no score.
            if (mostDisplay) {
                score = new class_2585(" " + match.getPlayLog(player).getScore()).method_27692(class_124.field_1065);
            } else {
                long completion = match.getPlayLog(player).getCompletion();
                if (completion > 0) {
                    score = new class_2585(" " + TimeFormatUtils.timeToStringFormat(completion)).method_27692(class_124.field_1080);
                } else if (!player.isSpectator()) {
                    score = new class_2585(" ").method_10852(BasePlayerRender.getTextFromEloRate(player.getElo()));
                }
            }

            if (score != null) {
                scoreText.put(player, score);
                scoreWidth = Math.max(scoreWidth, client.field_1772.method_27525(score));
            }
        }

        // At most 80 players are drawn, though the widths above were measured over the full list.
        List<OnlinePlayer> players = sorted.subList(0, Math.min(sorted.size(), 80));
        int listSize = players.size();
        int rows = listSize;
        int columns = 1;
        // Add columns until every column fits within the row limit
        while (rows > MAX_ROWS) {
            columns++;
            // Ceiling division: 45 players give 2 columns of 23 rows, which is still over 20, then
            // 3 columns of 15 rows, which ends the loop.
            rows = (listSize + columns - 1) / columns;
        }

        // Each column needs name + score + 31 pixels for the icon slots and padding, capped so all
        // columns fit in scaledWidth - 50. Names of 100 and scores of 40 give 171 per column.
        int colWidth = Math.min(columns * (nameWidth + scoreWidth + 31), scaledWidth - 50) / columns;
        // Columns are separated by 5-pixel gaps, and the whole grid is centered horizontally.
        int x = scaledWidth / 2 - (colWidth * columns + (columns - 1) * 5) / 2;
        int y = 10;
        int panelWidth = colWidth * columns + (columns - 1) * 5;

        class_327 textRenderer = client.field_1772;
        // Header and footer wrap at scaledWidth - 50, so a long match name breaks into extra
        // lines.
        List<class_5348> header = textRenderer.method_1728(new class_2585("\n      MCSR Ranked vSim      \n").method_27695(class_124.field_1067, class_124.field_1065), scaledWidth - 50);
        List<class_5348> footer = textRenderer.method_1728(
                new class_2585("\n").method_10852(new class_2588("projectelo.text.match.current_match").method_27695(class_124.field_1067, class_124.field_1065))
                        .method_27693("\n").method_10852(match.getDisplayName()).method_10852(
                                match.getCurrentSeedType() == OverworldSeedType.UNKNOWN ? new class_2585("") :
                                        new class_2585("\n").method_10852(new class_2588("projectelo.text.seed_type")).method_27693(": ").method_10852(match.getCurrentSeedType().getText())
                        ).method_27693("\n")
                , scaledWidth - 50);

        // The background spans the widest of the grid, header and footer, so all three boxes share
        // the same left and right edges.
        int maxWidth = panelWidth;
        for (class_5348 line : header) maxWidth = Math.max(maxWidth, textRenderer.method_27525(line));
        for (class_5348 line : footer) maxWidth = Math.max(maxWidth, textRenderer.method_27525(line));
        int boxLeft = scaledWidth / 2 - maxWidth / 2 - 1;
        int boxRight = scaledWidth / 2 + maxWidth / 2 + 1;

        // Each box is filled before its lines are drawn, so the text sits on top.
        class_332.method_25294(matrices, boxLeft, y - 1, boxRight, y + header.size() * ROW_HEIGHT, Integer.MIN_VALUE);
        for (class_5348 line : header) {
            int width = textRenderer.method_27525(line);
            textRenderer.method_27517(matrices, line, scaledWidth / 2 - width / 2, y, 16777215);
            y += ROW_HEIGHT;
        }
        // A one-pixel gap separates the header box from the grid box.
        y++;

        class_332.method_25294(matrices, boxLeft, y - 1, boxRight, y + rows * ROW_HEIGHT, Integer.MIN_VALUE);
        int backgroundColor = client.field_1690.method_19344(553648127);
        for (int i = 0; i < listSize; i++) {
            // Players fill columns top to bottom: with 15 rows, index 17 lands in column 1, row 2.
            int column = i / rows;
            int row = i % rows;
            int rowX = x + column * colWidth + column * 5;
            int rowY = y + row * ROW_HEIGHT;

            class_332.method_25294(matrices, rowX, rowY, rowX + colWidth, rowY + ROW_HEIGHT - 1, backgroundColor);

            OnlinePlayer player = players.get(i);
            PlayLog log = match.getPlayLog(player);
            MatchSplit split = log.getLastSplit();

            // The first 9-pixel slot gets a split icon only for non-spectators, when advancements
            // are shown and not hidden, and the split has an icon.
            if (!player.isSpectator() && !SimulatorOptions.get().isHideOpponentAdvancement()
                    && match.getOption().getFlag().isEnableFlag(MatchFlag.Type.SHOW_ADVANCEMENT) && split.getU() > -1) {
                client.method_1531().method_22813(GuiIdentifiers.STRUCTURE_ICONS);
                class_332.method_25293(matrices, rowX, rowY, 8, 8, split.getU(), split.getV(), 16, 16, 64, 80);
            }

            // ROW_HEIGHT doubles as the slot width, so the row reads split icon, head, then name.
            rowX += ROW_HEIGHT;
            RenderUtils.renderPlayerHead(player.getDisplayUUID(), matrices, rowX, rowY, 8, 8);
            rowX += ROW_HEIGHT;

            // Spectators and players in a spectate status are drawn with reduced alpha.
            int nameColor = player.isSpectator() || player.getStatus().isSpectate() ? 0x90FFFFFF : 0xFFFFFFFF;
            BasePlayerRender.renderNickname(matrices, rowX, rowY, player, nameColor);

            class_2561 score = scoreText.get(player);
            int scoreRowX = rowX + nameWidth + 1;
            int scoreRowXR = scoreRowX + scoreWidth;

            // scoreRowXR - scoreRowX equals scoreWidth, so scores are skipped when the widest is 5
            // pixels or less. Scores are right-aligned to a shared edge after the widest name.
            if (score != null && !player.isSpectator() && scoreRowXR - scoreRowX > 5) {
                int scoreX = scoreRowXR - textRenderer.method_27525(score);
                textRenderer.method_27517(matrices, score, scoreX, rowY, 16777215);
            }

            // rowX - 2 * ROW_HEIGHT is the column's left edge again, so the icon is placed from
            // the column's right edge.
            renderLatencyIcon(matrices, colWidth, rowX - 2 * ROW_HEIGHT, rowY, player);
        }

        // Moves past the grid plus a one-pixel gap before the footer box.
        y += rows * ROW_HEIGHT + 1;

        class_332.method_25294(matrices, boxLeft, y - 1, boxRight, y + footer.size() * ROW_HEIGHT, Integer.MIN_VALUE);
        for (class_5348 line : footer) {
            int width = textRenderer.method_27525(line);
            textRenderer.method_27517(matrices, line, scaledWidth / 2 - width / 2, y, 16777215);
            y += ROW_HEIGHT;
        }
    }

    private void renderLatencyIcon(class_4587 matrices, int rowWidth, int x, int y, OnlinePlayer player) {
        class_310 client = class_310.method_1551();
        if (client == null)
            return;

        client.method_1531().method_22813(GUI_ICONS);
        // Online players not waiting for a response use state 0, and all others use state 5, which
        // selects texture V 176 or 216.
        int state = player.getStatus().isOnline() && !player.isWaitingResponse() ? 0 : 5;
        class_332.method_25293(matrices, x + rowWidth - 11, y, 10, 8, 0, 176 + state * 8, 10, 8, 256, 256);
    }
}
