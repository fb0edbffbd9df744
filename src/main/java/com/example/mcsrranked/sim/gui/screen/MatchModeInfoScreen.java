/*
 * Shows an information screen for one match type, with a centred cancel button at the bottom and
 * two pages of content registered with the inherited pagination. Initialisation binds page 0 to a
 * match-format tab and page 1 to a ranks tab, and adds the page-select buttons only for ranked
 * matches. Each frame, the render method draws the background, the inherited content and a
 * combined title. The tab methods lay out fixed tables, badges and wrapped translated text
 * relative to fractions of the screen width, so the layout stays proportional as the window is
 * resized.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

public class MatchModeInfoScreen extends RankedScreen {
    /**
     * Decides which description key the format tab shows, which extra ranked-only widgets and text
     * appear, and the suffix of the title.
     */
    private final MatchType matchType;

    public MatchModeInfoScreen(class_437 parent, MatchType matchType) {
        super(parent, new class_2588("projectelo.title.ranked_info"));
        this.matchType = matchType;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Centred 200-pixel button 28 pixels above the bottom edge; pressing it calls
        // method_25419, the screen's close handler.
        method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 - 28, 200, 20, RankedScreenTexts.CANCEL.text(), button -> this.method_25419()));

        if (matchType == MatchType.RANKED) {
            // The two 100-pixel select buttons sit 5 pixels either side of the centre line
            // (centre-105 and centre+5), so there is a 10-pixel gap between them.
            getPagination().setPageSelectButton(0, new FreeSizeButtonWidget(this.field_22789 / 2 - 105, 28, 100, 20, new class_2588("projectelo.info.match_format"), button -> getPagination().setPage(0)));
            getPagination().setPageSelectButton(1, new FreeSizeButtonWidget(this.field_22789 / 2 + 5, 28, 100, 20, new class_2588("projectelo.info.ranks"), button -> getPagination().setPage(1)));
            // Registered only on page 0 and centred in the left quarter column (width/4 - 75 with
            // width 150); its press action is empty.
            addPageElement(0, new class_4185(this.field_22789 / 4 - 75, 138, 150, 20, new class_2588("projectelo.info.match_format.seed_details"), button -> {
            }));
        }

        // The render callbacks are bound for every match type, not only ranked, while the select
        // buttons above exist only for ranked.
        getPagination().setRenderPage(0, (ms, mouseX, mouseY, delta) -> renderMatchFormatTab(ms, mouseX, mouseY));
        getPagination().setRenderPage(1, (ms, mouseX, mouseY, delta) -> renderRanksTab(ms));
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        // field_22787 is the client reference; it is used later for the texture manager, so
        // drawing is skipped entirely until it is set.
        if (field_22787 == null) {
            return;
        }

        RenderSystem.enableBlend();

        method_25420(ms);
        renderQueUiContent(ms, mouseX, mouseY, delta);

        // Builds "<screen title> - <translated match type>" by appending both parts to an empty
        // literal, centred at y 12.
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("").method_10852(field_22785).method_27693(" - ").method_10852(new class_2588(matchType.getKey())), this.field_22789 / 2, 12, 0xFFFFFF);

        RenderSystem.disableBlend();
    }

    private void renderMatchFormatTab(class_4587 ms, int mouseX, int mouseY) {
        // The match-format table is centred on the left quarter of the screen; the description
        // uses the three-quarter line and the decay notice uses the half line, all derived from
        // this value.
        int alignedWidth = this.field_22789 / 4;

        drawCenteredTextWithShadow(ms, field_22793, new class_2588("projectelo.info.match_format.seed_distribution"), alignedWidth, 60, 0xFFFFFF);

        field_22787.method_1531().method_22813(GuiIdentifiers.STRUCTURE_ICONS);
        // Icon x offsets -30, -6, 18, 42 and 66 are 24 apart; adding half the 16-pixel icon width
        // gives column centres of -22, 2, 26, 50 and 74, which match the x values of the
        // percentage cells below.
        drawTextureWithToolTip(ms, alignedWidth - 30, 72, 0, 0, mouseX, mouseY, new class_2588("projectelo.seed_structure_type.village"));
        drawTextureWithToolTip(ms, alignedWidth - 6, 72, 32, 0, mouseX, mouseY, new class_2588("projectelo.seed_structure_type.shipwreck"));
        drawTextureWithToolTip(ms, alignedWidth + 18, 72, 48, 0, mouseX, mouseY, new class_2588("projectelo.seed_structure_type.desert_temple"));
        drawTextureWithToolTip(ms, alignedWidth + 42, 72, 0, 16, mouseX, mouseY, new class_2588("projectelo.seed_structure_type.ruined_portal"));
        drawTextureWithToolTip(ms, alignedWidth + 66, 72, 16, 0, mouseX, mouseY, new class_2588("projectelo.seed_structure_type.buried_treasure"));

        class_2561 zeroPercent = new class_2585("0%").method_27692(class_124.field_1063);

        // Row labels are left-aligned at alignedWidth - 89. Their y values 92, 103 and 114 match
        // the percentage rows, and each row of percentages sums to 100 (for example 55+15+30+0+0
        // for 0-599).
        field_22793.method_1720(ms, "1200+", alignedWidth - 89, 92, 0xFFFFFF);
        field_22793.method_1720(ms, "600-1199", alignedWidth - 89, 103, 0xFFFFFF);
        field_22793.method_1720(ms, "0-599", alignedWidth - 89, 114, 0xFFFFFF);

        drawCenteredTextWithShadow(ms, field_22793, new class_2585("55%").method_27692(class_124.field_1080), alignedWidth - 22, 114, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("15%").method_27692(class_124.field_1080), alignedWidth + 2, 114, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("30%").method_27692(class_124.field_1080), alignedWidth + 26, 114, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, zeroPercent, alignedWidth + 50, 114, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, zeroPercent, alignedWidth + 74, 114, 0xFFFFFF);

        drawCenteredTextWithShadow(ms, field_22793, new class_2585("30%").method_27692(class_124.field_1065), alignedWidth - 22, 103, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("25%").method_27692(class_124.field_1065), alignedWidth + 2, 103, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("25%").method_27692(class_124.field_1065), alignedWidth + 26, 103, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("20%").method_27692(class_124.field_1065), alignedWidth + 50, 103, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, zeroPercent, alignedWidth + 74, 103, 0xFFFFFF);

        drawCenteredTextWithShadow(ms, field_22793, new class_2585("20%").method_27692(class_124.field_1075), alignedWidth - 22, 92, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("20%").method_27692(class_124.field_1075), alignedWidth + 2, 92, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("20%").method_27692(class_124.field_1075), alignedWidth + 26, 92, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("20%").method_27692(class_124.field_1075), alignedWidth + 50, 92, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("20%").method_27692(class_124.field_1075), alignedWidth + 74, 92, 0xFFFFFF);

        // Horizontal rules sit 2 pixels above each row (90, 101, 112) and span from just left of
        // the labels to past the last column.
        RenderUtils.drawLine(ms, alignedWidth - 90, 90, alignedWidth + 86, 90, 0.5f, 0x99000000);
        RenderUtils.drawLine(ms, alignedWidth - 90, 101, alignedWidth + 86, 101, 0.5f, 0x99000000);
        RenderUtils.drawLine(ms, alignedWidth - 90, 112, alignedWidth + 86, 112, 0.5f, 0x99000000);

        // Vertical separators lie 12 pixels left of each column centre (for example -22 - 12 =
        // -34), halfway between adjacent 24-pixel columns, running from the icon row down to y
        // 122.
        RenderUtils.drawLine(ms, alignedWidth - 34, 72, alignedWidth - 34, 122, 0.5f, 0x99000000);
        RenderUtils.drawLine(ms, alignedWidth - 10, 72, alignedWidth - 10, 122, 0.5f, 0x99000000);
        RenderUtils.drawLine(ms, alignedWidth + 14, 72, alignedWidth + 14, 122, 0.5f, 0x99000000);
        RenderUtils.drawLine(ms, alignedWidth + 38, 72, alignedWidth + 38, 122, 0.5f, 0x99000000);
        RenderUtils.drawLine(ms, alignedWidth + 62, 72, alignedWidth + 62, 122, 0.5f, 0x99000000);

        // Description text may take up to 49% of the width, so it fits in the right half beside
        // the table.
        final int wrapWidth = ((int) (this.field_22789 * 0.49f));

        List<class_5348> description = field_22793.method_1728(new class_2588(matchType.getDescriptionKey()), wrapWidth);

        // For events, a blank line and the current event's own description, wrapped to the same
        // width, are appended when an event is set.
        if (matchType == MatchType.EVENT && MCSRRankedSimulatorClient.CURRENT_EVENT != null) {
            description.add(class_2585.field_24366);
            description.addAll(field_22793.method_1728(new class_2585(MCSRRankedSimulatorClient.CURRENT_EVENT.getDescription()), wrapWidth));
        }

        for (int i = 0; i < description.size(); i++) {
            int lineWidth = field_22793.method_27525(description.get(i));
            // Each wrapped line is centred individually on the three-quarter line, starting at y
            // 74 and spaced 10 pixels apart.
            field_22793.method_27517(ms, description.get(i), alignedWidth * 3 - lineWidth / 2, 74 + i * 10, 0xFFFFFF);
        }

        if (matchType == MatchType.RANKED) {
            // The decay notice gets the arguments 100, 72 and 5 for its translation placeholders
            // and wraps to 80% of the width.
            List<class_5348> decay = field_22793.method_1728(new class_2588("projectelo.info.match_format.decay_elo", 100, 72, 5).method_27692(class_124.field_1065), (int) (this.field_22789 * 0.80F));
            // The translucent band grows with the wrapped line count: for 2 lines it spans y 164
            // to 190, and the lines are drawn at 168 and 178.
            method_25294(ms, 0, 164, field_22789, 170 + decay.size() * 10, 0x38000000);

            for (int i = 0; i < decay.size(); i++) {
                class_5348 line = decay.get(i);

                int lineWidth = field_22793.method_27525(line);
                field_22793.method_27517(ms, line, alignedWidth * 2 - lineWidth / 2f, 168 + i * 10, 0xFFFFFF);
            }
        }
    }

    private void drawTextureWithToolTip(class_4587 ms, int x, int y, int u, int v, int mouseX, int mouseY, class_2561 tooltip) {
        // Draws a 16x16 cell at (u, v) from the 64x80 icon sheet bound just before by the caller.
        method_25293(ms, x, y, 16, 16, u, v, 16, 16, 64, 80);

        // The hit test is inclusive on the left and top edges and exclusive on the right and
        // bottom, so a pointer at x + 16 is outside the icon. A tooltip overlay is added on every
        // frame in which the icon is hovered.
        if (x <= mouseX && y <= mouseY && x + 16 > mouseX && y + 16 > mouseY) {
            this.addOverlay(new TooltipOverlay.Builder().setText(tooltip).disableFirstLinePadding().build(this));
        }
    }

    private void renderRanksTab(class_4587 ms) {
        // Splits the width into eighths; slots 1 to 7 are centred at slot * width/8, so the badge
        // columns are spread evenly, leaving an eighth of the width empty at each side.
        final int alignedWidth = this.field_22789 / 8;
        int slot = 0;

        // The pre-increment moves to slot 1 before drawing, and the following label lines reuse
        // that slot. The 42-pixel badge is offset by 21 so it is centred on the slot.
        PlayerTier.UNRATED.renderBadge(ms, ++slot * alignedWidth - 21, 54, 42, 42);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("Unrated").method_27692(PlayerTier.UNRATED.getFormatting()), slot * alignedWidth, 100, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("or").method_27692(PlayerTier.UNRATED.getFormatting()), slot * alignedWidth, 110, 0xFFFFFF);
        drawCenteredTextWithShadow(ms, field_22793, new class_2585("Hidden").method_27692(PlayerTier.UNRATED.getFormatting()), slot * alignedWidth, 120, 0xFFFFFF);

        renderTierContext(PlayerTier.COAL_1, "Coal", ms, ++slot * alignedWidth, 54);
        renderTierContext(PlayerTier.IRON_1, "Iron", ms, ++slot * alignedWidth, 54);
        renderTierContext(PlayerTier.GOLD_1, "Gold", ms, ++slot * alignedWidth, 54);
        renderTierContext(PlayerTier.EMERALD_1, "Emerald", ms, ++slot * alignedWidth, 54);
        renderTierContext(PlayerTier.DIAMOND_1, "Diamond", ms, ++slot * alignedWidth, 54);
        renderTierContext(PlayerTier.NETHERITE, "Netherite", ms, ++slot * alignedWidth, 54);

        List<class_5348> footer = field_22793.method_1728(new class_2588("projectelo.info.ranks.unrated").method_27692(class_124.field_1063), (int) (this.field_22789 * 0.85F));
        final int footerH = footer.size() * 10;

        // The footer band spans from 56 pixels above the bottom to 50 above plus 10 per line. With
        // a height of 240 and 2 lines, it covers 184 to 210, and the lines are drawn at 188 and
        // 198.
        method_25294(ms, 0, this.field_22790 - 56, field_22789, this.field_22790 - 50 + footerH, 0x38000000);
        for (int i = 0; i < footer.size(); i++) {
            class_5348 line = footer.get(i);
            int lineWidth = field_22793.method_27525(line);

            field_22793.method_27517(ms, line, this.field_22789 / 2 - lineWidth / 2f, this.field_22790 - 52 + i * 10, 0xFFFFFF);
        }
    }

    /**
     * familyName is both the bold heading and the key compared with each tier's getRankFamily
     * value, so it must equal that string exactly or no sub-tier rows are drawn.
     */
    private void renderTierContext(PlayerTier anchor, String familyName, class_4587 ms, int x, int y) {
        anchor.renderBadge(ms, x - 21, y, 42, 42);
        class_2561 title = new class_2585(familyName).method_27695(anchor.getFormatting(), class_124.field_1067);
        int textWidth = field_22793.method_27525(title);
        field_22793.method_27517(ms, title, x - textWidth / 2f, y + 46, 0xFFFFFF);

        // Each sub-tier of the family gets a numeral row followed by its minimum elo row
        for (PlayerTier tier : PlayerTier.values()) {
            if (tier.getRankFamily().equals(familyName)) {
                class_2561 roman = new class_2585(tier.getTierRoman()).method_27692(tier.getFormatting());
                // Sub-tier 0 is clamped to 1. For sub-tier 1 with y 54, the numeral lands at 112
                // and its elo line at 120; sub-tier 2 lands at 132 and 140. Each pair is therefore
                // 20 pixels below the previous one, starting 12 pixels under the heading drawn at
                // y + 46.
                drawCenteredTextWithShadow(ms, field_22793, roman, x, y + 38 + Math.max(tier.getSubTier(), 1) * 2 * 10, 0xFFFFFF);
                drawCenteredTextWithShadow(ms, field_22793, new class_2585(String.format("%s+", tier.getMinElo())).method_27692(tier.getFormatting()), x, y + 36 + (Math.max(tier.getSubTier(), 1) * 2 + 1) * 10, 0xFFFFFF);
            }
        }
    }
}
