/*
 * Seeds the local profile with matches of known types, ages and winners on the client thread
 * before any test, then opens the match history screen through the launcher. Tests check
 * filtering, sorting and paging, a match's details and timelines, and that edit mode turns a click
 * into a selection. The last test calls the statistics calculator directly on two built matches.
 * The seeded matches stay in the store for the whole class, so the entry counts below rely on
 * them.
 */
package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.local.LocalProfileStore;
import com.example.mcsrranked.sim.local.MockStatisticPlayer;
import com.example.mcsrranked.sim.local.ProfileStatisticsCalculator;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.BastionSeedType;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimMatchTimeline;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import launcher.HostLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The profile's match history (filter, sort, pages) and a match's details with its timelines, the launcher's way. */
class MatchHistoryTest {
    /**
     * Dotall pattern for a dump with an Edit button line ending in "inactive", meaning it cannot
     * be pressed yet.
     */
    private static final String EDIT_INACTIVE = "(?s).*\\] button \"Edit\" [^\\n]* inactive\\n.*";
    private static HostLauncher host;
    private static UUID me;

    @BeforeAll
    static void addMatches() throws Exception {
        host = TestHost.host();
        // Waits for the main menu with no overlay so the local player exists before matches are
        // added.
        TestHost.awaitScreen(s -> s.contains("RankedMainScreen") && !s.contains("overlay:"), 30000);
        // Store writes run on the client thread, the one the screens read from.
        onClient(() -> {
            OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
            me = local.getUUID();
            long now = System.currentTimeMillis();
            // 21 private matches aged 30 to 50 days, one more than a page of 20, so a second page
            // holds one entry.
            for (int i = 0; i < 21; i++) {
                LocalProfileStore.addMatch(match(1000 + i, MatchType.PRIVATE, local, opponent("PageOpp" + i), now - (30L + i) * 86400000L, false,
                        Collections.emptyList()));
            }
            // The two event matches are 2 days and 1 hour old so the sort order can be seen; the
            // newer one is a win with three timeline events, one of them the opponent's.
            LocalProfileStore.addMatch(match(2001, MatchType.EVENT, local, opponent("OppOld"), now - 2 * 86400000L, false, Collections.emptyList()));
            OnlinePlayer newest = opponent("OppNew");
            LocalProfileStore.addMatch(match(2002, MatchType.EVENT, local, newest, now - 3600000L, true, List.of(
                    new SimMatchTimeline(me, "projectelo.timeline.started", 1000L),
                    new SimMatchTimeline(newest.getUUID(), "projectelo.timeline.reset", 5000L),
                    new SimMatchTimeline(me, "projectelo.timeline.complete", 600000L))));
            // A casual win 2 hours old, shown only under the casual filter.
            LocalProfileStore.addMatch(match(2003, MatchType.CASUAL, local, opponent("OppCasual"), now - 7200000L, true, Collections.emptyList()));
        });
    }

    /** Opens the local profile's match history (filter: ranked, sort: newest). */
    private static void openHistory() throws Exception {
        openHistory(false);
    }

    /**
     * With editMode true a click in the list selects a match instead of opening it.
     */
    private static void openHistory(boolean editMode) throws Exception {
        onClient(() -> host.getClient().method_1507(
                new UserMatchListScreen(null, MockStatisticPlayer.forLocalAccount(MCSRRankedSimulatorClient.LOCAL_PLAYER), editMode)));
        TestHost.awaitScreen(s -> s.contains("UserMatchListScreen"), 10000);
    }

    private static OnlinePlayer opponent(String name) {
        // nameUUIDFromBytes gives the same uuid for the same name, so an opponent's uuid follows
        // from its name alone.
        return new OnlinePlayer(UUID.nameUUIDFromBytes(name.getBytes()), name, 1500, "us", PlayerTier.fromScore(1500), false, false, PlayerStatus.ONLINE);
    }

    private static SimMatchData match(int id, MatchType type, OnlinePlayer local, OnlinePlayer opponent, long date, boolean won,
                                      List<SimMatchTimeline> timelines) {
        // The winner is the local player when won is true, else the opponent; every match lasts
        // 600,000 ms, shown as 10:00.000, and moves each player's Elo by 12 in the winner's
        // favour.
        return new SimMatchData(id, new Date(date), type, won ? local.getUUID() : opponent.getUUID(), 600000L, false, false,
                List.of(local, opponent),
                List.of(new SimEloChange(local.getUUID(), 1500, won ? 12 : -12), new SimEloChange(opponent.getUUID(), 1500, won ? -12 : 12)),
                OverworldSeedType.UNKNOWN, BastionSeedType.UNKNOWN, Collections.emptyList(), timelines);
    }

