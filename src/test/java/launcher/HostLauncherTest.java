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
    }
}
