/*
 * Sends the match's encoded options to the local simulator as a room edit event; a null match
 * sends nothing.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.OnlineMatch;

public final class PrivateRoomSync {
    private PrivateRoomSync() {
    }

    public static void emitEditRoom(OnlineMatch match) {
        if (match == null) {
            return;
        }
        LocalRankedSimulator.getInstance().emit("p$edit_room", MatchOptionWireCodec.encode(match.getOption()));
    }
}
