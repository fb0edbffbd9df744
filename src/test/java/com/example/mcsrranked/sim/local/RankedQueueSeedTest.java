/*
 * Checks that a ranked queue on the local simulator pairs the player with one of the users in the
 * bundled ranked-data.json and plays on the seeds of one of that file's matches. The test listens
 * for the p$queue reply and emits the queue request on the client thread. It then parses the
 * opponent from the reply, takes the pending seed and cancels the queue, and finally looks both up
 * in the JSON.
 */
package com.example.mcsrranked.sim.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import apiserver.RankedApiServer;
import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RankedQueueSeedTest {
    @BeforeAll
    static void boot() {
        TestHost.host();
    }

    @Test
    void rankedQueueMeetsALeaderboardPlayerOnTheSeedsOfAStandInMatch() throws Exception {
        LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
        CompletableFuture<String> found = new CompletableFuture<>();
        // Registered before the queue request so the reply cannot be missed. The first integer of
        // the payload is skipped, and the string after it is the opponent that OnlinePlayer.of
        // parses.
        sim.on("p$queue", payload -> {
            payload.getNextInteger();
            found.complete(payload.getNextString());
        });

        TestHost.host().getClient().execute(() -> sim.emit("p$queue", MatchType.RANKED.getID(), "", 0));
        OnlinePlayer opponent = OnlinePlayer.of(found.get(30, TimeUnit.SECONDS));
        // Read only once the reply has arrived.
        RankedMatchSeed seed = sim.takePendingRankedSeed();
        TestHost.host().getClient().execute(() -> sim.emit("p$queue_cancel"));

        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                RankedApiServer.class.getResourceAsStream("ranked-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Set<String> players = new HashSet<>();
        for (JsonElement u : data.getAsJsonArray("users")) {
            players.add(u.getAsJsonObject().get("uuid").getAsString());
        }
        // The opponent's UUID is compared with its dashes removed, matching the form held in the
        // users' uuid field.
        assertTrue(players.contains(opponent.getUUID().toString().replace("-", "")), opponent.getNickname());

        JsonObject replay = null;
        // If several matches share the id, the last one found is used.
        for (JsonElement m : data.getAsJsonArray("matches")) {
            if (m.getAsJsonObject().get("id").getAsInt() == seed.getSourceMatchId()) {
                replay = m.getAsJsonObject().getAsJsonObject("replay");
            }
        }
        assertTrue(replay != null, "seed from match " + seed.getSourceMatchId());
        // All four seeds must equal those in the source match's replay.
        assertEquals(replay.get("overworldSeed").getAsLong(), seed.getOverworldSeed());
        assertEquals(replay.get("netherSeed").getAsLong(), seed.getNetherSeed());
        assertEquals(replay.get("theEndSeed").getAsLong(), seed.getTheEndSeed());
        assertEquals(replay.get("rngSeed").getAsLong(), seed.getRngSeed());
    }
}
