/*
 * Plots a player's Elo after each match as a line chart, with labeled grid lines, line segments
 * colored by match outcome and player heads as points. updateMatchList keeps the matches that have
 * an Elo rate for the chosen UUID and records their lowest and highest Elo. Rendering maps every
 * point into the widget bounds from those numbers. Rendering also records the hovered point's
 * tooltip and match id, which getTargetTooltip and the click handler read, so a click depends on
 * the hover state left by the latest render.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.client.RankedClientSounds;
import com.example.mcsrranked.sim.gui.screen.UserMatchInfoScreen;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class EloChangeChartWidget extends class_332 implements class_4068, class_364 {
    private static final int BG_COLOR = 0x64000000;
    private static final int LINE_WIN = 0xFF14DCDC;
    private static final int LINE_LOSS = 0xFFFF5656;
    private static final int LINE_DRAW = 0xFFFFFF00;
    private static final int GRID_LINE_ALT = 0x44FFFFFF;
    private static final int GRID_LINE_MAIN = 0x80FFFFFF;

    private final class_437 parent;
    private final class_327 textRenderer;
    /**
     * Copy-on-write, so rendering can iterate over it while it is replaced; holds only matches
     * that passed the filter in updateMatchList.
     */
    private final CopyOnWriteArrayList<SimMatchData> matchResults = Lists.newCopyOnWriteArrayList();

    private int x;
    private int y;
    private int width;
    private int height;
    private UUID targetUuid;
    private List<class_2561> targetTooltip;
    private Integer hoverMatchId;
    private int matchCount;
    private int minElo = Integer.MAX_VALUE;
    private int maxElo;

    public EloChangeChartWidget(class_437 parent, final int x, final int y, final int width, final int height,
            class_327 textRenderer) {
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.textRenderer = textRenderer;
    }

    public void updatePos(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * All derived state is reset before the null check, so passing a null list or UUID empties the
     * chart.
     */
    public void updateMatchList(UUID uuid, List<SimMatchData> matchResults) {
        this.targetUuid = uuid;
        this.matchResults.clear();
        this.matchCount = 0;
        this.minElo = Integer.MAX_VALUE;
        this.maxElo = 0;
        if (matchResults == null || uuid == null) {
            return;
        }
        int elo;
        for (SimMatchData match : matchResults) {
            SimEloChange eloChange = match.getEloChangeByUuid(uuid);
            if (eloChange == null || eloChange.getEloRate() == null) {
                continue;
            }
            // Elo after the match is the rate plus the change, with a missing change counting as
            // 0: rate 1200 and change -15 give 1185.
            elo = eloChange.getEloRate() + (eloChange.getChange() == null ? 0 : eloChange.getChange());
            this.minElo = Math.min(elo, this.minElo);
            this.maxElo = Math.max(elo, this.maxElo);
            this.matchCount++;
            this.matchResults.add(match);
        }
    }

    public List<class_2561> getTargetTooltip() {
        return targetTooltip;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // At least two points and a nonzero Elo range are required; both numbers divide the point
        // positions below.
        if (targetUuid == null || matchCount < 2 || maxElo <= minElo) {
            return;
        }
        RenderUtils.prepareWidgetRenderState();
        RenderSystem.pushMatrix();
        method_25294(matrices, x, y, x + width,
                y + height, BG_COLOR);
        // leaves room for one line of text (font height 9)
        int maxHeight = height - 9 - 2;

        // Uses four grid bands when at least 64 pixels of plot height are available, otherwise
        // two. With min 1000, max 1200 and four bands, the labels are 1000, 1050, 1100, 1150,
        // 1200, and i = 0 is at the bottom because the offset uses division - i.
        float division = maxHeight >= 64 ? 4f : 2f;
        for (int i = 0; i <= division; i++) {
            int level = (int) ((maxElo - minElo) / division * i + minElo);
            int drawY = (int) ((maxHeight - 2) / division * (division - i) + y + 2f);
            // draw level text
            String text = String.valueOf(level);
            // Labels end at x + 26, and grid lines start at x + 30, so labels need no more than
            // about 26 pixels. Lines run 4 pixels below the text top, and every other line uses
            // the dimmer color.
            textRenderer.method_1729(matrices, text, x + 26 - textRenderer.method_1727(text), drawY, 0xFFFFFF);

            RenderUtils.drawLine(matrices,
                    x + 30, drawY + 4,
                    x + width - 2, drawY + 4,
                    0.5f,
                    i % 2 == 1 ? GRID_LINE_ALT : GRID_LINE_MAIN);
        }
        Integer lastX = null, lastY = null;
        targetTooltip = null;
        hoverMatchId = null;
        // player head positions to render
        List<int[]> heads = new ArrayList<>();
        int index = 0;
        for (SimMatchData match : this.matchResults) {
            SimEloChange change = match.getEloChangeByUuid(targetUuid);
            int elo = change.getEloRate()
                    + (change.getChange() == null ? 0
                            : change.getChange());
            // Maps Elo into the plot height inverted, so minElo lands on the bottom row and maxElo
            // on the top. X spreads the points evenly from x + 30 to x + width - 12.
            int offsetY = (int) ((1 - (elo - minElo) / (float) (maxElo - minElo)) * (maxHeight - 2));
            int drawX = x + 30 + (int) (index / (float) (matchCount - 1) * (width - 42));
            int drawY = y + 2 + offsetY;
            // The hover box is the 8 by 8 square at the point. When boxes overlap, the later match
            // overwrites the tooltip and id.
            if (mouseX >= drawX && mouseX < drawX + 8 && mouseY >= drawY && mouseY < drawY + 8) {
                targetTooltip = Lists.newArrayList(
                        new class_2585("Elo: " + elo).method_27692(class_124.field_1054),
                        new class_2585(TimeFormatUtils.timeToDurationFormat(match.getDate().getTime())));
                // Decayed entries get a decay note in place of the click hint, yet hoverMatchId is
                // still set below, so clicking them opens the match as well.
                if (match.isDecayed()) {
                    targetTooltip
                            .add(new class_2585(
                                    "(" + new class_2588("projectelo.tooltip.elo_decay").getString()
                                            + ")")
                                    .method_27692(class_124.field_1080));
                } else {
                    targetTooltip.add(class_2585.field_24366);
                    targetTooltip.add(new class_2585(
                            "- " + new class_2588("projectelo.tooltip.click_to_open_match_info").getString())
                            .method_27692(class_124.field_1080));
                }
                hoverMatchId = match.getId();
            }

            // draw line if needed
            if (lastX != null && match.getResult() != null) {
                int lineColor = resolveLineColor(match, targetUuid);
                RenderUtils.drawLine(matrices,
                        drawX + 4, drawY + 4,
                        lastX + 4, lastY + 4,
                        1f,
                        lineColor);
            }
            heads.add(new int[] { drawX, drawY });
            lastX = drawX;
            lastY = drawY;
            index++;
        }
        // Heads are drawn after all lines so they cover the line ends. At scale 0.75 the
        // coordinates are multiplied by 4/3, so each 8-unit head appears about 6 pixels wide at
        // drawX + 1.5, drawY + 1.5.
        for (int[] head : heads) {
            RenderSystem.pushMatrix();
            RenderSystem.scalef(0.75f, 0.75f, 0f);
            RenderUtils.renderPlayerHead(targetUuid, matrices, (int) ((head[0] + 1.5d) * 4d / 3d),
                    (int) ((head[1] + 1.5d) * 4d / 3), 8, 8);
            RenderSystem.popMatrix();
        }
        RenderSystem.popMatrix();
    }

    /**
     * A win when the player's UUID is the winner, a draw when no winner is set, otherwise a loss.
     */
    private static int resolveLineColor(SimMatchData match, UUID uuid) {
        UUID winner = match.getResult().getWinner();
        return Objects.equals(uuid, winner) ? LINE_WIN : winner == null ? LINE_DRAW : LINE_LOSS;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Reacts to any button, but only while the last render left a hovered point. The parent
        // screen is passed along to the match info screen.
        if (hoverMatchId == null || parent == null) {
            return false;
        }
        RankedClientSounds.playUiClickFull();
        class_310.method_1551().method_1507(new UserMatchInfoScreen(parent, hoverMatchId));
        return true;
    }
}
