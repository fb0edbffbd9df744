/*
 * Shows a list of match timeline entries with a player filter and an ascending/descending sort
 * toggle. The screen swaps between two list widgets, the timeline list and a player picker, and
 * only one is shown and kept among the children at a time. openPlayerSelect shows the picker and
 * disables the buttons. Picking a player calls onSelectPlayer, which hides the picker, rebuilds
 * the timeline entries for that player's UUID (or all entries when null) and turns the buttons
 * back on. The sort button reuses onSelectPlayer to rebuild with the new order.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.widget.MatchPlayerListSelectWidget;
import com.example.mcsrranked.sim.gui.widget.MatchTimelineListWidget;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimMatchTimeline;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Timeline events screen
 */
public class MatchTimelineScreen extends RankedScreen {
    /**
     * Holds a copy of the entries passed in; the caller's list is not read again after
     * construction.
     */
    private final List<SimMatchTimeline> timelines = Lists.newCopyOnWriteArrayList();
    private final List<OnlinePlayer> players;

    private MatchTimelineListWidget timelineListWidget;
    private MatchPlayerListSelectWidget playerListSelectWidget;
    /**
     * The list widget that render keeps in field_22786 each frame; the other one is removed there.
     */
    private class_4265<?> selectedListWidget;

    private OnlinePlayer filterPlayer;
    private class_339 filterButton;
    /**
     * Starts false, so the first sort label reads descending.
     */
    private boolean sortByAscent;

    public MatchTimelineScreen(class_437 parent, List<SimMatchTimeline> initTimelines, List<OnlinePlayer> players) {
        super(parent, new class_2588("projectelo.title.match_timelines"));
        this.players = players;

        if (initTimelines != null) {
            timelines.addAll(initTimelines);
        }
    }

    private void onSelectPlayer(OnlinePlayer player) {
        filterPlayer = player;
        playerListSelectWidget.setVisible(false);
        selectedListWidget = timelineListWidget;

        // A null player means no filter, and every entry is listed.
        if (filterPlayer == null) {
            timelineListWidget.updateEntries(timelines, players, sortByAscent);
        } else {
            // Keeps only entries whose UUID equals the chosen player's UUID, then applies the
            // current sort order.
            timelineListWidget.updateEntries(
                    timelines.stream().filter(timeline -> timeline.getUuid().equals(player.getUUID())).collect(Collectors.toList()),
                    players, sortByAscent
            );
        }

        filterButton.method_25355(getFilterMessage());

        // Undoes the field_22763 change made in openPlayerSelect.
        for (class_339 btn : this.field_22791) {
            btn.field_22763 = true;
        }
    }

    private void openPlayerSelect() {
        playerListSelectWidget.setVisible(true);
        selectedListWidget = playerListSelectWidget;

        // Sets field_22763 false on every button while the picker is open; render also hides the
        // buttons until a player is chosen.
        for (class_339 btn : this.field_22791) {
            btn.field_22763 = false;
        }
    }

    private class_2561 getFilterMessage() {
        return new class_2588("projectelo.button.filter").method_27693(": ").method_10852(
                filterPlayer == null ? RankedScreenTexts.NONE.text() : new class_2585(filterPlayer.getNickname())
        );
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        this.timelineListWidget = new MatchTimelineListWidget(this.field_22787, this.field_22789, this.field_22790);
        this.timelineListWidget.updateEntries(this.timelines, this.players, sortByAscent);
        this.selectedListWidget = this.timelineListWidget;

        this.field_22786.add(timelineListWidget);

        // onSelectPlayer is passed as the picker's selection callback, so choosing a player
        // returns to the filtered timeline list.
        this.playerListSelectWidget = new MatchPlayerListSelectWidget(this.field_22787, this.field_22789, this.field_22790, this.players, this::onSelectPlayer, true);
        this.playerListSelectWidget.setVisible(false);

        this.method_25411(new class_4185(this.field_22789 - 110, 10, 100, 20,
                new class_2588("projectelo.button.sort").method_27693(": ").method_10852(
                        new class_2588(sortByAscent ? "projectelo.text.sort.ascending" : "projectelo.text.sort.descending")
                ),
                (button) -> {
                    sortByAscent = !sortByAscent;
                    // Rebuilds the list with the current filter and the new order; this also hides
                    // the picker and re-enables the buttons.
                    onSelectPlayer(filterPlayer);
                    button.method_25355(new class_2588("projectelo.button.sort").method_27693(": ").method_10852(
                            new class_2588(sortByAscent ? "projectelo.text.sort.ascending" : "projectelo.text.sort.descending")
                    ));
                }
        ));

        this.filterButton = this.method_25411(new class_4185(this.field_22789 / 2 - 152, this.field_22790 - 30, 150, 20, getFilterMessage(),
                (button) -> openPlayerSelect()
        ));
        this.method_25411(new class_4185(this.field_22789 / 2 + 2, this.field_22790 - 30, 150, 20, RankedScreenTexts.CANCEL.text(),
                (button) -> this.method_25419()
        ));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.renderRankedFrame(matrices, mouseX, mouseY, delta);
        this.drawCenteredTextWithShadow(matrices, this.field_22785, this.field_22789 / 2, 16, 16777215);

        if (!this.playerListSelectWidget.isVisible()) {
            this.timelineListWidget.method_25394(matrices, mouseX, mouseY, delta);
        } else {
            this.playerListSelectWidget.method_25394(matrices, mouseX, mouseY, delta);
        }

        this.renderButtonsOnly(matrices, mouseX, mouseY, delta);

        // Each frame the shown widget is added to field_22786 if missing and the other is removed.
        // For example, while the picker is visible, timelineListWidget is dropped from the
        // children.
        if (!this.field_22786.contains(this.selectedListWidget)) {
            this.field_22786.add(this.selectedListWidget);
        }
        this.field_22786.remove(this.playerListSelectWidget.isVisible() ? this.timelineListWidget : this.playerListSelectWidget);

        for (class_339 button : this.field_22791) {
            button.field_22764 = !this.playerListSelectWidget.isVisible();
        }
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public boolean shouldRenderMatchHud() {
        return false;
    }
}