    /**
     * Runs the task on the client thread and waits up to 10 seconds; a throw in the task completes
     * the future exceptionally, so done.get rethrows it wrapped and the test fails.
     */
    private static void onClient(Runnable task) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        host.getClient().execute(() -> {
            try {
                task.run();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        done.get(10, TimeUnit.SECONDS);
    }

    private static long entries(String screen) {
        // Counts dump lines with "] entry ", one per listed row.
        return screen.lines().filter(l -> l.contains("] entry ")).count();
    }

    @Test
    void listsFiltersSortsAndPagesTheProfilesMatches() throws Exception {
        openHistory();
        // A new history screen starts on the ranked filter; one click moves to private, showing
        // the first 20 of the 21 private matches.
        host.run("click filter");
        String privatePage = host.run("screen");
        assertEquals(20, entries(privatePage), privatePage);
        host.run("click >");
        assertEquals(1, entries(host.run("screen")));

        // The next filter is event: sorted newest first, the 1-hour match comes before the 2-day
        // one and the casual match is absent.
        host.run("click filter");
        String event = host.run("screen");
        assertTrue(event.contains("OppOld") && event.indexOf("OppNew") < event.indexOf("OppOld"), event);
        assertFalse(event.contains("OppCasual"), event);

        // Sort flips to oldest first, so the two event matches swap places.
        host.run("click sort");
        String oldest = host.run("screen");
        assertTrue(oldest.contains("OppNew") && oldest.indexOf("OppOld") < oldest.indexOf("OppNew"), oldest);

        // Two more filter clicks reach casual.
        host.run("click filter");
        host.run("click filter");
        String casual = host.run("screen");
        assertTrue(casual.contains("OppCasual") && !casual.contains("OppNew"), casual);
    }

    @Test
    void aMatchOpensItsDetailsAndTimelinesFilteredByPlayer() throws Exception {
        openHistory();
        // Two clicks reach the event filter, where the 1-hour win is clicked by opponent name; its
        // details show 10:00.000 and +12.
        host.run("click filter");
        host.run("click filter");
        host.run("click OppNew");
        String info = TestHost.awaitScreen(s -> s.contains("UserMatchInfoScreen") && s.contains("10:00.000"), 10000);
        assertTrue(info.contains("OppNew") && info.contains("+12"), info);

        host.run("click timelines");
        String timelines = host.run("screen");
        assertTrue(timelines.contains("MatchTimelineScreen") && timelines.contains("OppNew"), timelines);
        // All three seeded timeline events are listed.
        assertEquals(3, entries(timelines), timelines);

        // Filtering by the opponent leaves only its own event, the reset.
        host.run("click filter");
        host.run("click OppNew");
        String filtered = host.run("screen");
        assertEquals(1, entries(filtered), filtered);
    }

    @Test
    void inEditModeAClickSelectsTheMatchForEditing() throws Exception {
        openHistory(true);
        host.run("click filter");
        host.run("click filter");
        // Before anything is selected, Edit is inactive.
        assertTrue(host.run("screen").matches(EDIT_INACTIVE));
        // The click's output ends with the list screen name, so the click did not open the details
        // screen.
        String clicked = host.run("click OppOld");
        assertTrue(clicked.endsWith("screen: UserMatchListScreen"), clicked);
        String selected = host.run("screen");
        assertTrue(selected.contains("] button \"Edit\"") && !selected.matches(EDIT_INACTIVE), selected);
    }

    @Test
    void theBestTimeIsTheFastestRankedWinOnly() {
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        OnlinePlayer faster = opponent("FasterOpp");
        SimMatchData win = match(3001, MatchType.RANKED, local, opponent("SlowerOpp"), 1000L, true, Collections.emptyList());
        // The loss is faster at 480,000 ms but its winner is the opponent and it has no Elo
        // changes, so compute must skip it and report the 600,000 ms win.
        SimMatchData loss = new SimMatchData(3002, new Date(2000L), MatchType.RANKED, faster.getUUID(), 480000L, false, false,
                List.of(local, faster), null, OverworldSeedType.UNKNOWN, BastionSeedType.UNKNOWN);
        // me was set in addMatches from the same local player, so the calculator looks at both
        // matches from the local side.
        assertEquals(600000L, ProfileStatisticsCalculator.compute(me, List.of(win, loss), 1500).bestTimeMs);
    }
}
