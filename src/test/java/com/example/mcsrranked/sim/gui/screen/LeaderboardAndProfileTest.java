/*
 * Drives the ranked menus through the shared launcher host with text commands (click by label or
 * index, key, type, screen) and checks the screen dumps it prints. Each test first returns to the
 * ranked main menu and waits for overlays to clear, then walks to the Elo board, the record board
 * or the local profile. Tests that edit the local profile take a snapshot first and restore it in
 * a finally block, so the store, Elo, role type, country and local player come back for later
 * tests in the same JVM. Text fields are reached by the launcher indexes printed as "[n] field".
 */
package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.local.LocalProfileStore;
import com.example.mcsrranked.sim.local.LocalSimulationData;
import com.example.mcsrranked.sim.local.MockPlayerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import launcher.HostLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Elo and record leaderboards and the local profile (pages, edit mode, import from the API), the launcher's way. */
class LeaderboardAndProfileTest {
    /**
     * Captures the launcher index from a dump line such as [7] field "..." so the field can be
     * clicked by number.
     */
    private static final Pattern FIELD = Pattern.compile("\\[(\\d+)\\] field \"");
    private static HostLauncher host;

    @BeforeAll
    static void boot() {
        host = TestHost.host();
    }

    /**
     * Opening the main menu gives every test the same start; the second wait holds until no
     * overlay line is left in the dump, since an overlay would take the clicks that follow.
     */
    private static void toMenu() {
        TestHost.toMainMenu();
        TestHost.awaitScreen(s -> !s.contains("overlay:"), 30000);
    }

    /**
     * Two clicks: the main menu's Leaderboard button, then the Elo entry of the board chooser; the
     * wait also needs a ranked entry, so a board still loading is not returned.
     */
    private static String openEloBoard() {
        toMenu();
        host.run("click Leaderboard");
        host.run("click Elo | Leaderboard");
        return TestHost.awaitScreen(s -> s.contains("EloLeaderboardScreen") && s.contains("entry \"#"), 10000);
    }

    private static String openProfile() {
        toMenu();
        host.run("click Profile");
        return TestHost.awaitScreen(s -> s.contains("UserProfileScreen") && s.contains("Achievement Badges"), 10000);
    }

    /** Launcher indexes of the text fields on screen, in the screen's order. */
    private static List<String> fields(String screen) {
        // Indexes come in dump order, so get(0) is the first field on screen; an empty list means
        // no field was printed.
        List<String> out = new ArrayList<>();
        Matcher m = FIELD.matcher(screen);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }

    /** Clicks the field, selects its text and types over it. */
    private static void retype(String index, String text) {
        host.run("click " + index);
        host.run("key ctrl+A");
        // An empty string is sent as BACKSPACE, which deletes the text selected by ctrl+A and
        // leaves the field empty.
        host.run(text.isEmpty() ? "key BACKSPACE" : "type " + text);
    }

    /** The local profile as stored, to put back after a test changes it. */
    private static Runnable saveLocalProfile() throws Exception {
        // Every public non-final field of the live snapshot is copied into a fresh one by
        // reflection; the match list is filled with addAll rather than assigned. Elo, role type
        // and country from LocalSimulationData are read now too, and the returned task puts all of
        // it back and rebuilds LOCAL_PLAYER so the shown player matches the restored data.
        LocalProfileStore.ProfileSnapshot live = LocalProfileStore.get();
        LocalProfileStore.ProfileSnapshot copy = new LocalProfileStore.ProfileSnapshot();
        for (Field f : LocalProfileStore.ProfileSnapshot.class.getFields()) {
            if (!Modifier.isFinal(f.getModifiers())) {
                f.set(copy, f.get(live));
            }
        }
        copy.matches.addAll(live.matches);
        int elo = LocalSimulationData.getElo();
        int roleType = LocalSimulationData.getRoleType();
        String country = LocalSimulationData.getCountryCode();
        return () -> {
            LocalProfileStore.replace(copy);
            LocalSimulationData.setElo(elo);
            LocalSimulationData.setRoleType(roleType);
            LocalSimulationData.setCountryCode(country);
            MCSRRankedSimulatorClient.LOCAL_PLAYER = MockPlayerFactory.createLocalPlayer();
        };
    }

