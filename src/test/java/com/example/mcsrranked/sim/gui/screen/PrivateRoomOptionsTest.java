/*
 * Drives a private room's options screen through text commands to host.run (clicks by label or
 * widget index, typed text, keys) and reads the room's MatchOption after each step. Before each
 * test it reaches the options screen, creating a room from the match menu only when no room screen
 * is open, so later tests reuse the same room. Widget indices come from the "screen" dump, parsed
 * with WIDGET. The tests cover flag toggles on the rules and misc pages, parsing of time fields,
 * saving, applying and deleting presets, and the game modes' own time fields.
 */
package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.gamemode.MostPercentGameMode;
import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import launcher.HostLauncher;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A private room's rules and misc pages, and its presets, the launcher's way. */
class PrivateRoomOptionsTest {
    /**
     * Matches dump lines such as [12] entry "Time Limit". Group 1 is the index, group 2 the widget
     * kind, and group 3 the label up to the last quote on the line, because .* is greedy.
     */
    private static final Pattern WIDGET = Pattern.compile("^\\s*\\[(\\d+)] (\\w+) \"(.*)\"");
    /**
     * Set again before each test and read by the static helpers.
     */
    private static HostLauncher host;

    @BeforeEach
    void openRoomOptions() throws Exception {
        host = TestHost.host();
        // && binds tighter than ||, so the wait ends either on the main screen with no overlay or
        // on a room screen left open by an earlier test.
        TestHost.awaitScreen(s -> s.contains("RankedMainScreen") && !s.contains("overlay:") || s.contains("MatchRoomScreen"), 30000);
        if (!host.run("screen").contains("MatchRoomScreen")) {
            CompletableFuture<Void> opened = new CompletableFuture<>();
            host.getClient().execute(() -> {
                host.getClient().method_1507(new MatchMenuScreen(new RankedMainScreen()));
                opened.complete(null);
            });
            opened.get(10, TimeUnit.SECONDS);
            host.run("wait 0.2");
            host.run("click Create Room");
            // The room is taken as open once an "Options" button shows in the dump.
            TestHost.awaitScreen(s -> s.contains("\"Options\""), 10000);
        }
        host.run("click Options");
    }

    private static MatchOption option() {
        // orElseThrow fails the test with NoSuchElementException if no online match exists.
        return MCSRRankedSimulatorClient.getOnlineMatch().orElseThrow().getOption();
    }

    /** Index of the first widget of this kind whose label contains the text. */
    private static int index(String kind, String label) {
        for (String line : host.run("screen").split("\n")) {
            Matcher m = WIDGET.matcher(line);
            // Lines are checked in dump order and the first match wins. An empty label is
            // contained in every label, so index(kind, "") returns the first widget of that kind.
            if (m.find() && m.group(2).equals(kind) && m.group(3).contains(label)) {
                return Integer.parseInt(m.group(1));
            }
        }
        // The error includes a fresh dump so the missing widget can be looked for.
        throw new AssertionError("no " + kind + " \"" + label + "\" in\n" + host.run("screen"));
    }

    /** Clicks the on/off button of a flag row. */
    private static void toggle(String flagLabel) {
        // Relies on a flag row's button having the index right after its entry. An entry at [7]
        // means clicking [8].
        host.run("click " + (index("entry", flagLabel) + 1));
    }

