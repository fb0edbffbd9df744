/*
 * Shows one match's details. The first time method_25426 runs, it starts a load through
 * MatchDetailLoader on THREAD_EXECUTOR and hands the result back through execute of the class_310
 * instance. method_25394 then draws a loading message, a not-found message, or the match header,
 * date, seed, winner, final time and a row per player. The timeline button is enabled only once a
 * load has produced timelines, and it opens MatchTimelineScreen with them and the match's players.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.local.MatchDetailLoader;
import com.example.mcsrranked.sim.local.MockStatisticPlayer;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimMatchDetail;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * Details of one match (from the profile's Elo chart or match history): type, season, category, seed,
 * winner, final time and each player's Elo change and time; opens the match's timelines.
 */
public class UserMatchInfoScreen extends RankedScreen {
    /**
     * The match to load; each instance loads it at most once.
     */
    private final int matchId;
    @Nullable
    private final MockStatisticPlayer profile;
    /**
     * Set before the load is submitted and cleared in finishLoad; while it is true, method_25394
     * draws only the loading text.
     */
    private volatile boolean loading;
    /**
     * Keeps a second load from being submitted when method_25426 runs again on this instance; the
     * buttons are rebuilt each time, but the load happens once.
     */
    private boolean loadStarted;
    @Nullable
    private SimMatchDetail detail;
    private class_4185 timelineButton;

    public UserMatchInfoScreen(class_437 parent, int matchId) {
        // Takes the profile from the parent when the parent is a UserProfileScreen; otherwise it
        // passes null.
        this(parent, matchId, parent instanceof UserProfileScreen ? ((UserProfileScreen) parent).getProfile() : null);
    }

