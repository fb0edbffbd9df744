/*
 * End-to-end tests of private rooms, driven through the host's text commands: creating a room and
 * joining one by code, host actions on join requests, kicking and chat, starting a match from a
 * typed seed and reloading its options, importing a preset file, starting with no seed, and
 * editing the event. Before each test the host goes to the main menu and opens the match menu.
 * After each test it leaves any online match, stops a running world on the client thread and
 * returns to the main menu, so the next test starts with neither. Tests that change static client
 * state (LAST_MATCH_OPTION, the local player's role type, the current event) put it back in
 * finally blocks.
 */
package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.MockCurrentEvent;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.world.WorldCreator;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import launcher.HostLauncher;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Private rooms from the match menu: create, join by code, manage, start and come back, presets import, the event. */
class PrivateRoomTest {
    private static final Pattern WIDGET = Pattern.compile("^\\s*\\[(\\d+)] (\\w+) \"(.*)\"");
    private static HostLauncher host;

    @BeforeEach
    void openMatchMenu() {
        host = TestHost.host();
        TestHost.toMainMenu();
        TestHost.awaitScreen(s -> !s.contains("overlay:"), 30000);
        host.run("click Start Match");
        TestHost.awaitScreen(s -> s.contains("MatchMenuScreen"), 10000);
    }

    @AfterEach
    void leaveRoomAndWorld() throws Exception {
        if (MCSRRankedSimulatorClient.getOnlineMatch().isPresent()) {
            // The leave is emitted through the local simulator, so cleanup does not depend on
            // which screen is open.
            LocalRankedSimulator.getInstance().emit("p$leave");
        }
        // World state is read and stopped on the client thread.
        onClient(() -> {
            if (WorldCreator.getInstance().isRunning()) {
                WorldCreator.getInstance().stopWorld();
            }
        });
        TestHost.toMainMenu();
    }

