/*
 * Builds the timeline list saved with a match record. Split times from the match's own timeline
 * rows and from each non-spectator's PlayLog are merged into one entry per player and split type,
 * keeping the later time. Each non-bot player without a started entry gets one at time 0, and a
 * forfeit entry at 0 is added for the local player when they forfeited. The list is then sorted by
 * time.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchTimeline;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayLog;
import com.example.mcsrranked.sim.model.SimMatchTimeline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 将比赛中的 timelines / PlayLog 导出为档案用 SimMatchTimeline 列表。
 * 合并比赛 timelines 与各玩家 PlayLog，同一玩家同一 Split 保留最晚的时间。
 */
public final class MatchTimelineExporter
{
    private MatchTimelineExporter()
    {
    }

    /**
     * A null match gives an empty, modifiable list. Merging into a LinkedHashMap preserves
     * insertion order, and List.sort is stable, so entries with equal times stay in order: match
     * rows first, then PlayLog splits, then added nodes.
     */
    public static List<SimMatchTimeline> fromOnlineMatch(OnlineMatch match)
    {
        if (match == null)
        {
            return new ArrayList<>();
        }

        Map<String, SimMatchTimeline> merged = new LinkedHashMap<>();

        for (MatchTimeline row : match.getTimelines())
        {
            putTimeline(merged, row.getPlayerUuid(), row.getSplit(), row.getTimeMs());
        }

        for (OnlinePlayer player : match.getPlayersExcludeSpectator())
        {
            PlayLog log = match.getPlayLog(player);
            for (Map.Entry<MatchSplit, Long> entry : log.getSplits().entrySet())
            {
                putTimeline(merged, player.getUUID(), entry.getKey(), entry.getValue());
            }
        }

        List<SimMatchTimeline> out = new ArrayList<>(merged.values());
        ensureStartedNodes(match, out);
        out.sort(Comparator.comparingLong(SimMatchTimeline::getTime));
        return out;
    }

    /**
     * Skips rows with no player, no split or a negative time. The key joins UUID and split type,
     * so a PlayLog time of 65000 replaces a match row of 60000 for the same split, and an equal
     * time also replaces it.
     */
    private static void putTimeline(Map<String, SimMatchTimeline> merged, UUID uuid, MatchSplit split, long timeMs)
    {
        if (uuid == null || split == null || timeMs < 0L)
        {
            return;
        }

        String type = split.getType();
        String key = uuid + "|" + type;
        SimMatchTimeline existing = merged.get(key);
        if (existing == null || timeMs >= existing.getTime())
        {
            merged.put(key, new SimMatchTimeline(uuid, type, timeMs));
        }
    }

    /**
     * Runs after merging, so it sees every split already gathered, and bots are skipped. The
     * forfeit node is appended without looking for an existing one, and its time of 0 sorts it
     * toward the front.
     */
    private static void ensureStartedNodes(OnlineMatch match, List<SimMatchTimeline> out)
    {
        for (OnlinePlayer player : match.getPlayersExcludeSpectator())
        {
            if (player.isBot())
            {
                continue;
            }

            boolean hasStarted = false;
            for (SimMatchTimeline row : out)
            {
                if (row.getUuid().equals(player.getUUID()) && "projectelo.timeline.started".equals(row.getType()))
                {
                    hasStarted = true;
                    break;
                }
            }

            if (!hasStarted)
            {
                out.add(new SimMatchTimeline(player.getUUID(), "projectelo.timeline.started", 0L));
            }
        }

        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (local != null && match.hasLocalForfeited())
        {
            out.add(new SimMatchTimeline(local.getUUID(), MatchSplit.FORFEIT_MATCH.getType(), 0L));
        }
    }
}
