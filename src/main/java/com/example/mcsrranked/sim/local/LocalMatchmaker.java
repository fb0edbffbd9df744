/*
 * Simulates queue matchmaking for non-private match types. After a random wait of 2 to 8 seconds,
 * it picks an opponent and sends a p$queue reply; 1.2 seconds later it sends an m$init reply that
 * starts the match. Each delayed step carries the generation number and checks again that the
 * operation for that generation and the queue are still active before it acts. Ranked and casual
 * queues also wait up to 60 seconds for the seed whose resolution began when the queue opened.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

/**
 * 本地匹配：排队若干秒后匹配对手并发送对局初始化。
 */
public final class LocalMatchmaker {

    private static final int MIN_QUEUE_SEC = 2;
    private static final int MAX_QUEUE_SEC = 8;

    private LocalMatchmaker() {
    }

    public static void scheduleQueueMatch(LocalRankedSimulator sim, MatchType type, int generation) {
        if (type == MatchType.PRIVATE) return;
        // 开队即开始解析种子，使其在排队等待期间完成
        sim.beginQueueSeedResolve(type);
        // The upper bound is exclusive, hence the +1: the wait is 2 to 8 whole seconds.
        int sec = ThreadLocalRandom.current().nextInt(MIN_QUEUE_SEC, MAX_QUEUE_SEC + 1);
        sim.scheduleWhen(generation, () -> onMatchFound(sim, type, generation),
                sec, TimeUnit.SECONDS);
    }

    private static void onMatchFound(LocalRankedSimulator sim, MatchType type, int generation) {
        if (!sim.isOperationActive(generation)) return;
        // The match is also dropped if the queue now holds a different match type.
        if (!sim.isQueueActive() || sim.getQueuedMatchType() != type) return;

        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (local == null) {
            // Initializes the mod to obtain LOCAL_PLAYER; if it is still null afterwards, nothing
            // is sent.
            MCSRRankedSimulatorClient.onInitializeMod();
            local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        }
        if (local == null) return;

        OnlinePlayer opponent = pickOpponent(type, local);
        // 排位/休闲在发出匹配结果前等待种子（最长 60 秒）
        if (type == MatchType.RANKED || type == MatchType.CASUAL) {
            // Blocks this scheduled step for up to 60000 ms, and stores whatever awaitQueueSeed
            // returns as the pending seed.
            sim.setPendingRankedSeed(sim.awaitQueueSeed(type, 60000L));
        }
        sim.reply("p$queue", type.getID(), opponent.toJsonString());
        // Copied into a final variable because local is reassigned above, and a lambda can only
        // capture effectively final variables.
        OnlinePlayer localFinal = local;
        sim.scheduleWhen(generation, () -> startMatchedGame(sim, type, generation, localFinal, opponent),
                1200L, TimeUnit.MILLISECONDS);
    }

    private static OnlinePlayer pickOpponent(MatchType type, OnlinePlayer local) {
        SimulatorOptions opt = SimulatorOptions.get();
        // Ranked uses a template opponent and casual uses a mock player unless casual bot queueing
        // is enabled; every other type gets BOT_PLAYER.
        if (type == MatchType.RANKED) {
            return RankedOpponentTemplateService.createRankedOpponent(local);
        }
        if (type == MatchType.CASUAL && !opt.isBotQueueCasual()) {
            return MockPlayerFactory.createOpponent(local);
        }
        return OnlinePlayer.BOT_PLAYER;
    }

    private static void startMatchedGame(LocalRankedSimulator sim, MatchType type, int generation,
                                         OnlinePlayer local, OnlinePlayer opponent) {
        if (!sim.isOperationActive(generation) || !sim.isQueueActive()) return;

        List<OnlinePlayer> players = new ArrayList<>();
        players.add(local);
        players.add(opponent);

        MatchOption option = RankedMatchInitBuilder.defaultQueueOption(type);
        // Bot opponents enable the fake player with the configured difficulty, which
        // BotPlayerRuntime.scheduleForMatch checks before it schedules anything.
        if (opponent.isBot() || opponent == OnlinePlayer.BOT_PLAYER) {
            option.setAvailableFakePlayer(true);
            option.setFakePlayerLevel(RankedMatchInitBuilder.mapBotDifficulty(SimulatorOptions.get().getBotDifficulty()));
        }

        Object[] data = RankedMatchInitBuilder.buildInit(
                type,
                "",
                players,
                local,
                LocalSponsorPermissionService.fromRoleType(local.getRoleType()),
                option
        );
        sim.reply("m$init", data);
    }
}
