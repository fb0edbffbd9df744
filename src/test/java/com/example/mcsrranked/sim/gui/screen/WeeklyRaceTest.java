/*
 * Tests the weekly race screens and the classes behind them. The screen tests cover opening a week
 * from the main menu, moving between weeks, choosing a ghost, racing, practising and leaving, and
 * editing the stored board, while the plain tests cover parsing seeds and finish times. The screen
 * tests share the fixed WEEK. cleanUp runs after each test: it stops any world, clears the current
 * race, drops that week's stored board and own time, and returns to the main menu, so no test sees
 * another's records. Client state is changed through onClient, and awaitScreen polls the dump
 * wherever a screen fills in later.
 */
package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.gui.screen.match.LeaveRaceConfirmScreen;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.local.LocalSimulationData;
import com.example.mcsrranked.sim.local.MockWeeklyRaceData;
import com.example.mcsrranked.sim.local.WeeklyRaceLeaderboardStore;
import com.example.mcsrranked.sim.local.WeeklyRaceSeeds;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.example.mcsrranked.sim.world.WorldCreator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.OptionalLong;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import launcher.HostLauncher;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Weekly race: the week's info, racing and practising, and the board's edit mode, the launcher's way. */
class WeeklyRaceTest {
    /** The API stand-in's current week, with its two records. */
    private static final int WEEK = 3;
    /**
     * Shared launcher handle, set in boot before any test runs.
     */
    private static HostLauncher host;

    @BeforeAll
    static void boot() {
        host = TestHost.host();
        TestHost.awaitScreen(s -> s.contains("RankedMainScreen") && !s.contains("overlay:"), 30000);
    }

    @AfterEach
    void cleanUp() throws Exception {
        // Stopping the world and clearing the race run on the client thread; the store cleanup
        // below runs directly on the test thread and only after onClient has returned.
        onClient(() -> {
            WorldCreator.getInstance().stopWorld();
            MCSRRankedSimulatorClient.clearCurrentRace();
            return null;
        });
        WeeklyRaceLeaderboardStore.clearWeek(WEEK);
        LocalSimulationData.clearWeeklyRaceTime(WEEK);
        TestHost.toMainMenu();
    }

