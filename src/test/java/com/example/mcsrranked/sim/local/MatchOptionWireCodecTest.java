/*
 * Round-trips a MatchOption through MatchOptionWireCodec.encode and back through a SocketPayload,
 * checking that each field set before sending comes out unchanged.
 */
package com.example.mcsrranked.sim.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchOption;

import org.junit.jupiter.api.Test;

/** A room's options go over the local bus as the codec writes them and come back as they were. */
class MatchOptionWireCodecTest {
    @Test
    void optionsSurviveTheWireAndTypedSeedsStayPlain() {
        MatchOption sent = new MatchOption();
        // Seeds are set as text; the overworld seed must come back as the same string and also
        // resolve to the long 12345678.
        sent.setOverworldSeed("12345678");
        sent.setNetherSeed("-42");
        sent.setCategoryId("any");
        sent.setRoomName("Room");
        sent.setCompletions(2);
        sent.setTimeLimit(330);
        sent.getFlag().set(MatchFlag.Type.CLEAN_SPAWN, true);

        MatchOption received = new MatchOption(new SocketPayload(MatchOptionWireCodec.encode(sent)));

        assertEquals("12345678", received.getOverworldSeed());
        assertEquals(12345678L, received.resolveOverworldSeedLong());
        assertEquals("-42", received.getNetherSeed());
        assertEquals("", received.getTheEndSeed());
        assertEquals("any", received.getCategoryId());
        assertEquals("Room", received.getRoomName());
        assertEquals(2, received.getCompletions());
        assertEquals(330, received.getTimeLimit());
        assertTrue(received.getFlag().isEnableFlag(MatchFlag.Type.CLEAN_SPAWN));
        // FILTERED_SEED was never set, so it must stay off after the trip.
        assertFalse(received.getFlag().isEnableFlag(MatchFlag.Type.FILTERED_SEED));
    }
}
