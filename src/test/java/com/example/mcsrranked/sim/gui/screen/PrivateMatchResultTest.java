/*
 * Checks that a private match's result screen lists players who have a completion time first,
 * fastest first, and then everyone without a time. The test builds three players and a match in
 * memory, sets two completion times on the match's play logs, opens the result screen on the
 * client thread and reads the screen's text dump back through TestHost. Before any screen is
 * opened, it waits for the host to show no overlay. It goes back to the ranked main screen before
 * asserting, so a failing assertion does not leave the result screen open.
 */
package com.example.mcsrranked.sim.gui.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.gui.screen.match.MatchResultScreen;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerPermission;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import launcher.HostLauncher;

import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

/** A private match's result rows: finishers by time, then the others. */
class PrivateMatchResultTest {
    private static OnlinePlayer player(String name) {
        // Each UUID comes from the name's bytes, so a name gives the same UUID on every run.
        // Score, tier and status are the same for all three players, so only completion times can
        // set the order.
        return new OnlinePlayer(UUID.nameUUIDFromBytes(name.getBytes()), name, 1200, "us", PlayerTier.fromScore(1200), false, false, PlayerStatus.OFFLINE);
    }

    private static void open(HostLauncher host, class_437 screen) throws Exception {
        // The future completes only after the runnable has run on the client thread. get blocks
        // the test until then and throws a TimeoutException after 10 seconds.
        CompletableFuture<Void> opened = new CompletableFuture<>();
        host.getClient().execute(() -> {
            host.getClient().method_1507(screen);
            opened.complete(null);
        });
        opened.get(10, TimeUnit.SECONDS);
    }

    @Test
    void finishersComeFirstByTimeThenTheOthers() throws Exception {
        HostLauncher host = TestHost.host();
        // Waits up to 30000 ms until the screen dump contains no "overlay:" line.
        TestHost.awaitScreen(s -> !s.contains("overlay:"), 30000);
        OnlinePlayer slow = player("ResSlow");
        OnlinePlayer fast = player("ResFast");
        OnlinePlayer quit = player("ResQuit");
        // The players are listed as quit, slow, fast, which is not the expected result order, so
        // the assertion checks sorting rather than list order.
        OnlineMatch match = new OnlineMatch(MatchType.PRIVATE, "RES1", List.of(quit, slow, fast), slow, Collections.emptySet(), "", 4,
                PlayerPermission.hostDefault(), new MatchOption(), null);
        // 720000 ms is expected as 12:00.000 and 600000 ms as 10:00.000. ResQuit gets no time and
        // is expected to show "-".
        match.getPlayLog(slow).setCompletionTimeMs(720000L);
        match.getPlayLog(fast).setCompletionTimeMs(600000L);
        open(host, new MatchResultScreen(match));

        // ResQuit is the last row, so once its name appears the rows are drawn and the dump is
        // captured.
        String result = TestHost.awaitScreen(s -> s.contains("ResQuit"), 10000);
        // The main screen is opened before the assertion so it runs even if the assertion fails.
        // The captured dump is also the failure message.
        open(host, new RankedMainScreen());
        assertTrue(result.contains("entry \"#1 | ResFast | 10:00.000\"") && result.contains("entry \"#2 | ResSlow | 12:00.000\"")
                && result.contains("entry \"#3 | ResQuit | -\""), result);
    }
}
