/*
 * Drives the running game client through the simulated match flow. It covers queueing from the
 * menu, cancelling or backgrounding the queue, winning a ranked match, chatting in the match room,
 * and losing to an opponent whose splits arrive over the local bus, plus the Elo and rank-up
 * rules. Screens are read and clicked through text commands sent to the host, game state is read
 * on the client thread through onClient, and await polls a condition until it holds or times out.
 * All tests share one client and one simulator, so each match test ends in leave inside finally,
 * and tests that change Elo or match history put them back afterwards.
 */
package com.example.mcsrranked.sim.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.gui.screen.match.MatchRankUpScreen;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlineMatchResult;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OnlineQueue;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.world.WorldCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import launcher.HostLauncher;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 6-9: queue, cancel or background the queue, play the match to its end, chat. */
class MatchFlowTest {
    /**
     * Key code handed straight to QueueInfoHud.handleKey in place of a key press on a screen.
     */
    private static final int KEY_C = 67;

    /**
     * Starts or reuses the shared host, then waits up to 30 s for the screen dump to show the
     * ranked main screen with no overlay line, so the first click of any test lands on that
     * screen.
     */
    @BeforeAll
    static void boot() {
        TestHost.host();
        TestHost.awaitScreen(s -> s.contains("RankedMainScreen") && !s.contains("overlay:"), 30000);
    }

    private static HostLauncher host() {
        return TestHost.host();
    }

