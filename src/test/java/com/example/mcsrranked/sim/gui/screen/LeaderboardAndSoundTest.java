package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.config.SimulatorOptions;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import launcher.HostLauncher;

import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Elo and record leaderboard rows and the sound volume sliders, the launcher's way. */
class LeaderboardAndSoundTest {
    private static HostLauncher host;

    @BeforeAll
    static void boot() {
        host = TestHost.host();
        TestHost.awaitScreen(s -> s.contains("RankedMainScreen") && !s.contains("overlay:"), 30000);
    }

    private static void open(class_437 screen) throws Exception {
        CompletableFuture<Void> opened = new CompletableFuture<>();
        host.getClient().execute(() -> {
            host.getClient().method_1507(screen);
            opened.complete(null);
        });
        opened.get(10, TimeUnit.SECONDS);
    }

    @Test
    void eloBoardListsPlayersByRank() throws Exception {
        open(new EloLeaderboardScreen(new LeaderboardMenuScreen(null)));
        String global = TestHost.awaitScreen(s -> s.contains("entry \"#1 "), 10000);
        assertTrue(global.contains("entry \"#1 | Blazewing | 2160\"")
                && global.indexOf("entry \"#1 | Blazewing") < global.indexOf("entry \"#3 | Tidepool | 1972\""), global);
    }

    @Test
    void recordBoardListsRecordsByTime() throws Exception {
        open(new RecordLeaderboardScreen(new LeaderboardMenuScreen(null)));
        String records = TestHost.awaitScreen(s -> s.contains("entry \"#1 "), 10000);
        assertTrue(records.contains("entry \"#1 | Blazewing | 06:40.000\"")
                && records.indexOf("entry \"#1 | Blazewing") < records.indexOf("entry \"#2 | Tidepool | 06:45.000\""), records);
    }

    @Test
    void soundSliderChangesItsVolume() throws Exception {
        open(new RankedOptionsScreen(new RankedMainScreen()));
        host.run("wait 0.2");
        String click = host.run("click Start Sound Volume");
        assertEquals(0.5F, SimulatorOptions.get().getStartSoundVolume(), 0.02F, click);
        assertTrue(host.run("screen").contains("Start Sound Volume: 50%"));
    }
}