    @Test
    void eloBoardChangesSeasonAndFiltersByTheCountryPickedOnItsScreen() {
        openEloBoard();
        // The < button steps back to season 1, whose board is expected to hold the first and
        // fourth entries shown and no player from the later season's data.
        host.run("click <");
        String season1 = TestHost.awaitScreen(s -> s.contains("Season: 1"), 10000);
        assertTrue(season1.contains("entry \"#1 | Blazewing | 2080\"") && season1.contains("entry \"#4 | Mossback | 1300\"")
                && !season1.contains("Lanternfly"), season1);
        // > returns to season 2; the wait also needs a #1 entry so the country button is read from
        // a loaded board.
        host.run("click >");
        String season2 = TestHost.awaitScreen(s -> s.contains("Season: 2") && s.contains("entry \"#1 "), 10000);

        // the country button (last of the bottom row), its search field, a country, Apply
        Matcher country = Pattern.compile("\\[(\\d+)\\] button \"\" at 321,").matcher(season2);
        // The country button has an empty label, so it is found by its x position, 321, at the end
        // of the bottom row.
        assertTrue(country.find(), season2);
        host.run("click " + country.group(1));
        String select = TestHost.awaitScreen(s -> s.contains("CountrySelectScreen"), 5000);
        // Typing "jap" into the picker's search field narrows the list so the Japan entry can be
        // clicked by its label; Apply returns to the board with that country as filter.
        retype(fields(select).get(0), "jap");
        host.run("click Japan (Japan)");
        host.run("click Apply");
        String japan = TestHost.awaitScreen(s -> s.contains("EloLeaderboardScreen") && s.contains("entry \"#1 "), 10000);
        // The filtered board renumbers from #1, and a player from another country must be gone.
        assertTrue(japan.contains("entry \"#1 | Tidepool | 1972\"") && japan.contains("entry \"#2 | Lanternfly | 1529\"")
                && !japan.contains("Blazewing"), japan);
    }

    @Test
    void eloBoardShowsTheLocalFallbackWhenTheServerIsDown() throws Exception {
        String base = System.getProperty("mcsrranked.api.base");
        int deadPort;
        // Binding port 0 gets a free loopback port from the system; the socket closes at the end
        // of the try, so the port is known and nothing listens on it when the board asks.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("mcsrranked.api.base", "http://127.0.0.1:" + deadPort + "/");
        try {
            String board = openEloBoard();
            // With the server unreachable the board shows the local fallback, a single Simulator
            // entry at rank 42 with 1850 Elo, and none of the server's entries.
            assertTrue(board.contains("entry \"#42 | Simulator | 1850\"") && !board.contains("Blazewing"), board);
        } finally {
            System.setProperty("mcsrranked.api.base", base);
        }
    }

    @Test
    void recordBoardTogglesBestOnlyAndAllSeasons() {
        // The Any% record board starts with Best Record Only ON and the current season filter.
        toMenu();
        host.run("click Leaderboard");
        host.run("click Any% | Leaderboard");
        TestHost.awaitScreen(s -> s.contains("entry \"#1 ") && s.contains("Best Record Only: ON"), 10000);
        // Best-only goes OFF so every record is listed, then the season filter goes to All
        // Seasons; each wait also needs a #1 entry so the list has reloaded.
        host.run("click Best Record Only: ON");
        String all = TestHost.awaitScreen(s -> s.contains("Best Record Only: OFF") && s.contains("entry \"#1 "), 10000);
        host.run("click Filter: Current Season");
        String seasons = TestHost.awaitScreen(s -> s.contains("Filter: All Seasons") && s.contains("entry \"#1 "), 10000);
        // The fifth entry, at 07:00.000, is expected in both the all-records list and the
        // all-seasons list.
        assertTrue(all.contains("entry \"#5 | Mossback | 07:00.000\"") && seasons.contains("entry \"#5 | Mossback | 07:00.000\""), seasons);
    }

