/*
 * Checks the ranked API client's failure paths and its weekly race disk format, with the shared
 * host booted first so the mod is loaded. One test points the API base system property at an
 * unreachable address and puts it back in a finally block. Another expects error answers and an
 * empty object to give null or empty results. The last fetches a live weekly race, writes it to
 * its disk JSON, parses that back and compares every kept field.
 */
package com.example.mcsrranked.sim.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.TestHost;
import com.example.mcsrranked.sim.local.MockWeeklyRaceData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RankedApiClientTest {
    @BeforeAll
    static void boot() {
        TestHost.host();
    }

    @Test
    void unreachableServerGivesNullOrEmpty() {
        String base = System.getProperty("mcsrranked.api.base");
        // Loopback port 1 is where the test expects no server, so every call below fails at
        // connect time; each one must turn that into null or an empty list rather than throw.
        System.setProperty("mcsrranked.api.base", "http://127.0.0.1:1/");
        try {
            assertNull(RankedApiClient.get("users/Tidepool", true));
            assertNull(RankedApiClient.fetchLeaderboard(0, null));
            assertNull(RankedApiClient.fetchLiveWeeklyRace(null));
            assertNull(RankedApiClient.fetchUserUuid("Tidepool"));
            assertTrue(RankedApiClient.fetchAllUserMatches("Tidepool", 5).isEmpty());
        } finally {
            System.setProperty("mcsrranked.api.base", base);
        }
    }

    @Test
    void errorAnswersAndBadJsonGiveNullOrEmpty() {
        assertNull(RankedApiClient.get("users/NoSuchPlayer"));
        assertNull(RankedApiClient.fetchUserUuid("NoSuchPlayer"));
        assertTrue(RankedApiClient.fetchUserMatches("NoSuchPlayer", 0, 20).isEmpty());
        // Week 99 is expected to have no race in the answering data, so the lookup yields null.
        assertNull(RankedApiClient.fetchWeeklyRace(99, null));
        assertNull(RankedApiClient.parseMatchPublic(new JsonObject()));
    }

    @Test
    void weeklyRaceReadsBackFromItsDiskFormat() {
        MockWeeklyRaceData.RaceInfo live = RankedApiClient.fetchWeeklyRace(0, "a1b2c3d4e5f64a7b8c9d0e1f2a3b4c53");
        assertEquals("Quartzfox", live.user.player.getNickname());

        // Round trip: the race goes to its disk JSON as a string and back through the parser, so
        // any field the writer drops or the reader misreads fails one of the comparisons below.
        String disk = RankedApiClient.weeklyRaceToJson(live).toString();
        MockWeeklyRaceData.RaceInfo back = RankedApiClient.parseWeeklyRaceJson(JsonParser.parseString(disk).getAsJsonObject());

        assertEquals(live.id, back.id);
        assertEquals(live.endDate, back.endDate);
        assertEquals(live.leaderboard.size(), back.leaderboard.size());
        for (int i = 0; i < live.leaderboard.size(); i++) {
            assertRecordEquals(live.leaderboard.get(i), back.leaderboard.get(i));
        }
        assertRecordEquals(live.user, back.user);
        assertEquals(live.seeds.overworldSeed, back.seeds.overworldSeed);
        assertEquals(live.seeds.netherSeed, back.seeds.netherSeed);
        assertEquals(live.seeds.theEndSeed, back.seeds.theEndSeed);
        assertEquals(live.seeds.rngSeed, back.seeds.rngSeed);
        assertEquals(live.seeds.flags.getFlagValue(), back.seeds.flags.getFlagValue());
    }

    /**
     * Records are compared field by field: rank, uuid, nickname, country, time in milliseconds and
     * the replay flag.
     */
    private static void assertRecordEquals(MockWeeklyRaceData.Record a, MockWeeklyRaceData.Record b) {
        assertEquals(a.rank, b.rank);
        assertEquals(a.player.getUUID(), b.player.getUUID());
        assertEquals(a.player.getNickname(), b.player.getNickname());
        assertEquals(a.player.getCountry(), b.player.getCountry());
        assertEquals(a.timeMs, b.timeMs);
        assertEquals(a.replayExist, b.replayExist);
    }
}