    /**
     * Same hand-off as in the other test classes, but it catches Throwable and allows 20 seconds.
     */
    private static <T> T onClient(java.util.concurrent.Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        host.getClient().execute(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Always starts from a new main screen so the same clicks reach the week no matter where the
     * last test left off, and returns the first dump that shows the race's end line.
     */
    private static String openWeeklyRace() throws Exception {
        onClient(() -> {
            host.getClient().method_1507(new RankedMainScreen());
            return null;
        });
        host.run("click Start Match");
        host.run("click Weekly Race");
        return TestHost.awaitScreen(s -> s.contains("Race ends"), 20000);
    }

    /** Runs the command, then shows the screen it leaves. */
    private static String show(String command) {
        host.run(command);
        return host.run("screen");
    }

    /**
     * Reads the seed of the running world through the client, so it is only valid after Start has
     * created a world.
     */
    private static long worldSeed() {
        return host.getClient().method_1576().method_27728().method_28057().method_28028();
    }

    @Test
    void weekShowsItsBoardArrowsChangeWeekAndAGhostIsSelected() throws Exception {
        String week = openWeeklyRace();
        // The current week is the newest, so the > arrow is inactive; the check includes the
        // button's position and size as the dump prints them.
        assertTrue(week.contains("— #3") && week.contains("entry \"#1 | Blazewing | 04:55.500")
                && week.contains("button \">\" at 353,12 20x20 inactive"), week);

        host.run("click <");
        String previous = TestHost.awaitScreen(s -> s.contains("— #2"), 10000);
        // On an earlier week the Start button is inactive, so only the current week can be raced.
        assertTrue(previous.contains("entry \"#1 | Tidepool | 04:58.765")
                && previous.contains("button \"Start\" at 322,178 88x26 inactive"), previous);

        // Clicking a board entry selects that record as the ghost, which adds a Deselect button
        // and the VS display.
        host.run("click #2 | Blazewing");
        String ghost = host.run("screen");
        assertTrue(ghost.contains("button \"Deselect\"") && ghost.contains("VS"), ghost);
        host.run("click Deselect");
        assertFalse(host.run("screen").contains("Deselect"));

        host.run("click >");
        assertTrue(TestHost.awaitScreen(s -> s.contains("— #3"), 10000).contains("— #3"));
    }

    @Test
    void withoutTheApiTheWeekTakesTheBundledSeeds() throws Exception {
        String base = System.getProperty("mcsrranked.api.base");
        // Port 1 on loopback points the API base at an address with no service, so the week comes
        // from the bundled seed file; the earlier property value is put back in finally.
        System.setProperty("mcsrranked.api.base", "http://127.0.0.1:1/");
        try {
            String week = openWeeklyRace();
            assertTrue(week.contains("entry \"#1 | Racer1 |"), week);
            // Takes the week number from the "— #N" heading, looks that week up in the bundled
            // JSON, and compares its overworld seed with the seed of the world that Start creates.
            int id = Integer.parseInt(week.replaceAll("(?s).*— #(\\d+).*", "$1"));
            JsonObject bundled;
            try (InputStreamReader in = new InputStreamReader(getClass().getClassLoader()
                    .getResourceAsStream("assets/mcsrranked/weekly_race_seeds.json"), StandardCharsets.UTF_8)) {
                bundled = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("weeks").getAsJsonObject(String.valueOf(id));
            }
            host.run("click Start");
            assertEquals(bundled.get("overworld").getAsLong(), worldSeed());
        } finally {
            System.setProperty("mcsrranked.api.base", base);
        }
    }

    @Test
    void raceWithAGhostEndsInItsResultAndPractiseAsksBeforeLeaving() throws Exception {
        openWeeklyRace();
        host.run("click #1 | Blazewing");
        host.run("click Start");
        // Start makes the current race running with the selected ghost attached.
        WeeklyRace race = MCSRRankedSimulatorClient.getCurrentRace().orElseThrow();
        assertTrue(race.isRunning());
        assertEquals("Blazewing", race.getSelectedGhost().player.getNickname());
        assertEquals(8800213345009871L, worldSeed());

        host.run("wait 0.2");
        // The complete command finishes the run, and the result screen shows the final time before
        // it closes itself.
        assertEquals("run completed", host.run("complete"));
        String result = TestHost.awaitScreen(s -> s.contains("RaceResultScreen") && s.contains("Final Time ("), 5000);
        assertTrue(result.contains("Completed!"), result);
        // the result screen closes itself once submitted: the world stops and the week lists the own time first
        String after = TestHost.awaitScreen(s -> s.contains("RaceInfoScreen") && s.contains("Race ends"), 20000);
        int time = LocalSimulationData.getWeeklyRaceTimeMs(WEEK);
        // The own time is formatted by the same helper the board uses, so the text matches the
        // board's entry exactly.
        assertTrue(after.contains("entry \"#1 | Player | " + TimeFormatUtils.timeToStringFormat(time)), after);
        assertNull(host.getClient().field_1687);

        host.run("click Practice");
        assertTrue(MCSRRankedSimulatorClient.getCurrentRace().orElseThrow().isPracticing());
        // the pause menu's leave button (GameMenuScreenMixin) opens the confirmation
        onClient(() -> {
            // Opens the confirmation screen directly, with a null argument, instead of going
            // through the pause menu.
            host.getClient().method_1507(new LeaveRaceConfirmScreen(null));
            return null;
        });
        assertTrue(host.run("screen").contains("button \"Yes\" at 111,160 100x20 inactive"));
        // The Yes button is inactive when the screen opens, so the test waits 1.7 seconds before
        // it clicks.
        host.run("wait 1.7");
        host.run("click Yes");
        String left = TestHost.awaitScreen(s -> s.contains("Race ends"), 10000);
        assertTrue(left.contains("RaceInfoScreen") && left.contains("— #3"), left);
        assertNull(host.getClient().field_1687);
        // After leaving, the race object still exists but is no longer playing.
        assertFalse(MCSRRankedSimulatorClient.getCurrentRace().orElseThrow().isPlaying());
    }

    @Test
    void editModeCreatesEditsDeletesAndResetsRecords() throws Exception {
        openWeeklyRace();
        host.run("key G");
        host.run("click Create new");
        // "click 0" and "click 1" address the name and time fields; a blank name and then a
        // malformed time are each refused with their own message.
        host.run("click 0");
        host.run("key ctrl+A");
        host.run("key BACKSPACE");
        assertTrue(show("click Save").contains("Enter a player name."));
        host.run("click 0");
        host.run("type Alpha");
        host.run("click 1");
        host.run("key ctrl+A");
        host.run("type 4:1x");
        assertTrue(show("click Save").contains("Invalid time."));
        host.run("click 1");
        host.run("key ctrl+A");
        host.run("type 4:10.250");
        host.run("click This is me: Yes");
        String created = show("click Save");
        // Alpha at 4:10.250 sorts above Blazewing at 4:55.500, so the board is kept in time order.
        assertTrue(created.contains("entry \"#1 | Alpha | 04:10.250\"") && created.contains("entry \"#2 | Blazewing"), created);

        host.run("click #1 | Alpha");
        host.run("click Edit");
        host.run("click 1");
        host.run("key ctrl+A");
        host.run("type 5:00");
        String edited = show("click Save");
        assertTrue(edited.contains("entry \"#2 | Alpha | 05:00.000\"") && edited.contains("entry \"#1 | Blazewing"), edited);
        // Index 1 in the store matches the #2 row on screen, so the store keeps the same order as
        // the display.
        assertEquals("Alpha", WeeklyRaceLeaderboardStore.getRecords(WEEK).get(1).player.getNickname());

        host.run("click #1 | Blazewing");
        String deleted = show("click Delete");
        assertTrue(deleted.contains("entry \"#1 | Alpha") && !deleted.contains("Blazewing"), deleted);

        // Reset drops the stored board: getRecords returns null and the week's original records
        // come back.
        String reset = show("click Reset");
        assertTrue(reset.contains("entry \"#1 | Blazewing | 04:55.500\"") && !reset.contains("Alpha"), reset);
        assertNull(WeeklyRaceLeaderboardStore.getRecords(WEEK));
        // leaving edit mode takes the toolbar away (its buttons no longer take clicks)
        assertFalse(show("key G").contains("Create new"));
        // "no widget matches" is the launcher's reply when no widget fits the click.
        assertTrue(host.run("click Reset").startsWith("no widget matches"));
    }

    @Test
    void seedsAndFinishTimesParseAsTheRaceReadsThem() {
        // "12" parses as a number, and "abc" is not numeric so it becomes its String hashCode; the
        // missing end seed and the empty rng both take the overworld seed. Input without a seed
        // object gives null.
        JsonObject seed = JsonParser.parseString("{\"seed\":{\"overworld\":\"12\",\"nether\":\"abc\",\"rng\":\"\"}}").getAsJsonObject();
        WeeklyRaceSeeds seeds = WeeklyRaceSeeds.fromApi(seed);
        assertEquals(12L, seeds.overworldSeed);
        assertEquals("abc".hashCode(), seeds.netherSeed);
        assertEquals(12L, seeds.theEndSeed);
        assertEquals(12L, seeds.rngSeed);
        assertNull(WeeklyRaceSeeds.fromApi(JsonParser.parseString("{\"overworld\":1}").getAsJsonObject()));

        // 4:10.25 gives 4×60000 + 10250 = 250250 because .25 is read as 250 ms, and 1:02:03 gives
        // 3600000 + 120000 + 3000 = 3723000; a non-digit or a fourth part gives an empty result.
        assertEquals(OptionalLong.of(250_250L), TimeFormatUtils.parseFinishTimeMs("4:10.25"));
        assertEquals(OptionalLong.of(3_723_000L), TimeFormatUtils.parseFinishTimeMs("1:02:03"));
        assertFalse(TimeFormatUtils.parseFinishTimeMs("4:1x").isPresent());
        assertFalse(TimeFormatUtils.parseFinishTimeMs("1:2:3:4").isPresent());
    }

    @Test
    void aLocalFinishJoinsOnlyAStoredBoard() {
        // Week 901 is used by no other test, and finally clears both its board and its own time.
        int week = 901;
        try {
            // With no stored board, a finish only records the own time, and getRecords stays null.
            WeeklyRaceLeaderboardStore.recordLocalFinish(week, 300_000);
            assertNull(WeeklyRaceLeaderboardStore.getRecords(week));
            assertEquals(300_000, LocalSimulationData.getWeeklyRaceTimeMs(week));

            MockWeeklyRaceData.Record other = MockWeeklyRaceData.loadFallback(week).leaderboard.get(0);
            WeeklyRaceLeaderboardStore.setRecords(week, Collections.singletonList(other));
            // The board keeps one own entry, so there are two records after two finishes; that
            // entry holds the later 400000 rather than the faster 200000, and the stored record
            // stays first.
            WeeklyRaceLeaderboardStore.recordLocalFinish(week, 200_000);
            WeeklyRaceLeaderboardStore.recordLocalFinish(week, 400_000);
            MockWeeklyRaceData.Record first = WeeklyRaceLeaderboardStore.getRecords(week).get(0);
            assertEquals(2, WeeklyRaceLeaderboardStore.getRecords(week).size());
            assertEquals(other.player.getNickname(), first.player.getNickname());
            assertEquals(400_000, WeeklyRaceLeaderboardStore.getRecords(week).get(1).timeMs);
        } finally {
            WeeklyRaceLeaderboardStore.clearWeek(week);
            LocalSimulationData.clearWeeklyRaceTime(week);
        }
    }
}
