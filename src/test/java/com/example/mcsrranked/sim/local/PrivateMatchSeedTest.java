package com.example.mcsrranked.sim.local;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrivateMatchSeedTest {
    @BeforeAll
    static void boot() {
        TestHost.host();
    }

    @Test
    void privateMatchWithItsSeedsSendsThem() throws Exception {
        MatchOption option = new MatchOption();
        option.setOverworldSeed(12345678L);
        option.setNetherSeed(87654321L);
        OnlineMatch match = new OnlineMatch(MatchType.PRIVATE, "room", Collections.emptyList(), null, Collections.emptySet(),
                "", 2, null, option, null);
        LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
        CompletableFuture<String> overworld = new CompletableFuture<>();
        sim.on("m$seed", payload -> overworld.complete(payload.getNextString()));

        sim.scheduleMatchStart(match, 0L);

        String seed = new String(Base64.getDecoder().decode(overworld.get(10, TimeUnit.SECONDS)), StandardCharsets.UTF_8);
        assertEquals("12345678", seed.trim());
    }
}
