/*
 * Shows a list of match records with two filters, best record only and all seasons versus the
 * current season, each flipped by its own button. Every filter change goes through
 * loadLeaderboard. If a flag changes, the cached records and the saved scroll position are dropped
 * and new records are fetched on THREAD_EXECUTOR. finishLeaderboardLoad then runs on the client
 * thread, sets the two filter buttons back and passes the records to the widget. When the flags
 * are unchanged and records are cached, as when init runs again, the list is reused without a
 * fetch.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.widget.RecordLeaderboardWidget;
import com.example.mcsrranked.sim.local.MockLeaderboardData;
import com.example.mcsrranked.sim.model.MatchRecord;
import com.google.common.collect.Lists;

import java.util.List;

import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class RecordLeaderboardScreen extends RankedScreen {

    private class_4185 bestOnlyToggleButton;
    private class_4185 allSeasonsToggleButton;
    private RecordLeaderboardWidget leaderboardWidget;

    /**
     * Copy-on-write because the background task appends to this list while the client thread can
     * read it.
     */
    private final List<MatchRecord> leaderboardData = Lists.newCopyOnWriteArrayList();

    private boolean bestRecordOnly = true;
    private boolean allSeasons = false;
    /**
     * Null means the widget gets no scroll position to restore; it is cleared whenever a filter
     * flag changes.
     */
    private Double previousScrollAmount;
    /**
     * While true, further load requests are ignored and render draws the loading text.
     */
    private volatile boolean leaderboardLoading;

    public RecordLeaderboardScreen(class_437 parent) {
        super(parent, new class_2588("projectelo.button.any_p_leaderboard"));
    }

    private void loadLeaderboard(boolean bestOnly, boolean allSeasonsLeaderboard) {
        // Returns before init has created the buttons, and drops presses made while a fetch is
        // still running instead of queuing them.
        if (bestOnlyToggleButton == null || leaderboardLoading) {
            return;
        }

        // For example, with bestRecordOnly true, pressing the first button passes false, so the
        // cache is cleared and a fetch follows; a repeat call with the same flags keeps the list.
        if (bestRecordOnly != bestOnly || allSeasons != allSeasonsLeaderboard) {
            previousScrollAmount = null;
            leaderboardData.clear();
        }
        bestRecordOnly = bestOnly;
        allSeasons = allSeasonsLeaderboard;
        leaderboardLoading = true;
        // Both buttons stay in this state until finishLeaderboardLoad sets the field back to true.
        allSeasonsToggleButton.field_22763 = false;
        bestOnlyToggleButton.field_22763 = false;
        bestOnlyToggleButton.method_25355(
                new class_2588("projectelo.button.best_record_only").method_27693(": ")
                        .method_10852(bestOnly ? RankedScreenTexts.ON.text() : RankedScreenTexts.OFF.text())
        );
        allSeasonsToggleButton.method_25355(new class_2588("projectelo.button.filter").method_27693(": ")
                .method_10852(new class_2588(allSeasonsLeaderboard ?
                        "projectelo.button.all_seasons" : "projectelo.button.curr_season")));

        if (leaderboardData.isEmpty()) {
            MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
                try {
                    leaderboardData.addAll(MockLeaderboardData.getMatchRecords(bestOnly, allSeasonsLeaderboard));
                } finally {
                    class_310 client = class_310.method_1551();
                    if (client != null) {
                        client.execute(this::finishLeaderboardLoad);
                    }
                }
            });
        } else {
            // Records are already cached, so the load finishes at once on the calling thread.
            finishLeaderboardLoad();
        }
    }

    private void finishLeaderboardLoad() {
        leaderboardLoading = false;
        allSeasonsToggleButton.field_22763 = true;
        bestOnlyToggleButton.field_22763 = true;
        if (leaderboardWidget != null) {
            leaderboardWidget.updatePlayerList(leaderboardData, previousScrollAmount);
        }
    }

    @Override
    protected void method_25426() {
        // The first two labels are set by loadLeaderboard at the end of init. The row spans 308
        // pixels around the centre, from -154 to +154, with 4-pixel gaps, 30 pixels above the
        // bottom.
        this.bestOnlyToggleButton = method_25411(new class_4185(this.field_22789 / 2 - 154, this.field_22790 - 30, 120, 20, class_2585.field_24366,
                (b) -> loadLeaderboard(!bestRecordOnly, allSeasons)));
        this.allSeasonsToggleButton = method_25411(new class_4185(this.field_22789 / 2 - 30, this.field_22790 - 30, 120, 20, class_2585.field_24366,
                (b) -> loadLeaderboard(bestRecordOnly, !allSeasons)));
        method_25411(new class_4185(this.field_22789 / 2 + 94, this.field_22790 - 30, 60, 20, RankedScreenTexts.CANCEL.text(),
                (b) -> method_25419()));

        // Created before loadLeaderboard so that finishLeaderboardLoad has a widget to fill.
        this.leaderboardWidget = method_25429(new RecordLeaderboardWidget(this.field_22787, this));

        loadLeaderboard(bestRecordOnly, allSeasons);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (this.leaderboardWidget != null) {
            // Saved before the click is handled, because a click on a button can start a reload
            // that uses this value.
            previousScrollAmount = this.leaderboardWidget.method_25341();
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        renderLeaderboardFrame(ms, mouseX, mouseY, delta, this.leaderboardWidget, () -> {
            drawCenteredTextWithShadow(ms, this.field_22785, this.field_22789 / 2, 14, 0xFFFFFF);
            if (leaderboardLoading) {
                renderLoadingText(ms, this.field_22789 / 2, this.field_22790 / 2 - 10);
                drawCenteredTextWithShadow(ms, new class_2588("projectelo.text.loading_server"),
                        this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFF);
            }
        });
    }
}
