/*
 * Runs a ranked match through a whole world lifecycle on the client of the shared TestHost: the
 * world starts from given seeds, is reset through the pause menu's confirm screen, and is then
 * stopped. Any step that touches the client goes through onClient, which queues it on the client's
 * executor and blocks the test thread until it finishes. Assertions then read the client's state
 * from the test thread. The match is registered with MCSRRankedSimulatorClient before it starts,
 * and resetOnlinePlay is called once the reset has been checked.
 */
package com.example.mcsrranked.sim.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.gui.screen.match.ResetConfirmScreen;
import com.example.mcsrranked.sim.gui.screen.RankedMainScreen;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorldStartTest {
    @BeforeAll
    static void boot() {
        TestHost.host();
    }

    /**
     * Catching Throwable means a failed assertion or error inside the task also reaches the
     * future. result.get then rethrows it wrapped in an ExecutionException. A client task that
     * never finishes fails the test with a TimeoutException after 20 seconds instead of blocking
     * it.
     */
    private static <T> T onClient(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        TestHost.host().getClient().execute(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Follows the chain from the client's method_1576 down to the long that the test compares with
     * the seed given to startMatchWithOption. The chain needs method_1576 to be non-null, so this
     * is only called while a match world is running.
     */
    private static long worldSeed(class_310 client) {
        return client.method_1576().method_27728().method_28057().method_28028();
    }

    @Test
    void matchWorldStartsFromItsSeedsResetsFromThePauseMenuAndStoppingLeavesIt() throws Exception {
        class_310 client = TestHost.host().getClient();
        OnlineMatch match = new OnlineMatch(MatchType.RANKED, "", Collections.emptyList(), null, Collections.emptySet(),
                "", 2, null, new MatchOption(), null);
        match.setStatus(MatchStatus.RUNNING);
        MCSRRankedSimulatorClient.setOnlineMatch(match);
        onClient(() -> {
            // Only the first seed, 8675309, is checked against the created world below; this test
            // checks none of the other arguments.
            SimWorldStarter.startMatchWithOption(match, 8675309L, 222L, 333L, 444L, 1, 3);
            return null;
        });
        WorldCreator creator = WorldCreator.getInstance();
        assertTrue(creator.isRunning());
        assertTrue(creator.isClientJoined());
        assertNotNull(client.field_1687);
        assertNotNull(client.field_1724);
        assertEquals(8675309L, worldSeed(client));
        // the countdown to the start runs once the world is ready
        assertNotNull(match.getEachTime(MatchStatus.RUNNING));
        // the portal rule applies to the match's world
        assertTrue(client.method_1576().method_27728().method_27432().contains("mcsrranked"));

        // the pause menu's Reset World asks first; the reset goes on the timeline
        String firstWorld = creator.getCurrentServer().getWorldName();
        onClient(() -> {
            client.method_1507(new ResetConfirmScreen(null));
            return null;
        });
        TestHost.host().run("click Yes");
        // A reset must produce a world with a new name but the same seed, so both the name change
        // and the seed 8675309 are asserted again.
        assertNotEquals(firstWorld, creator.getCurrentServer().getWorldName());
        assertEquals(8675309L, worldSeed(client));
        // True once the match timeline holds a RESET_WORLD row for the local player's UUID; a row
        // from another player does not count.
        java.util.function.BooleanSupplier resetRow = () -> match.getTimelines().stream().anyMatch(t -> t.getSplit() == MatchSplit.RESET_WORLD
                && t.getPlayerUuid().equals(MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID()));
        // The predicate ignores the screen text and only polls the timeline, with a 5000 ms limit.
        // The assertion after it checks that the row is there once the wait ends.
        TestHost.awaitScreen(s -> resetRow.getAsBoolean(), 5000);
        assertTrue(resetRow.getAsBoolean());
        MCSRRankedSimulatorClient.resetOnlinePlay();

        onClient(() -> {
            creator.stopWorld();
            client.method_1507(new RankedMainScreen());
            return null;
        });
        assertFalse(creator.isRunning());
        assertNull(client.field_1687);
        assertNull(client.field_1724);
        assertNull(client.method_1576());
    }
}