    @Test
    void profilePagesShowStatsMessagesAchievementsAndSetTheCountry() throws Exception {
        // restore runs in finally, so a failed assertion still puts the profile back.
        Runnable restore = saveLocalProfile();
        try {
            String general = openProfile();
            assertTrue(general.contains("Best Time : ") && general.contains(String.valueOf(LocalSimulationData.getElo())), general);
            host.run("click Statistics");
            assertTrue(TestHost.awaitScreen(s -> s.contains("Total Played: ("), 5000).contains("Win Rate"));
            host.run("click Messages");
            assertTrue(TestHost.awaitScreen(s -> s.contains("Edit mode is available"), 5000).contains("Edit mode is available"));
            host.run("click Settings");
            TestHost.awaitScreen(s -> s.contains("Selected country: "), 5000);
            // The button's label begins "Selected country: ", and clicking by that text opens the
            // country picker.
            host.run("click Selected country: ");
            String select = TestHost.awaitScreen(s -> s.contains("CountrySelectScreen"), 5000);
            retype(fields(select).get(0), "korea");
            host.run("click South Korea");
            host.run("click Apply");
            String settings = TestHost.awaitScreen(s -> s.contains("UserProfileScreen") && s.contains("Selected country: South Korea"), 5000);
            assertTrue(settings.contains("button \"Selected country: South Korea\""), settings);
            // The choice is stored as its two-letter code, not the shown name.
            assertEquals("KR", LocalSimulationData.getCountryCode());

            // another player's profile from the board: the data set's displayed achievement is a badge
            openEloBoard();
            // Clicking a board entry by name opens that player's profile; the best time comes from
            // their data, and the missing "None :(" text is taken as a badge being shown.
            host.run("click Blazewing");
            String blazewing = TestHost.awaitScreen(s -> s.contains("General | Blazewing") && s.contains("Achievement Badges"), 10000);
            assertTrue(blazewing.contains("Best Time : 09:47.900") && !blazewing.contains("None :("), blazewing);
        } finally {
            restore.run();
        }
    }

    @Test
    void profileEditSavesNameEloPhaseTierDatesBestTimeAndStats() throws Exception {
        Runnable restore = saveLocalProfile();
        try {
            openProfile();
            // G opens edit mode on the profile page; the fields then come in the order the comment
            // below gives.
            host.run("key G");
            List<String> f = fields(TestHost.awaitScreen(s -> s.contains("Edit Profile"), 5000));
            // nickname, created, best record, account id, Elo, phase points
            // a G pressed in a field types its letter, as in the game
            retype(f.get(0), "Wanderin");
            // The G key is sent while the nickname field has focus, so the editor must stay open;
            // the saved name begins with "Wandering".
            host.run("key G");
            host.run("type g");
            // The created field takes a date and time; the value typed lies far enough back for
            // the firstOnlineMs check below.
            retype(f.get(1), "2025-01-02 03:04:05");
            retype(f.get(2), "07:30.500");
            retype(f.get(4), "2345");
            retype(f.get(5), "77");
            // One click moves the sponsor button off None, which is stored as role type 1.
            host.run("click Sponsor: None");
            // ESC leaves edit mode and saves, so the nickname, best time, Elo 2345 and phase
            // points 77 can be checked on screen and in the stores.
            host.run("key ESC");
            String general = TestHost.awaitScreen(s -> !s.contains("Edit Profile"), 5000);
            assertTrue(general.contains("General | Wandering") && general.contains("Best Time : 07:30.500"), general);
            assertEquals(2345, LocalSimulationData.getElo());
            assertEquals(77, LocalProfileStore.getPhasePoints());
            assertEquals(1, LocalSimulationData.getRoleType());
            // 600 days is 600 × 86,400,000 = 51,840,000,000 ms, so the stored created time must
            // lie more than 600 days before now.
            assertTrue(LocalProfileStore.get().firstOnlineMs < System.currentTimeMillis() - 600L * 86_400_000L);

            host.run("click Statistics");
            // Edit mode on the Statistics page opens its own Edit Statistics form; fields 0, 1 and
            // 4 get 40, 17 and -12.
            host.run("key G");
            List<String> stats = fields(TestHost.awaitScreen(s -> s.contains("Edit Statistics"), 5000));
            retype(stats.get(0), "40");
            retype(stats.get(1), "17");
            retype(stats.get(4), "-12");
            host.run("key ESC");
            String saved = TestHost.awaitScreen(s -> s.contains("Total Played: (40 /"), 5000);
            // The first two values are shown as the pair (40 / 17), and the fifth field feeds the
            // first half of Best Elo.
            assertTrue(saved.contains("Total Played: (40 / 17)") && saved.contains("Best Elo: (-12 /"), saved);
        } finally {
            restore.run();
        }
    }