    @Test
    void rulesAndMiscPagesToggleFlagsAndTakeTimes() {
        host.run("click Rules");
        // The current state is read first, so the check holds whichever way the flag started.
        boolean filtered = option().getFlag().isEnableFlag(MatchFlag.Type.FILTERED_SEED);
        toggle("Filtered Seed");
        assertEquals(!filtered, option().getFlag().isEnableFlag(MatchFlag.Type.FILTERED_SEED));

        // "5:30" is read as 5 minutes 30 seconds, which is 330.
        retype(index("entry", "Time Limit") + 1, "5:30");
        assertEquals(330, option().getTimeLimit());
        // Appending 7 makes the text "5:307". The test expects the time limit to drop to 0 for
        // that text.
        host.run("type 7");
        assertEquals(0, option().getTimeLimit(), "5:307 is no time");

        host.run("click Misc");
        boolean reset = option().getFlag().isEnableFlag(MatchFlag.Type.RESET_MESSAGE);
        toggle("Reset Message");
        assertEquals(!reset, option().getFlag().isEnableFlag(MatchFlag.Type.RESET_MESSAGE));
        // The misc page must not show rule flags.
        assertFalse(host.run("screen").contains("Filtered Seed"), "rule flags stay on the rules page");
        host.run("click Done");
    }

    @Test
    void presetIsSavedListedAppliedAndDeleted() {
        host.run("click Rules");
        // Clean Spawn is switched on only if it is off, so the exported preset always holds it on.
        if (!option().getFlag().isEnableFlag(MatchFlag.Type.CLEAN_SPAWN)) {
            toggle("Clean Spawn");
        }
        host.run("click Preset");
        host.run("click Export");
        // An empty label picks the first text field on the export view, the name box.
        host.run("click " + index("field", ""));
        host.run("type H6 Preset");
        host.run("click " + index("button", "Export"));
        // The typed name "H6 Preset" is listed as "H6_Preset", with the space turned into an
        // underscore.
        assertTrue(host.run("screen").contains("H6_Preset"));

        host.run("click Export");
        host.run("click " + index("field", ""));
        host.run("type H6 Preset");
        // (?s) lets .* span lines, while [^\n]* keeps the match on the Export button's own line.
        // That line must end in "inactive" once the typed name is already taken.
        assertTrue(host.run("screen").matches("(?s).*\\] button \"Export\" [^\\n]* inactive.*"), "a taken name can't be saved");
        host.run("click Cancel");

        host.run("click Rules");
        // Clean Spawn is known to be on here, so one toggle turns it off. Applying the preset must
        // then turn it back on.
        toggle("Clean Spawn");
        assertFalse(option().getFlag().isEnableFlag(MatchFlag.Type.CLEAN_SPAWN));
        host.run("click Preset");
        host.run("click H6_Preset");
        host.run("click Apply");
        assertTrue(option().getFlag().isEnableFlag(MatchFlag.Type.CLEAN_SPAWN));

        host.run("click H6_Preset");
        // The test clicks Delete twice before it expects the preset to be gone from the list.
        host.run("click Delete");
        host.run("click Delete");
        assertFalse(host.run("screen").contains("H6_Preset"));
        host.run("click Done");
    }

    /** Clears the field at this index and types the text into it. */
    private static void retype(int field, String text) {
        host.run("click " + field);
        // END and then eight backspaces clear at most eight characters. Longer text would leave a
        // prefix in front of the typed value.
        host.run("key END");
        for (int i = 0; i < 8; i++) {
            host.run("key BACKSPACE");
        }
        host.run("type " + text);
    }

    @Test
    void scoutAndMostPercentTimeFieldsTakeATime() {
        host.run("click Game Mode");
        // Clicks the mode button up to three times and stops as soon as the mode is
        // ScoutRouteGameMode. If that mode is never reached, the cast below throws
        // ClassCastException.
        for (int i = 0; i < 3 && !(option().getGameMode() instanceof ScoutRouteGameMode); i++) {
            host.run("click Game Mode:");
        }
        // "2:15" gives 2×60+15 = 135 seconds.
        retype(index("field", ""), "2:15");
        assertEquals(135, ((ScoutRouteGameMode) option().getGameMode()).getScoutTime());

        // One more click is expected to select MostPercentGameMode.
        host.run("click Game Mode:");
        // An hours:minutes:seconds time: 1×3600+0×60+5 = 3605.
        retype(index("field", ""), "1:00:05");
        assertEquals(3605, ((MostPercentGameMode) option().getGameMode()).getEliminationTime());
        host.run("click Done");
    }
}
