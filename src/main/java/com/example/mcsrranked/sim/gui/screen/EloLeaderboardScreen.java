/*
 * Shows a season-by-season Elo leaderboard, optionally filtered to one country, and lets the
 * player step between seasons. Setup builds the list widget and the buttons, then calls
 * loadLeaderboard. loadLeaderboard clears stale rows when the season or country changes, turns the
 * season and country buttons off, and fills leaderboardData. The rows come either straight from
 * the season-0 snapshot or from MockLeaderboardData on THREAD_EXECUTOR. Both paths end in
 * finishLeaderboardLoad on the client thread, which clears the loading flag, recomputes the
 * buttons and pushes the rows to the widget.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.TextureUtils;
import com.example.mcsrranked.sim.gui.widget.FreeSizeButtonWidget;
import com.example.mcsrranked.sim.gui.widget.UserLeaderboardWidget;
import com.example.mcsrranked.sim.local.LeaderboardRankService;
import com.example.mcsrranked.sim.local.MockLeaderboardData;
import com.example.mcsrranked.sim.local.RankedDataPreloader;
import com.example.mcsrranked.sim.model.LeaderboardPlayer;
import com.example.mcsrranked.sim.model.SimPlayerCountry;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mojang.blaze3d.systems.RenderSystem;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

public class EloLeaderboardScreen extends RankedScreen {
    private class_4185 prevSeasonButton;
    private class_4185 nextSeasonButton;
    private UserLeaderboardWidget leaderboardWidget;

    /**
     * The background load thread appends to this list while the render thread may read it, hence a
     * copy-on-write list. Each load adds at most TOP_RANK_LIMIT rows.
     */
    private final CopyOnWriteArrayList<LeaderboardPlayer> leaderboardData = new CopyOnWriteArrayList<>();

    /**
     * The highest season that can be shown, refreshed whenever a season of 0 or below is loaded.
     * seasonNumber holds the season on screen.
     */
    private int currentSeason = RankedDataPreloader.getCurrentSeason();
    private int seasonNumber = currentSeason;

    /**
     * Scroll position to restore after a reload, where null means the default position. It is set
     * on every click and cleared when the season or country changes.
     */
    private Double previousScrollAmount;
    private FreeSizeButtonWidget phaseButton;
    private FreeSizeButtonWidget countryButton;
    /**
     * Lower-case country code from the country screen or the constructor, or null for all
     * countries.
     */
    private String selectedCountry;
    /**
     * Forces loadLeaderboard to clear its rows. The country callback sets selectedCountry before
     * calling loadLeaderboard, so the equality check alone would see no change.
     */
    private boolean shouldRefresh;

    /**
     * True from the start of a load until finishLeaderboardLoad, and any load requested in between
     * is ignored.
     */
    private volatile boolean leaderboardLoading;

    public EloLeaderboardScreen(class_437 parent) {
        super(parent, new class_2588("projectelo.button.elo_leaderboard"));
    }

    public EloLeaderboardScreen(class_437 parent, String countryCode) {
        this(parent);
        this.selectedCountry = countryCode;
    }

    private void loadLeaderboard(int season, String country) {
        // Returns early until setup has created the season buttons, since the load switches them
        // off and finishLeaderboardLoad reads them.
        if (prevSeasonButton == null || nextSeasonButton == null) return;
        if (leaderboardLoading) return;

        // seasonNumber is compared before it is reassigned below. With the same season, the same
        // country and no refresh, the cached rows are kept and go straight to
        // finishLeaderboardLoad.
        if (seasonNumber != season || !Objects.equals(selectedCountry, country) || this.shouldRefresh) {
            this.previousScrollAmount = null;
            this.leaderboardData.clear();

            if (leaderboardWidget != null) {
                leaderboardWidget.updatePlayerList(new CopyOnWriteArrayList<>(), null, this.selectedCountry != null);
            }

            this.shouldRefresh = false;
        }

        seasonNumber = season;
        leaderboardLoading = true;
        // The buttons stay off while loading so they cannot start a second load, and
        // finishLeaderboardLoad turns them back on.
        prevSeasonButton.field_22763 = false;
        nextSeasonButton.field_22763 = false;
        if (countryButton != null) {
            countryButton.field_22763 = false;
        }

        if (leaderboardData.isEmpty()) {
            // For season 0 or below with no country, the preloaded snapshot is used at once if it
            // has rows. Otherwise the code falls through to the background fetch.
            if (season <= 0 && (country == null || country.isEmpty())) {
                CopyOnWriteArrayList<LeaderboardPlayer> snap = RankedDataPreloader.getSeason0Snapshot();
                if (snap != null && !snap.isEmpty()) {
                    applyLeaderboardRows(snap, season, country);
                    return;
                }
            }
            MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
                try {
                    CopyOnWriteArrayList<LeaderboardPlayer> rows = new CopyOnWriteArrayList<>(
                            MockLeaderboardData.getLeaderboardPlayers(season, country));
                    // A season of 0 or below stands for the current season, so the displayed
                    // number resolves to it. For example, loading season 0 while the current
                    // season is 5 shows 5.
                    if (season <= 0) {
                        currentSeason = RankedDataPreloader.getCurrentSeason();
                        seasonNumber = currentSeason;
                    }
                    int limit = Math.min(rows.size(), LeaderboardRankService.TOP_RANK_LIMIT);
                    for (int i = 0; i < limit; i++) {
                        leaderboardData.add(rows.get(i));
                    }
                } finally {
                    class_310 mc = class_310.method_1551();
                    if (mc != null) {
                        mc.execute(() -> finishLeaderboardLoad(country));
                    }
                }
            });
        } else {
            finishLeaderboardLoad(country);
        }
    }

    private void applyLeaderboardRows(CopyOnWriteArrayList<LeaderboardPlayer> rows, int season, String country) {
        int limit = Math.min(rows.size(), LeaderboardRankService.TOP_RANK_LIMIT);
        for (int i = 0; i < limit; i++) {
            leaderboardData.add(rows.get(i));
        }
        if (season <= 0) {
            currentSeason = RankedDataPreloader.getCurrentSeason();
            seasonNumber = currentSeason;
        }
        finishLeaderboardLoad(country);
    }

    private void finishLeaderboardLoad(String country) {
        leaderboardLoading = false;
        // With current season 5, viewing season 5 turns on only the previous button and season 1
        // only the next. Any season from 2 to 4 turns on both.
        prevSeasonButton.field_22763 = seasonNumber > 1;
        nextSeasonButton.field_22763 = seasonNumber < currentSeason;
        // The country is committed only now that its rows are in place.
        this.selectedCountry = country;
        if (leaderboardWidget != null) {
            leaderboardWidget.updatePlayerList(leaderboardData, previousScrollAmount, this.selectedCountry != null);
        }
        if (this.countryButton != null) {
            // The country button follows the season buttons. It stays off whenever both are off,
            // for example when seasonNumber and currentSeason are both 1.
            this.countryButton.field_22763 = (this.prevSeasonButton.field_22763 || this.nextSeasonButton.field_22763);
        }
    }

    @Override
    protected void method_25426() {
        // Created before the season buttons because their x positions are offset from the list
        // width. The 20-wide '<' and '>' buttons each leave a 10 gap beside the list.
        this.leaderboardWidget = this.method_25429(new UserLeaderboardWidget(this.field_22787, this, false));

        int listW = this.leaderboardWidget.method_25322();
        prevSeasonButton = this.method_25411(new class_4185((this.field_22789 - listW) / 2 - 30, 6, 20, 20,
                new class_2585("<"),
                b -> loadLeaderboard(seasonNumber - 1, this.selectedCountry)));

        nextSeasonButton = this.method_25411(new class_4185((this.field_22789 + listW) / 2 + 10, 6, 20, 20,
                new class_2585(">"),
                b -> loadLeaderboard(seasonNumber + 1, this.selectedCountry)));

        this.method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 - 30, 200, 20, RankedScreenTexts.CANCEL.text(), b -> this.method_25419()));

        this.phaseButton = new FreeSizeButtonWidget(this.field_22789 / 2 - 132, this.field_22790 - 32, 24, 24, class_2585.field_24366,
                b -> this.openScreen(new LeaderboardMenuScreen.PlaceholderScreen(this.getParent(), "projectelo.title.phase_point_leaderboard")));
        this.method_25411(this.phaseButton);

        this.countryButton = new FreeSizeButtonWidget(this.field_22789 / 2 + 108, this.field_22790 - 32, 24, 24, class_2585.field_24366,
                b -> this.openScreen(new CountrySelectScreen(this, (selected) -> {
                    // Codes are stored lower-cased, and a null pick shows all countries.
                    this.selectedCountry = selected != null ? selected.getCode().toLowerCase() : null;
                    this.shouldRefresh = true;
                    this.loadLeaderboard(this.seasonNumber, this.selectedCountry);
                })));
        this.method_25411(this.countryButton);
        // Stays off until the first load finishes and finishLeaderboardLoad decides.
        this.countryButton.field_22763 = false;

        loadLeaderboard(seasonNumber, selectedCountry);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (this.leaderboardWidget != null) {
            // Saved on every click before the inherited handling runs. A season or country change
            // then clears it, while a reload of the same view keeps it.
            this.previousScrollAmount = this.leaderboardWidget.method_25341();
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        renderLeaderboardFrame(ms, mouseX, mouseY, delta, leaderboardWidget, () -> {
            if (phaseButton != null) {
                TextureUtils.renderPhasePointIcon(ms, phaseButton.field_22760 + 4, phaseButton.field_22761 + 4, 16);
                if (phaseButton.method_25367()) {
                    this.addOverlay(new TooltipOverlay.Builder().setText(
                            new class_2588("projectelo.title.phase_point_leaderboard")
                    ).build(this));
                }
            }
            if (countryButton != null && countryButton.field_22763) {
                this.field_22787.method_1531().method_22813(GuiIdentifiers.DEFAULT_GUI);
                if (selectedCountry == null) {
                    // Without a country, the plain atlas icon is drawn. With one, the same icon is
                    // drawn at 30 percent brightness under the flag, and the colour is then reset
                    // to white so later draws are not tinted.
                    class_332.method_25293(ms, countryButton.field_22760 + 4, countryButton.field_22761 + 4,
                            16, 16, 48, 48, 16, 16, TextureUtils.GUI_ATLAS, TextureUtils.GUI_ATLAS);
                } else {
                    RenderSystem.pushMatrix();
                    RenderSystem.color4f(0.3f, 0.3f, 0.3f, 1.0f);
                    class_332.method_25293(ms, countryButton.field_22760 + 4, countryButton.field_22761 + 4,
                            16, 16, 48, 48, 16, 16, TextureUtils.GUI_ATLAS, TextureUtils.GUI_ATLAS);
                    RenderSystem.popMatrix();
                    RenderSystem.color4f(1.0f, 1.0f, 1.0f, 1.0f);
                    SimPlayerCountry country = SimPlayerCountry.of(selectedCountry);
                    if (country != null) {
                        SimPlayerCountry.renderCountryFlag(country, ms, countryButton.field_22760 + 6, countryButton.field_22761 + 8, 12, 8, this, mouseX, mouseY);
                    }
                }
                if (countryButton.method_25367()) {
                    class_5250 tip = new class_2588("projectelo.tooltip.selected_country").method_27693(": ");
                    // The tooltip shows the selected-country label followed by the country's
                    // getContext text, or the none text when the code does not resolve.
                    SimPlayerCountry country = SimPlayerCountry.of(selectedCountry);
                    tip.method_10852(country != null ? new class_2585(country.getContext())
                            : RankedScreenTexts.NONE.text());
                    this.addOverlay(new TooltipOverlay.Builder().setText(tip).build(this));
                }
            }

            this.drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFF);
            // While loading, the loading notice replaces the season line.
            if (leaderboardLoading) {
                renderLoadingText(ms, this.field_22789 / 2, this.field_22790 / 2 - 10);
                this.drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.loading_server"), this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFF);
            } else {
                this.drawCenteredTextWithShadow(ms, getSeasonText(), this.field_22789 / 2, 20, 16777215);
            }
        });
    }

    private class_2561 getSeasonText() {
        class_5250 text = new class_2588("projectelo.text.profile.season").method_27693(": ")
                .method_10852(new class_2585(String.valueOf(seasonNumber)).method_27695
                        (new class_124[]{class_124.field_1054, class_124.field_1067}));

        long seasonEndMs = getSeasonEndTimeMs();
        // A non-positive end time drops the season-end part.
        if (seasonEndMs > 0) {
            text.method_27693(" | ").method_10852(new class_2588("projectelo.text.season_ends").method_27693(": ")
                    .method_10852(new class_2585(formatRelativeDaysEnglish(seasonEndMs)).method_27695(new class_124[]{class_124.field_1054, class_124.field_1067})));
        }

        return text;
    }

    // Season end dates are extrapolated from the current season's end at a fixed season length.
    private long getSeasonEndTimeMs() {
        // Other seasons are offset from this end date by whole 120-day spans.
        LocalDate currentSeasonEndDate = LocalDate.of(2026, 8, 29);
        int seasonSpanDays = 120;

        // Negative for past seasons: viewing season 3 while the current season is 5 moves the end
        // back 240 days.
        int offsetSeasons = this.seasonNumber - this.currentSeason;
        LocalDate targetEnd = currentSeasonEndDate.plusDays((long) offsetSeasons * seasonSpanDays);

        // The end is 23:59 in the system's default time zone, so the epoch value depends on the
        // machine's zone.
        return targetEnd.atTime(23, 59)
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli();
    }

    private static String formatRelativeDaysEnglish(long targetEpochMs) {
        long now = System.currentTimeMillis();
        // Whole days by truncation, in either direction. A target 36 hours ahead reads "1 days
        // from now", anything under a day reads 0, and a target exactly at now counts as "from
        // now".
        long diffDays = Math.abs(targetEpochMs - now) / 86_400_000L;
        if (targetEpochMs >= now) {
            return diffDays + " days from now";
        }
        return diffDays + " days ago";
    }
}