    @Test
    void profileEditKeepsValuesOnInvalidInput() throws Exception {
        Runnable restore = saveLocalProfile();
        try {
            String before = openProfile();
            // Values are read before editing so each rejected entry can be shown to have changed
            // nothing.
            int elo = LocalSimulationData.getElo();
            long created = LocalProfileStore.get().firstOnlineMs;
            String nickname = MCSRRankedSimulatorClient.LOCAL_PLAYER.getNickname();
            host.run("key G");
            List<String> f = fields(TestHost.awaitScreen(s -> s.contains("Edit Profile"), 5000));
            // Each field gets an input it should reject: an empty nickname, a date with month 13
            // and hour 99, a time in words, and an Elo with a letter.
            retype(f.get(0), "");
            retype(f.get(1), "2025-13-45 99:99");
            retype(f.get(2), "7 minutes");
            retype(f.get(4), "12x");
            host.run("key ESC");
            String after = TestHost.awaitScreen(s -> !s.contains("Edit Profile"), 5000);
            assertTrue(after.contains("General | " + nickname), after);
            // The dotall regex keeps only the "Best Time : X" token of each dump, so the two best
            // times are compared directly.
            assertEquals(before.replaceAll("(?s).*(Best Time : \\S+).*", "$1"), after.replaceAll("(?s).*(Best Time : \\S+).*", "$1"));
            assertEquals(elo, LocalSimulationData.getElo());
            assertEquals(created, LocalProfileStore.get().firstOnlineMs);

            // the statistics fields take digits only
            host.run("click Statistics");
            host.run("key G");
            List<String> stats = fields(TestHost.awaitScreen(s -> s.contains("Edit Statistics"), 5000));
            // The letter is dropped as it is typed, so the field holds 40.
            retype(stats.get(0), "4x0");
            assertTrue(host.run("screen").contains("[" + stats.get(0) + "] field \"40\""));
        } finally {
            restore.run();
        }
    }

    @Test
    void importFromTheProfileEditorShowsItsResultAndErrors() throws Exception {
        Runnable restore = saveLocalProfile();
        try {
            openProfile();
            host.run("key G");
            // The account id is the fourth field, index 3.
            String account = fields(TestHost.awaitScreen(s -> s.contains("Edit Profile"), 5000)).get(3);
            // "abc" fails the id format check, so the editor shows an error without finding a
            // user.
            retype(account, "abc");
            host.run("click Import from API");
            assertTrue(TestHost.awaitScreen(s -> s.contains("Invalid account id."), 5000).contains("Invalid account id."));
            // A 32-digit hex id passes the format check, but the API has no such user.
            retype(account, "0123456789abcdef0123456789abcdef");
            host.run("click Import from API");
            assertTrue(TestHost.awaitScreen(s -> s.contains("User not found on the MCSR Ranked API."), 10000)
                    .contains("User not found on the MCSR Ranked API."));

            // This dashed id imports: five matches, and the nickname, Elo 1972 and best time
            // 09:58.700 fill the form.
            retype(account, "7d2e4f6a-8b0c-4d1e-9f3a-5b7c9d1e3f52");
            host.run("click Import from API");
            String done = TestHost.awaitScreen(s -> s.contains("Import done: "), 10000);
            assertTrue(done.contains("Import done: imported 5 matches, 0 achievements") && done.contains("field \"Tidepool\"")
                    && done.contains("field \"1972\"") && done.contains("field \"09:58.700\""), done);
            // G now leaves edit mode, and the General page must show a best time instead of "-".
            host.run("key G");
            assertFalse(TestHost.awaitScreen(s -> !s.contains("Edit Profile"), 5000).contains("Best Time : -"));
            // The imported best time is kept as a manual value: 9 × 60,000 + 58,700 = 598,700 ms.
            assertEquals(598700L, LocalProfileStore.get().manualBestTimeMs);
        } finally {
            restore.run();
        }
    }
}
