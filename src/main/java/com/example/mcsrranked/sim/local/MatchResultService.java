/*
 * Settles a simulated match. It first asks the simulator to build the result, then sends an m$end
 * reply with the winner, time, peak and rank values and the per-player Elo changes, and finally
 * records the match in the local profile. Recording collects the non-bot players, converts Elo
 * changes to deltas and attaches the merged timeline from MatchTimelineExporter. It then stores
 * the record, saves the local player's new Elo and asks an open UserProfileScreen to refresh.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.example.mcsrranked.sim.gui.screen.UserProfileScreen;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.OnlineEloChange;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlineMatchResult;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimMatchTimeline;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_310;

/**
 * 比赛结算入口。
 * emitEnd 向模拟器回复结算消息并写入本地档案，供 UserProfileScreen 历史展示。
 */
public final class MatchResultService
{
    private MatchResultService()
    {
    }

    /**
     * Overload for a normal ending without forfeit.
     */
    public static void emitEnd(LocalRankedSimulator sim, OnlineMatch match, OnlinePlayer winner, long timeMs)
    {
        emitEnd(sim, match, winner, timeMs, false);
    }

    public static void emitEnd(LocalRankedSimulator sim, OnlineMatch match, OnlinePlayer winner, long timeMs, boolean forfeited)
    {
        // Nothing in this method sets the status, so the guard only stops a second settlement once
        // the status has moved to END or FINISHED.
        if (match.getStatus() == MatchStatus.END || match.getStatus() == MatchStatus.FINISHED)
        {
            return;
        }

        OnlineMatchResult result = sim.buildResult(match, timeMs, winner);
        // buildResult receives the winner but not the forfeit flag, so the flag is set on the
        // result afterwards.
        result.setForfeited(forfeited);

        JsonObject resultData = new JsonObject();
        // With no winner the reply still carries a uuid key, holding JSON null rather than
        // omitting it.
        if (winner != null)
        {
            resultData.addProperty("uuid", winner.getUUID().toString());
        }
        else
        {
            resultData.add("uuid", null);
        }
        resultData.addProperty("time", timeMs);
        resultData.addProperty("beforePeak", result.getBeforePeak());
        resultData.addProperty("afterPeak", result.getAfterPeak());
        resultData.addProperty("beforeRank", result.getBeforeRank());
        resultData.addProperty("afterRank", result.getAfterRank());
        resultData.addProperty("forfeited", forfeited);

        JsonArray changes = new JsonArray();
        for (OnlineEloChange change : result.getEloChanges())
        {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", change.getUuid().toString());
            o.addProperty("oldElo", change.getOldElo());
            o.addProperty("newElo", change.getNewElo());
            changes.add(o);
        }

        // The reply goes out before persisting, and persistMatch only logs its failures, so a
        // failed save cannot stop the end message.
        sim.reply("m$end", resultData, changes);
        persistMatch(match, result, winner, forfeited);
    }

    /**
     * Builds and stores a SimMatchData record. Any exception is logged and swallowed, so the match
     * flow continues even when saving fails partway.
     */
    private static void persistMatch(OnlineMatch match, OnlineMatchResult result, OnlinePlayer winner, boolean forfeited)
    {
        try
        {
            // Initializes client state on demand so LOCAL_PLAYER can be used below; each later use
            // still checks it for null.
            if (MCSRRankedSimulatorClient.LOCAL_PLAYER == null)
            {
                MCSRRankedSimulatorClient.onInitializeMod();
            }

            // Prefers the passed winner and falls back to the result's winner UUID, which may also
            // be null.
            UUID winnerUuid = winner != null ? winner.getUUID() : result.getWinner();
            List<OnlinePlayer> players = new ArrayList<>();
            for (OnlinePlayer p : match.getPlayersExcludeSpectator())
            {
                if (!p.isBot())
                {
                    players.add(p);
                }
            }
            // A match with only bots still lists the local player, so it shows up in that player's
            // history.
            if (players.isEmpty() && MCSRRankedSimulatorClient.LOCAL_PLAYER != null)
            {
                players.add(MCSRRankedSimulatorClient.LOCAL_PLAYER);
            }

            List<SimEloChange> simChanges = new ArrayList<>();
            for (OnlineEloChange c : result.getEloChanges())
            {
                // Stored as old Elo plus change, so 1500 to 1520 becomes (1500, +20).
                simChanges.add(new SimEloChange(c.getUuid(), c.getOldElo(), c.getNewElo() - c.getOldElo()));
            }

            long displayTime = result.getTime() > 0 ? result.getTime() : 0L;
            // A match with no positive time and no winner is recorded as forfeited even when the
            // flag was false, for example time 0 with no winner.
            boolean finalForfeited = forfeited || (displayTime <= 0L && winnerUuid == null);

            List<SimMatchTimeline> timelines = MatchTimelineExporter.fromOnlineMatch(match);
            SimMatchData data = new SimMatchData(
                LocalProfileStore.nextMatchId(),
                new Date(),
                match.getType(),
                winnerUuid,
                displayTime,
                finalForfeited,
                false,
                players,
                simChanges,
                match.getCurrentSeedType(),
                match.getCurrentBastionType(),
                null,
                timelines
            );

            LocalProfileStore.addMatch(data);

            // Only the local player's new Elo becomes the saved running rating; other players'
            // changes live only in the record.
            for (OnlineEloChange c : result.getEloChanges())
            {
                if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null && c.getUuid().equals(MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID()))
                {
                    LocalSimulationData.setElo(c.getNewElo());
                }
            }

            notifyOpenProfileMatchChanged();
        }
        catch (Exception e)
        {
            MCSRRankedSimulatorMod.LOGGER.error("Failed to persist match", e);
        }
    }

    /**
     * Queues the refresh through execute, and it acts only if whatever field_1755 holds at run
     * time is a UserProfileScreen. With no client instance it does nothing.
     */
    private static void notifyOpenProfileMatchChanged()
    {
        class_310 client = class_310.method_1551();
        if (client == null)
        {
            return;
        }

        client.execute(() ->
        {
            if (client.field_1755 instanceof UserProfileScreen)
            {
                ((UserProfileScreen) client.field_1755).onMatchRecordsChanged();
            }
        });
    }
}