    /**
     * Runs the task on the client thread through execute and blocks for its value. An exception
     * from the task completes the future exceptionally, so get rethrows it wrapped in an
     * ExecutionException. A task not finished within 20 s fails with a TimeoutException.
     */
    private static <T> T onClient(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        host().getClient().execute(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Polls the check, asking the host to wait 0.1 between tries, until it holds or timeoutMs has
     * passed. The check is evaluated once more for the assertion, so a condition that turns true
     * right at the deadline still passes.
     */
    private static void await(BooleanSupplier check, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
            host().run("wait 0.1");
        }
        assertTrue(check.getAsBoolean(), "condition not met in " + timeoutMs + " ms");
    }

    /**
     * The current online match, or null when there is none; the await conditions below test for
     * that null.
     */
    private static OnlineMatch match() {
        return MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
    }

    /**
     * First player that is not the local one; throws NoSuchElementException if the match lists
     * only the local player.
     */
    private static OnlinePlayer opponentIn(OnlineMatch match) {
        return match.getPlayers().stream().filter(p -> !p.isMe()).findFirst().orElseThrow();
    }

    /** Leaves whatever match or queue is left, as the result screen's exit does, and stops the world. */
    private static void leave() throws Exception {
        onClient(() -> {
            LocalRankedSimulator.getInstance().emit("p$leave");
            WorldCreator.getInstance().stopWorld();
            return null;
        });
        // Both the match and the client's current queue must be gone before returning to the main
        // menu, so the next test starts from the menu with nothing queued.
        await(() -> match() == null && MCSRRankedSimulatorClient.getCurrentQueue().isEmpty(), 5000);
        TestHost.toMainMenu();
    }

    @Test
    void casualQueueMeetsAMockPlayerCountsDownAndStartsTheWorldOnTheSeeds() throws Exception {
        // the last match's option (kept for private rooms) holds its seeds; a queue match takes new ones
        MatchOption last = MCSRRankedSimulatorClient.LAST_MATCH_OPTION;
        // Seed 42 is planted in the last option so the check at the end can tell a reused seed
        // from a new one.
        MatchOption played = new MatchOption();
        played.setOverworldSeed(42L);
        MCSRRankedSimulatorClient.LAST_MATCH_OPTION = played;
        TestHost.toMainMenu();
        host().run("click Start Match");
        host().run("click Casual");
        // Everything after the queue starts sits in try, so leave and the option restore run even
        // when an assertion fails.
        try {
            await(() -> match() != null && match().getStatus() == MatchStatus.COUNTDOWN, 20000);
            OnlinePlayer opponent = opponentIn(match());
            assertTrue(opponent.getNickname().startsWith("MockPlayer_"), opponent.getNickname());
            // The mock opponent's Elo must lie within 50 of the local player's.
            assertTrue(Math.abs(opponent.getElo() - MCSRRankedSimulatorClient.LOCAL_PLAYER.getElo()) <= 50);
            assertTrue(TestHost.awaitScreen(s -> s.contains("Match starts in"), 3000).contains(opponent.getNickname()));
            // once matched the C key no longer cancels
            assertFalse(onClient(() -> QueueInfoHud.getInstance().handleKey(KEY_C)));

            String waiting = TestHost.awaitScreen(s -> s.contains("MatchWaitingScreen"), 30000);
            assertTrue(waiting.contains("MatchWaitingScreen") && waiting.contains(opponent.getNickname()), waiting);
            class_310 client = host().getClient();
            // The seed is read only after method_1576 on the client stops returning null, waiting
            // up to 10 s for it.
            await(() -> client.method_1576() != null, 10000);
            long worldSeed = onClient(() -> client.method_1576().method_27728().method_28057().method_28028());
            // The world's seed must be the one the new match's option resolves to, and not the 42
            // left in the last option.
            assertEquals(match().getOption().resolveOverworldSeedLong(), worldSeed);
            assertTrue(worldSeed != 42L);
        } finally {
            leave();
            MCSRRankedSimulatorClient.LAST_MATCH_OPTION = last;
        }
    }

    @Test
    void queueIsCancelledByItsButtonOrSentToTheBackgroundWhereCCancelsIt() throws Exception {
        LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
        TestHost.toMainMenu();
        host().run("click Start Match");
        host().run("click Ranked");
        TestHost.awaitScreen(s -> s.contains("Queue in Background"), 3000);
        // Cancel on the queue screen must return to the match menu and stop the simulator's queue.
        host().run("click Cancel");
        assertTrue(TestHost.awaitScreen(s -> s.contains("MatchMenuScreen"), 3000).contains("MatchMenuScreen"));
        assertFalse(sim.isQueueActive());

        host().run("click Casual");
        TestHost.awaitScreen(s -> s.contains("Queue in Background"), 3000);
        // Backgrounding returns to the main screen while the queue stays active with its casual
        // type.
        host().run("click Queue in Background");
        assertTrue(host().run("screen").contains("RankedMainScreen"));
        assertTrue(sim.isQueueActive());
        assertEquals(MatchType.CASUAL, MCSRRankedSimulatorClient.getCurrentQueue().map(OnlineQueue::getMatchType).orElse(null));
        // a key on any screen goes to the queue HUD first (ScreenMixin); C cancels the background queue
        assertTrue(onClient(() -> QueueInfoHud.getInstance().handleKey(KEY_C)));
        // Cancelling is checked through both the simulator flag and the client's current queue
        // being cleared.
        await(() -> !sim.isQueueActive() && MCSRRankedSimulatorClient.getCurrentQueue().isEmpty(), 3000);
        // With no queue left, C is no longer consumed by the HUD.
        assertFalse(onClient(() -> QueueInfoHud.getInstance().handleKey(KEY_C)));
    }

    @Test
    void rankedMatchPlayedToItsEndShowsTheEloChangeAndIsSaved() throws Exception {
        // Elo and a copy of the match history are taken before anything changes so finally can put
        // them back. The Elo is then fixed at 1000, so the expected change depends only on the
        // opponent.
        int eloBefore = onClient(LocalSimulationData::getElo);
        List<SimMatchData> historyBefore = onClient(() -> new ArrayList<>(LocalProfileStore.getMatches()));
        onClient(() -> {
            LocalSimulationData.setElo(1000);
            return null;
        });
        try {
            TestHost.toMainMenu();
            host().run("click Start Match");
            host().run("click Ranked");
            TestHost.awaitScreen(s -> s.contains("MatchWaitingScreen"), 30000);
            OnlineMatch match = match();
            OnlinePlayer opponent = opponentIn(match);
            // Both changes are computed from the Elos before the match, which is what the saved
            // record must show afterwards.
            int delta = LocalRankedSimulator.getInstance().calculateEloChange(1000, opponent.getElo(), true);
            int opponentElo = opponent.getElo();
            int opponentDelta = LocalRankedSimulator.getInstance().calculateEloChange(opponentElo, 1000, false);
            // The match counts as started only when its status is RUNNING and its timer has
            // started as well.
            await(() -> match.getStatus() == MatchStatus.RUNNING && match.isTimerStarted(), 30000);
            assertTrue(host().run("screen").contains("in game"));

            host().run("wait 0.3");
            // The first complete ends the run; a second one finds no run in progress, so the run
            // cannot be completed twice.
            assertEquals("run completed", host().run("complete"));
            assertEquals("no run in progress", host().run("complete"));
            String name = MCSRRankedSimulatorClient.LOCAL_PLAYER.getNickname();
            String result = TestHost.awaitScreen(s -> s.contains("Find New Match") && s.contains("Winner: " + name), 30000);
            // A win must give a positive delta, and the result screen shows it as (+delta).
            assertTrue(delta > 0 && result.contains("(+" + delta + ")"), result);

            // The newest match is at index 0. Each player's after value must equal their Elo
            // before plus the precomputed change, e.g. 1000 + delta for the local player, and the
            // stored local Elo must match it.
            SimMatchData saved = LocalProfileStore.getMatches().get(0);
            UUID me = MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID();
            assertEquals(MatchType.RANKED, saved.getType());
            assertEquals(me, saved.getWinner());
            assertEquals(1000 + delta, saved.getEloChangeByUuid(me).getAfter());
            assertEquals(opponentElo + opponentDelta, saved.getEloChangeByUuid(opponent.getUUID()).getAfter());
            assertEquals(1000 + delta, LocalSimulationData.getElo());

            // After the click, the ▲ button at 192,188 must read inactive.
            host().run("click ▲");
            assertTrue(host().run("screen").contains("\"▲\" at 192,188 20x20 inactive"));
            // Find New Match goes straight back to the queue screen, and field_1687 on the client
            // must be null by then.
            host().run("click Find New Match");
            TestHost.awaitScreen(s -> s.contains("Queue in Background"), 10000);
            assertNull(host().getClient().field_1687);
            // The new queue is cancelled so leave finds nothing queued.
            host().run("click Cancel");
            await(() -> !LocalRankedSimulator.getInstance().isQueueActive(), 3000);
        } finally {
            leave();
            onClient(() -> {
                // Restores the history copy and the Elo taken at the start.
                LocalProfileStore.setMatches(historyBefore);
                LocalSimulationData.setElo(eloBefore);
                return null;
            });
        }
    }

    @Test
    void chatInTheMatchRoomSendsTheMessageAndIgnoresAnEmptyOne() throws Exception {
        TestHost.toMainMenu();
        host().run("click Start Match");
        host().run("click Casual");
        try {
            await(() -> match() != null && match().getStatus() == MatchStatus.COUNTDOWN, 20000);
            // Waits until the screen dump shows "] field" before typing into it.
            TestHost.awaitScreen(s -> s.contains("] field"), 3000);
            host().run("type glhf");
            host().run("key ENTER");
            String name = MCSRRankedSimulatorClient.LOCAL_PLAYER.getNickname();
            String chat = TestHost.awaitScreen(s -> s.contains("<" + name + "> glhf"), 3000);
            assertTrue(chat.contains("<" + name + "> glhf"), chat);
            // Counts the local player's chat lines, then presses ENTER again without typing
            // anything; the count must not change.
            long lines = host().run("screen").lines().filter(l -> l.contains("<" + name + ">")).count();
            host().run("key ENTER");
            assertEquals(lines, host().run("screen").lines().filter(l -> l.contains("<" + name + ">")).count());
        } finally {
            leave();
        }
    }

    @Test
    void opponentSplitsArriveAndHisFinishFirstEndsTheMatchAsALoss() throws Exception {
        LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
        int eloBefore = onClient(LocalSimulationData::getElo);
        List<SimMatchData> historyBefore = onClient(() -> new ArrayList<>(LocalProfileStore.getMatches()));
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        // nameUUIDFromBytes gives FastOpp the same UUID on every run.
        OnlinePlayer opponent = new OnlinePlayer(UUID.nameUUIDFromBytes("FastOpp".getBytes()), "FastOpp", 1500, "us",
                PlayerTier.fromScore(1500), false, false, PlayerStatus.ONLINE);
        // The match is built by hand with the local player and FastOpp, both at 1500 once the Elo
        // is set below, so no queue is needed.
        OnlineMatch match = new OnlineMatch(MatchType.RANKED, "", List.of(local, opponent), local, Collections.emptySet(),
                "", 2, null, new MatchOption(), new OnlineQueue(MatchType.RANKED));
        try {
            // Setting the status, installing the match on the client and binding it to the
            // simulator all happen on the client thread before the timeline replies are sent.
            onClient(() -> {
                LocalSimulationData.setElo(1500);
                match.setStatus(MatchStatus.RUNNING);
                MCSRRankedSimulatorClient.setOnlineMatch(match);
                sim.bindMatch(match);
                // the opponent simulator's splits, and a broken packet that is dropped
                sim.reply("m$timeline", opponent.getUUID().toString(), MatchSplit.ENTER_NETHER.getType(), 90000L, -1);
                sim.reply("m$timeline", "not-a-uuid", MatchSplit.ENTER_NETHER.getType(), 1L, -1);
                return null;
            });
            // The opponent's ENTER_NETHER split must be recorded at 90000 ms.
            await(() -> match.getPlayLog(opponent).getSplits().get(MatchSplit.ENTER_NETHER) != null, 3000);
            assertEquals(90000L, match.getPlayLog(opponent).getSplits().get(MatchSplit.ENTER_NETHER));

            onClient(() -> {
                // finishMatch with false ends the match without a local finish, at 600000 ms,
                // which the result screen shows as 10:00.
                ActiveMatchSession.finishMatch(sim, false, 600000L);
                return null;
            });
            await(() -> match.getResult() != null, 3000);
            assertEquals(opponent.getUUID(), match.getResult().getWinner());
            assertEquals(MatchStatus.END, match.getStatus());
            String result = TestHost.awaitScreen(s -> s.contains("Find New Match") && s.contains("Winner: FastOpp (10:00"), 20000);
            // Equal Elos of 1500 give a loss of 16, so the stored Elo becomes 1484.
            assertTrue(result.contains("(-16)"), result);
            assertEquals(1484, LocalSimulationData.getElo());
            assertEquals(opponent.getUUID(), LocalProfileStore.getMatches().get(0).getWinner());
        } finally {
            leave();
            onClient(() -> {
                LocalProfileStore.setMatches(historyBefore);
                LocalSimulationData.setElo(eloBefore);
                return null;
            });
        }
    }

    @Test
    void eloMovesOnlyInRankedAndARankUpNeedsANewPeakTier() {
        LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
        // The asserted values agree with 32 × (score − expected), where expected = 1 / (1 +
        // 10^((opponent − own) / 400)), rounded. Equal Elos give 32 × 0.5 = 16, and 1000 against
        // 1400 gives 32 × 10/11 ≈ 29.1, so 29.
        assertEquals(16, sim.calculateEloChange(1000, 1000, true));
        assertEquals(-16, sim.calculateEloChange(1000, 1000, false));
        // A score of 0.5 between equal Elos moves nothing.
        assertEquals(0, sim.calculateEloChange(1000, 1000, 0.5));
        assertEquals(29, sim.calculateEloChange(1000, 1400, true));
        assertEquals(-29, sim.calculateEloChange(1400, 1000, false));

        OnlinePlayer a = new OnlinePlayer(UUID.randomUUID(), "A", 1000, "us", PlayerTier.fromScore(1000), false, false, PlayerStatus.ONLINE);
        OnlinePlayer b = new OnlinePlayer(UUID.randomUUID(), "B", 1400, "us", PlayerTier.fromScore(1400), false, false, PlayerStatus.ONLINE);
        OnlineMatch casual = new OnlineMatch(MatchType.CASUAL, "", List.of(a, b), a, Collections.emptySet(), "", 2, null, null, null);
        // A casual result must carry only zero deltas and leave a's Elo at 1000.
        OnlineMatchResult casualResult = sim.buildResult(casual, 60000L, a);
        assertTrue(casualResult.getEloChanges().stream().allMatch(c -> c.getDelta() == 0));
        assertEquals(1000, a.getElo());
        // both changes come from the Elos before the match: the loser's is not computed against the winner's new Elo
        OnlinePlayer c = new OnlinePlayer(UUID.randomUUID(), "C", 1000, "us", PlayerTier.fromScore(1000), false, false, PlayerStatus.ONLINE);
        OnlineMatch ranked = new OnlineMatch(MatchType.RANKED, "", List.of(a, c), a, Collections.emptySet(), "", 2, null, null, null);
        assertEquals(List.of(16, -16), sim.buildResult(ranked, 60000L, a).getEloChanges().stream().map(e -> e.getDelta()).toList());

        // isAvailable must be true for a peak moving from 1190 to 1210, false for 1210 to 1230 and
        // false for a null result; by the test's name, only the first pair reaches a new peak
        // tier.
        OnlineMatchResult promoted = new OnlineMatchResult(UUID.randomUUID(), a.getUUID(), 1L, List.of());
        promoted.setUpdatedPeak(1190, 1210);
        assertTrue(MatchRankUpScreen.isAvailable(promoted));
        OnlineMatchResult sameTier = new OnlineMatchResult(UUID.randomUUID(), a.getUUID(), 1L, List.of());
        sameTier.setUpdatedPeak(1210, 1230);
        assertFalse(MatchRankUpScreen.isAvailable(sameTier));
        assertFalse(MatchRankUpScreen.isAvailable(null));
    }
}