    public UserMatchInfoScreen(class_437 parent, int matchId, @Nullable MockStatisticPlayer profile) {
        super(parent, new class_2588("projectelo.title.match_info"));
        this.matchId = matchId;
        this.profile = profile;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Two 150-wide buttons centred with a 4-pixel gap, 30 pixels above the bottom; a width of
        // 400 puts them at x 48 and 202.
        this.timelineButton = this.method_25411(new class_4185(this.field_22789 / 2 - 152, this.field_22790 - 30, 150, 20,
                new class_2588("projectelo.title.match_timelines"), b -> this.openTimelines()));
        this.method_25411(new class_4185(this.field_22789 / 2 + 2, this.field_22790 - 30, 150, 20,
                RankedScreenTexts.BACK.text(), b -> this.method_25419()));
        // Applies the current load state to the rebuilt button; before any load finishes this
        // leaves it disabled.
        this.updateTimelineButton();
        if (!this.loadStarted) {
            this.loadStarted = true;
            this.loading = true;
            // The finally block posts finishLoad even when loadBlocking throws. The screen
            // therefore leaves the loading state with a null detail and shows not found, while the
            // exception still reaches the executor.
            MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
                SimMatchDetail loaded = null;
                try {
                    loaded = MatchDetailLoader.loadBlocking(this.matchId, this.profile);
                } finally {
                    // Copied to an effectively final local so the lambda can capture it.
                    SimMatchDetail result = loaded;
                    class_310 client = class_310.method_1551();
                    if (client != null) {
                        client.execute(() -> this.finishLoad(result));
                    }
                }
            });
        }
    }

    private void finishLoad(@Nullable SimMatchDetail result) {
        this.detail = result;
        this.loading = false;
        this.updateTimelineButton();
    }

    private void updateTimelineButton() {
        if (this.timelineButton != null) {
            // Sets field_22763 to true only when loading has ended, a detail exists and it has at
            // least one timeline entry.
            this.timelineButton.field_22763 = !this.loading && this.detail != null && !this.detail.getTimelines().isEmpty();
        }
    }

    private void openTimelines() {
        // Does nothing before a detail has loaded.
        if (this.detail != null) {
            this.openScreen(new MatchTimelineScreen(this, this.detail.getTimelines(), this.detail.getMatch().getPlayers()));
        }
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        this.method_25420(ms);
        RenderUtils.prepareWidgetRenderState();
        // Buttons are drawn before the early returns below, so Back stays usable while loading and
        // after a failed load.
        this.renderButtonsOnly(ms, mouseX, mouseY, delta);
        this.drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);
        int centerX = this.field_22789 / 2;
        if (this.loading) {
            this.renderLoadingText(ms, centerX, this.field_22790 / 2 - 10);
            this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.loading_server"), centerX, this.field_22790 / 2, 0xFFFFFF);
            return;
        }
        if (this.detail == null) {
            this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.match_not_found").method_27692(class_124.field_1061),
                    centerX, this.field_22790 / 2, 0xFFFFFF);
            return;
        }

        SimMatchData match = this.detail.getMatch();
        // Text lines start at y 28 and step 12 pixels; the seed line and the final time line
        // appear, and move y down, only when their data is present.
        int y = 28;
        class_5250 header = new class_2588(match.getType().getKey()).method_27692(class_124.field_1054)
                .method_10852(new class_2585(" #" + match.getId()).method_27692(class_124.field_1080));
        // The season is shown only when positive, and the category only when the detail is not any
        // category.
        if (this.detail.getSeason() > 0) {
            header.method_27693(" | ").method_10852(new class_2588("projectelo.text.profile.season"))
                    .method_27693(": " + this.detail.getSeason());
        }
        if (!this.detail.isAnyCategory()) {
            header.method_27693(" | ").method_10852(new class_2588("projectelo.button.category"))
                    .method_27693(": " + this.detail.getCategory());
        }
        this.drawCenteredTextWithShadow(ms, header, centerX, y, 0xFFFFFF);
        y += 12;
        this.drawCenteredTextWithShadow(ms, new class_2585(TimeFormatUtils.getDateFormat(match.getDate(), false)).method_27692(class_124.field_1080),
                centerX, y, 0xFFFFFF);
        y += 12;
        if (match.getSeedType() != null) {
            class_5250 seed = new class_2588("projectelo.text.seed_type").method_27693(": ").method_10852(match.getSeedType().getText());
            if (match.getBastionType() != null) {
                // Turns the enum constant name into a leading capital plus lower case, so a
                // constant named ABC_DEF shows as Abc_def.
                String bastion = match.getBastionType().name().toLowerCase();
                seed.method_27693(" / " + Character.toUpperCase(bastion.charAt(0)) + bastion.substring(1));
            }
            this.drawCenteredTextWithShadow(ms, seed, centerX, y, 0xFFFFFF);
            y += 12;
        }

        UUID winner = match.getWinner();
        OnlinePlayer winnerPlayer = match.findPlayer(winner);
        class_5250 winnerText = new class_2588("projectelo.text.match.winner").method_27693(": ");
        // A decayed match shows the decay label instead of a winner. Otherwise the winner is shown
        // as a draw when findPlayer finds no player for it.
        if (match.isDecayed()) {
            winnerText.method_10852(new class_2588("projectelo.tooltip.elo_decay").method_27692(class_124.field_1080));
        } else if (winnerPlayer == null) {
            winnerText.method_10852(new class_2588("projectelo.title.match_done.draw").method_27692(class_124.field_1054));
        } else {
            winnerText.method_10852(new class_2585(winnerPlayer.getNickname()).method_27692(class_124.field_1060));
        }
        // The forfeit note is appended after any of the three winner texts.
        if (match.isForfeited()) {
            winnerText.method_27693(" (").method_10852(new class_2588("projectelo.timeline.forfeit")).method_27693(")");
        }
        this.drawCenteredTextWithShadow(ms, winnerText, centerX, y, 0xFFFFFF);
        y += 12;
        if (match.hasResult()) {
            this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.match.final_time").method_27693(": ")
                    .method_10852(new class_2585(TimeFormatUtils.timeToStringFormat(match.getResult().getTime())).method_27692(class_124.field_1080)),
                    centerX, y, 0xFFFFFF);
            y += 12;
        }

        y += 6;
        this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.match.match_players").method_27692(class_124.field_1067), centerX, y, 0xFFFFFF);
        y += 14;
        int rowX = centerX - 150;
        for (OnlinePlayer player : match.getPlayers()) {
            // Rows stop once y passes 50 pixels above the bottom, which keeps them clear of the
            // buttons at height minus 30; players beyond that are not drawn.
            if (y > this.field_22790 - 50) {
                break;
            }
            RenderUtils.renderPlayerHead(player.getUUID(), ms, rowX, y - 4, 16, 16);
            BasePlayerRender.renderNickname(ms, rowX + 20, y, player, this, mouseX, mouseY);
            SimEloChange change = match.getEloChangeByUuid(player.getUUID());
            // The Elo column appears only when the match has a change with a rate for this player.
            // A rate of 1520 with change -12 shows the rate text followed by (-12) in the negative
            // style; a null change shows (+0).
            if (change != null && change.getEloRate() != null) {
                int eloDelta = change.getChange() != null ? change.getChange() : 0;
                class_5250 elo = BasePlayerRender.getTextFromEloRate(change.getEloRate()).method_27693(" ")
                        .method_10852(new class_2585("(" + (eloDelta >= 0 ? "+" : "") + eloDelta + ")")
                                .method_27692(eloDelta > 0 ? class_124.field_1060 : eloDelta < 0 ? class_124.field_1061 : class_124.field_1080));
                this.field_22793.method_27517(ms, elo, centerX + 10, y, 0xFFFFFF);
            }
            long time = match.hasResult() ? match.getListDisplayTimeMs(player.getUUID()) : 0L;
            // A time is shown only for the winner, and only when the match has a result, the time
            // is positive and the match was not forfeited; every other row shows a dash.
            boolean finished = player.getUUID().equals(winner) && time > 0L && !match.isForfeited();
            class_5250 timeText = new class_2585(finished ? TimeFormatUtils.timeToStringFormat(time) : "-");
            // Right-aligned so the text ends at centerX plus 150.
            this.field_22793.method_27517(ms, timeText, centerX + 150 - this.field_22793.method_27525(timeText), y, 0xFFFFFF);
            y += 20;
        }
    }
}
