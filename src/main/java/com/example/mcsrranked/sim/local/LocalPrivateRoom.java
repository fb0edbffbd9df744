/*
 * Simulates private rooms locally. createRoom makes the local player the only member and host of a
 * room with a random code. joinRoom invents a host opponent and adds the local player after it,
 * under a normalized code. Both store the code in a shared static field and then send the pending,
 * init and per-player join replies through the simulator. onHostStart marks the non-spectators
 * ready and starts a countdown.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds synthetic private rooms and emits the init packets for them.
 */
public final class LocalPrivateRoom {
    /**
     * Code of the room most recently created or joined. It is null before that and after clear(),
     * and it is shared static state with no locking.
     */
    private static String activeCode;

    private LocalPrivateRoom() {
    }

    public static void createRoom(LocalRankedSimulator sim) {
        OnlinePlayer local = requireLocalPlayer();
        activeCode = MockPlayerFactory.randomRoomCode();
        List<OnlinePlayer> players = new ArrayList<OnlinePlayer>();
        players.add(local);
        emitInit(sim, activeCode, local, players, defaultRoomOption());
    }

    /**
     * The host is listed first, so join replies go out for the host and then the local player.
     */
    public static void joinRoom(LocalRankedSimulator sim, String code) {
        OnlinePlayer local = requireLocalPlayer();
        // Example: " ab12 " becomes "AB12"; a null or empty code gets a fresh random room code
        // instead.
        String normalized = normalizeCode(code);
        OnlinePlayer host = MockPlayerFactory.createOpponent(local);
        List<OnlinePlayer> players = new ArrayList<OnlinePlayer>();
        players.add(host);
        players.add(local);
        activeCode = normalized;
        emitInit(sim, normalized, host, players, defaultRoomOption());
    }

    public static String getActiveCode() {
        return activeCode;
    }

    public static void clear() {
        activeCode = null;
    }

    /**
     * Starts from copy() of the last recorded match option, or a default MatchOption when none has
     * been recorded.
     */
    private static MatchOption defaultRoomOption() {
        if (MCSRRankedSimulatorClient.LAST_MATCH_OPTION != null) {
            return MCSRRankedSimulatorClient.LAST_MATCH_OPTION.copy();
        }
        return new MatchOption();
    }

    /**
     * Tries the mod initializer first, then falls back to a seed player stored in LOCAL_PLAYER, so
     * later calls reuse that same player.
     */
    private static OnlinePlayer requireLocalPlayer() {
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER == null) {
            MCSRRankedSimulatorClient.onInitializeMod();
        }
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER == null) {
            MCSRRankedSimulatorClient.LOCAL_PLAYER = MockPlayerFactory.createSeedPlayer();
        }
        return MCSRRankedSimulatorClient.LOCAL_PLAYER;
    }

    private static String normalizeCode(String code) {
        if (code == null || code.isEmpty()) {
            return MockPlayerFactory.randomRoomCode();
        }
        return code.trim().toUpperCase(Locale.ROOT);
    }

    private static void emitInit(LocalRankedSimulator sim, String code, OnlinePlayer host,
                                 List<OnlinePlayer> players, MatchOption option) {
        // The host's role type picks the room permission; a null host is treated as role type 0.
        PlayerPermission permission = LocalSponsorPermissionService.fromRoleType(host != null ? host.getRoleType() : 0);
        Object[] init = RankedMatchInitBuilder.buildInit(MatchType.PRIVATE, code, players, host, permission, option);
        // Reply order is pending, then init, then one join per player in list order.
        sim.reply("p$pending");
        sim.reply("m$init", init);
        for (OnlinePlayer player : players) {
            sim.reply("m$join", player.toJsonString());
        }
    }

    /**
     * Does nothing for a null match. Players are marked ready before updateReadyState so the
     * recomputed state already sees them; the countdown is sent as 3 seconds with a second
     * argument of 0.
     */
    public static void onHostStart(LocalRankedSimulator sim, OnlineMatch match) {
        if (match == null) {
            return;
        }
        int countdownSec = 3;
        for (OnlinePlayer player : match.getPlayersExcludeSpectator()) {
            match.setPlayerReady(player, true);
        }
        match.updateReadyState();
        match.setReadyToStart(true);
        sim.reply("m$ready", true);
        sim.reply("m$countdown", countdownSec, 0);
    }
}
