/*
 * Picks and cycles quick-play modes. fromPayload reads a mode name, then hands the rest of the
 * payload to the chosen subclass constructor, which decides the order of the remaining fields.
 */
package com.example.mcsrranked.sim.model.gamemode;

import com.example.mcsrranked.sim.local.SocketPayload;

/**
 * Represents quick-play modes supported by the local simulator.
 */
public abstract class GameMode {
    private final String type;

    public static GameMode fromPayload(SocketPayload payload) {
        // A null or empty payload gives the default mode, and so does any name other than "most"
        // or "scout".
        if (payload == null || !payload.hasNext()) return new DefaultGameMode();
        String modeType = payload.getNextString();
        if ("most".equals(modeType)) return new MostPercentGameMode(payload);
        if ("scout".equals(modeType)) return new ScoutRouteGameMode(payload);
        return new DefaultGameMode();
    }

    public static GameMode nextGameMode(GameMode current) {
        return next(current);
    }

    public static GameMode next(GameMode current) {
        // The loop is default, then scout, then most, then back to default; any other subclass
        // also goes to default.
        if (current instanceof DefaultGameMode) return new ScoutRouteGameMode();
        if (current instanceof ScoutRouteGameMode) return new MostPercentGameMode();
        return new DefaultGameMode();
    }

    protected GameMode(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String toDataString() {
        // Subclasses override this to serialize their settings, and the base has none.
        return "";
    }
}
