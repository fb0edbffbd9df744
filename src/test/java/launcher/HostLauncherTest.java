/*
 * Boots the host and reads its screen dump, a text listing that names the current screen class and
 * its buttons. It checks that the ranked main menu comes up first and that it can be reopened from
 * the title screen's Ranked button. The first asserts pass the dump as their message, so a failure
 * shows what was on screen.
 */
package launcher;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.TestHost;

import org.junit.jupiter.api.Test;

class HostLauncherTest {
    @Test
    void startOpensTheRankedMainMenuWithItsButtons() {
        String screen = TestHost.bootScreen();

        assertTrue(screen.contains("screen: com.example.mcsrranked.sim.gui.screen.RankedMainScreen"), screen);
        assertTrue(screen.contains("button \"Start Match\""), screen);
        assertTrue(screen.contains("button \"Settings\""), screen);
        assertTrue(screen.contains("\"Leaderboard\""), screen);

        // back on the title screen, its Ranked entry opens the ranked menu again
        TestHost.awaitScreen(s -> !s.contains("overlay:"), 30000);
        TestHost.host().run("click Back to Main Menu");
        assertTrue(TestHost.host().run("screen").contains("button \"Ranked\""));
        TestHost.host().run("click Ranked");
        assertTrue(TestHost.awaitScreen(s -> s.contains("button \"Start Match\""), 20000).contains("RankedMainScreen"));
    }
}
