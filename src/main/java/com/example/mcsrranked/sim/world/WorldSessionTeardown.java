/*
 * Ends a previous session in a fixed order. It cancels the bot and opponent simulations and clears
 * the queue HUD, then stops or shuts down the WorldCreator singleton on the client, and finally
 * waits for world generation to go idle.
 */
package com.example.mcsrranked.sim.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.local.BotPlayerRuntime;
import com.example.mcsrranked.sim.local.OpponentTimelineSimulator;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.minecraft.class_310;

public final class WorldSessionTeardown {
    private WorldSessionTeardown() {
    }

    public static void teardownPreviousSession(class_310 client) {
        // A null client returns before anything is cancelled.
        if (client == null) {
            return;
        }
        BotPlayerRuntime.cancel();
        OpponentTimelineSimulator.cancel();
        QueueInfoHud.getInstance().clear();

        Runnable cleanup = () -> {
            WorldCreator creator = WorldCreator.getInstance();
            // Shuts down fully only when the creator is not running and both method_1576 and
            // field_1687 are null; any other state just stops the world.
            if (!creator.isRunning() && client.method_1576() == null && client.field_1687 == null) {
                creator.shutdown();
            } else {
                creator.stopWorld();
            }
        };

        // Cleanup must run on the client thread; block until it has finished when called from elsewhere.
        if (client.method_18854()) {
            cleanup.run();
        } else {
            CompletableFuture<Void> done = new CompletableFuture<>();
            client.execute(() -> {
                cleanup.run();
                done.complete(null);
            });
            try {
                // Waits at most 30 seconds; a timeout or failure is only logged, so the method
                // still goes on to awaitIdleGeneration.
                done.get(30, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                MCSRRankedSimulatorMod.LOGGER.warn("[WorldSessionTeardown] Timed out tearing down previous world");
            } catch (Exception e) {
                MCSRRankedSimulatorMod.LOGGER.warn("[WorldSessionTeardown] Failed tearing down previous world", e);
            }
        }

        WorldCreator.awaitIdleGeneration(10000L);
    }
}