    /**
     * Blocks until the task has run on the client thread, for up to 20 seconds. If the task
     * throws, done is never completed and the wait ends with a TimeoutException.
     */
    private static void onClient(Runnable task) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        host.getClient().execute(() -> {
            task.run();
            done.complete(null);
        });
        done.get(20, TimeUnit.SECONDS);
    }

    private static OnlineMatch match() {
        return MCSRRankedSimulatorClient.getOnlineMatch().orElseThrow();
    }

    /** Index of the n-th widget of this kind whose label contains the text. */
    private static int index(String kind, String label, int nth) {
        String screen = host.run("screen");
        for (String line : screen.split("\n")) {
            Matcher m = WIDGET.matcher(line);
            // nth is decremented only when kind and label already match, because &&
            // short-circuits. nth 0 returns the first match and nth 2 the third.
            if (m.find() && m.group(2).equals(kind) && m.group(3).contains(label) && nth-- == 0) {
                return Integer.parseInt(m.group(1));
            }
        }
        throw new AssertionError("no " + kind + " \"" + label + "\" in\n" + screen);
    }

    /** Index of the first button without a label (the room's join requests icon). */
    private static int emptyButton() {
        // Matches a button whose label is empty and is followed by a space. assertTrue fails the
        // test if there is none.
        Matcher m = Pattern.compile("\\[(\\d+)] button \"\" ").matcher(host.run("screen"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    private static long entries(String screen) {
        // Counts entry widgets in a dump. The tests treat this count as the number of players
        // listed in the room.
        return screen.lines().filter(l -> l.matches("\\s*\\[\\d+] entry \".*")).count();
    }

    /** Clears the field at this index and types the text into it. */
    private static void retype(int field, String text) {
        host.run("click " + field);
        host.run("key END");
        // Twenty backspaces, enough to empty the seed field before a new seed is typed.
        for (int i = 0; i < 20; i++) {
            host.run("key BACKSPACE");
        }
        host.run("type " + text);
    }

    private static String createRoom() {
        host.run("click Create Room");
        // The room is ready when the Copy button shows and exactly one entry, the creator, is
        // listed.
        return TestHost.awaitScreen(s -> s.contains("\"Copy\"") && entries(s) == 1, 10000);
    }

    @Test
    void roomIsCreatedWithItsCodeAndJoinedByCode() {
        // A new room shows its code as hidden.
        assertTrue(createRoom().contains("Match Code: <Hidden>"));
        String code = match().getCode();
        host.run("click Copy");
        // Copy must put the match's code on the client clipboard, read back through field_1774.
        assertEquals(code, host.getClient().field_1774.method_1460());
        host.run("click Toggle");
        assertTrue(host.run("screen").contains("Match Code: " + code));
        host.run("click Leave Room");
        TestHost.awaitScreen(s -> MCSRRankedSimulatorClient.getOnlineMatch().isEmpty(), 10000);

        // LAST_MATCH_OPTION is swapped for one with READY_TOGGLE set, and the join below then
        // waits for a Ready button. The original value is put back in finally.
        MatchOption last = MCSRRankedSimulatorClient.LAST_MATCH_OPTION;
        MatchOption readyToggle = new MatchOption();
        readyToggle.getFlag().set(MatchFlag.Type.READY_TOGGLE, true);
        MCSRRankedSimulatorClient.LAST_MATCH_OPTION = readyToggle;
        try {
            // Reopens the match menu the same way the per-test setup does.
            openMatchMenu();
            host.run("click Join Room");
            // Join with an empty code must leave the code entry screen open.
            host.run("click Join");
            assertTrue(host.run("screen").contains("InsertMatchCodeScreen"), "an empty code joins nothing");
            // Clicks widget 0 before typing the code into it.
            host.run("click 0");
            // Ten characters are typed. The room code is later expected as only the first eight,
            // upper-cased: AB12CD34.
            host.run("type ab12cd34ef");
            host.run("click Hide");
            // The shown code is drawn as the first eight characters in lower case on an indented
            // dump line.
            assertFalse(host.run("screen").contains("\n  ab12cd34 at "), "a hidden code is not drawn");
            host.run("click Show");
            assertTrue(host.run("screen").contains("\n  ab12cd34 at "), "the typed code is drawn when shown");
            host.run("click Join");
            // Two entries and a Ready button mean the join has finished.
            String room = TestHost.awaitScreen(s -> entries(s) == 2 && s.contains("\"Ready\""), 10000);
            assertEquals(2, entries(room), "the room's host and you\n" + room);
            assertTrue(room.contains(MCSRRankedSimulatorClient.LOCAL_PLAYER.getNickname()));
            host.run("click Toggle");
            assertTrue(host.run("screen").contains("Match Code: AB12CD34"), "cut at 8 characters, upper-cased");
            host.run("click Ready");
            assertTrue(match().hasPlayerReady(MCSRRankedSimulatorClient.LOCAL_PLAYER));
            assertTrue(host.run("screen").contains("button \"Ready!\""));
        } finally {
            MCSRRankedSimulatorClient.LAST_MATCH_OPTION = last;
        }
    }

    @Test
    void hostStartsFromTypedSeedSeesTheResultAndLoadsItsOptionsBack() throws Exception {
        // The role type is saved and then set to 3 for the test. It is restored in finally
        // together with LAST_MATCH_OPTION.
        int roleType = MCSRRankedSimulatorClient.LOCAL_PLAYER.getRoleType();
        MatchOption last = MCSRRankedSimulatorClient.LAST_MATCH_OPTION;
        MCSRRankedSimulatorClient.LOCAL_PLAYER.setRoleType(3);
        try {
            createRoom();
            host.run("click Options");
            // The third text field (nth 2) is the one that holds the overworld seed, as the checks
            // on getOverworldSeed below show.
            retype(index("field", "", 2), "12345678");
            host.run("click Done");
            host.run("click Start");
            TestHost.awaitScreen(s -> s.contains("(in game)"), 40000);
            // The world that was started must use the typed seed 12345678.
            assertEquals(12345678L, host.getClient().method_1576().method_27728().method_28057().method_28028());

            host.run("complete");
            // Waits for the result screen to list row #1, then checks that the row holds the local
            // player.
            String result = TestHost.awaitScreen(s -> s.contains("MatchResultScreen") && s.contains("entry \"#1"), 30000);
            assertTrue(result.contains("#1 | " + MCSRRankedSimulatorClient.LOCAL_PLAYER.getNickname()), result);
            host.run("click Done");
            TestHost.awaitScreen(s -> s.contains("MatchRoomScreen") && s.contains("\"Options\""), 10000);

            host.run("click Options");
            // Typing 999 changes the room's seed at once. Load All From Last Match must bring back
            // 12345678 from the match just played.
            retype(index("field", "", 2), "999");
            assertEquals("999", match().getOption().getOverworldSeed());
            host.run("click Load All From Last Match");
            assertEquals("12345678", match().getOption().getOverworldSeed());
        } finally {
            MCSRRankedSimulatorClient.LOCAL_PLAYER.setRoleType(roleType);
            MCSRRankedSimulatorClient.LAST_MATCH_OPTION = last;
        }
    }

    @Test
    void joinRequestIsAcceptedThenKickedAndChatCanBeDisabled() {
        int roleType = MCSRRankedSimulatorClient.LOCAL_PLAYER.getRoleType();
        MCSRRankedSimulatorClient.LOCAL_PLAYER.setRoleType(3);
        try {
            createRoom();
            // The unlabelled button opens the join requests view. Its toggle reads OFF, so
            // clicking it starts taking requests.
            host.run("click " + emptyButton());
            host.run("click Join Requests: OFF");
            // a simulated player asks to join a few seconds after the room takes requests
            TestHost.awaitScreen(s -> match().getPendingPlayers().size() == 1, 10000);
            // The requesting player's name is read from the model and then waited for on screen.
            String knocker = match().getPendingPlayers().get(0).getNickname();
            String requests = TestHost.awaitScreen(s -> s.contains(knocker), 5000);
            // The Accept All label shows the pending count, here 1.
            assertTrue(requests.contains(knocker) && requests.contains("Accept All (1)"), requests);
            host.run("click Accept");
            TestHost.awaitScreen(s -> match().getPlayers().size() == 2, 5000);
            assertEquals(0, match().getPendingPlayers().size(), "accepted: no longer pending");
            // Cancel leaves the requests view. The room must then list two players.
            host.run("click Cancel");
            assertEquals(2, entries(TestHost.awaitScreen(s -> entries(s) == 2, 5000)));

            host.run("click Kick");
            assertEquals(1, entries(TestHost.awaitScreen(s -> entries(s) == 1, 5000)), "kicked");

            // The chat field is the first text field, and the chat toggle is taken as the widget
            // just before it.
            int chat = index("field", "", 0);
            host.run("click " + (chat - 1));
            assertTrue(match().isChatDisabled());
            host.run("click " + chat);
            host.run("type muted");
            // While chat is disabled, typed text must not appear as the field's content.
            assertFalse(host.run("screen").contains("\"muted\""), "no typing while chat is off");
        } finally {
            MCSRRankedSimulatorClient.LOCAL_PLAYER.setRoleType(roleType);
        }
    }

    @Test
    void importedPresetKeepsItsSeed() throws Exception {
        // The preset file goes in the presets folder under the config directory. The file name
        // without the .rsp extension is what the import list shows.
        Path presets = FabricLoader.getInstance().getConfigDir().resolve("mcsrranked-simulator").resolve("presets");
        Files.createDirectories(presets);
        Path file = presets.resolve("W3_Imported.rsp");
        // The preset sets only the seed and the completions count, and both are checked after
        // Apply.
        Files.write(file, "{\"overworldSeed\":\"12345678\",\"completions\":3}".getBytes(StandardCharsets.UTF_8));
        try {
            createRoom();
            host.run("click Options");
            host.run("click Preset");
            host.run("click Import");
            host.run("click W3_Imported");
            host.run("click Apply");
            assertEquals("12345678", match().getOption().getOverworldSeed());
            assertEquals(3, match().getOption().getCompletions());
        } finally {
            // The preset file is deleted even if the test fails.
            Files.deleteIfExists(file);
        }
    }

    @Test
    void privateMatchWithoutSeedsStartsOnARandomOne() throws Exception {
        // The match is built directly, with no players, no host and default options, and is not
        // created through the UI.
        OnlineMatch match = new OnlineMatch(MatchType.PRIVATE, "noseed", Collections.emptyList(), null, Collections.emptySet(),
                "", 2, null, new MatchOption(), null);
        CompletableFuture<String> overworld = new CompletableFuture<>();
        LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
        // The first string in the "m$seed" payload completes the future.
        sim.on("m$seed", payload -> overworld.complete(payload.getNextString()));
        // The start is scheduled with a delay of 0.
        sim.scheduleMatchStart(match, 0L);
        // The payload holds Base64 of UTF-8 text, so it is decoded before it is compared.
        String seed = new String(Base64.getDecoder().decode(overworld.get(10, TimeUnit.SECONDS)), StandardCharsets.UTF_8);
        assertEquals("0", seed, "no seed: the client picks one");
    }

    @Test
    void eventNameAndVisibilityAreEditedWithG() {
        // The shared event object is edited directly. Its name and visibility are restored in
        // finally.
        MockCurrentEvent event = MCSRRankedSimulatorClient.CURRENT_EVENT;
        String name = event.getName();
        try {
            // G opens edit mode. The event's name field is found by the name it currently holds.
            host.run("key G");
            retype(index("field", name, 0), "Cup");
            assertEquals("Cup", event.getName());
            assertTrue(host.run("screen").contains("button \"Event: Cup\""));
            // Clicking Toggle: ON hides the event, so isAvailableAtNow turns false and the Event
            // button goes away. Toggle: OFF shows it again.
            host.run("click Toggle: ON");
            assertFalse(event.isAvailableAtNow());
            assertFalse(host.run("screen").contains("\"Event:"), "a hidden event has no button");
            host.run("click Toggle: OFF");
            host.run("key G");
            assertFalse(host.run("screen").contains("Toggle:"), "G again leaves edit mode");
        } finally {
            event.setName(name);
            event.setVisible(true);
        }
    }
}
