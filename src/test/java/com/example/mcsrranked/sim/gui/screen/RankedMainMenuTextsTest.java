package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import launcher.HostLauncher;

import org.junit.jupiter.api.Test;

/** The ranked main menu, opened the launcher's way, reads its labels from the bundled English language file. */
class RankedMainMenuTextsTest {
    private static final Pattern KEY = Pattern.compile("\\b(projectelo|mcsrranked_simulator)\\.[a-z_.]+");

    @Test
    void mainMenuLabelsAreEnglish() throws Exception {
        HostLauncher host = TestHost.host();
        // the title screen's Ranked entry, as the launcher presses it
        CompletableFuture<Void> opened = new CompletableFuture<>();
        host.getClient().execute(() -> {
            MCSRRankedSimulatorClient.openRankedMenu(host.getClient(), true);
            opened.complete(null);
        });
        opened.get(10, TimeUnit.SECONDS);

        String screen = TestHost.awaitScreen(s -> s.contains("RankedMainScreen") && s.contains("Start Match"), 30000);

        assertTrue(screen.contains("\"Ranked Menu\""), screen);
        for (String label : new String[] {"Start Match", "Settings", "Back to Main Menu", "Profile", "Leaderboard", "Wiki"}) {
            assertTrue(screen.contains("\"" + label + "\""), label + " missing in\n" + screen);
        }
        assertFalse(KEY.matcher(screen).find(), "untranslated key in\n" + screen);
    }
}
