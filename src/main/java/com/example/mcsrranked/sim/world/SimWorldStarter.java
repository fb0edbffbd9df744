/*
 * Builds and starts the WorldCreator for a match. The previous session is torn down, and the four
 * seeds and the queue settings go into a builder. A private match adds its flag-driven hardcore,
 * command and game-rule settings, and a local player listed as a spectator switches the creator to
 * spectate. The creator starts on the client thread; its setup hook brands the server and starts
 * the match countdown, and each reset emits a timeline event.
 */
package com.example.mcsrranked.sim.world;

import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.MatchFlowHandlers;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;

import net.minecraft.class_1928;
import net.minecraft.class_310;

/**
 * Starts a match's world once its seeds have arrived.
 */
public final class SimWorldStarter {
    private SimWorldStarter() {
    }

    /**
     * queueSize and priority go to the builder's queue settings. The world is named from the
     * overworld seed in base 36: seed 35 gives "Ranked z #1", and the first reset gives "#2".
     */
    public static void startMatchWithOption(OnlineMatch m, long overworld, long nether, long theEnd, long rngSeed,
                                            int queueSize, int priority) {
        class_310 client = class_310.method_1551();
        // Tearing down first removes the old world before the new creator starts;
        // WorldCreator.start also stops a previous creator that is still running.
        WorldSessionTeardown.teardownPreviousSession(client);

        MatchFlag flag = m.getOption().getFlag();
        WorldCreatorBuilder builder = new WorldCreatorBuilder(overworld, nether)
                .setTheEndSeed(theEnd)
                .setRNGSeed(rngSeed)
                .setQueueSettings(queueSize, priority)
                .setAfterServerSetup(() -> {
                    // the match's world carries the mod's brand (the portal rule asks for it)
                    class_310.method_1551().method_1576().method_27728().method_24285("mcsrranked", true);
                    // the countdown to the start runs once the world is ready
                    MatchFlowHandlers.startMatchCountdownIfNeeded(m);
                })
                .setBeforeReset(() -> LocalRankedSimulator.getInstance().emit("p$timeline", MatchSplit.RESET_WORLD.getType()));
        // a private room's rules come from its options; ranked and casual matches keep the rules' defaults
        if (m.getType() == MatchType.PRIVATE) {
            builder.setHardcore(flag.isEnableFlag(MatchFlag.Type.HARDCORE))
                    .setAllowCommands(flag.isEnableFlag(MatchFlag.Type.ALLOW_USE_COMMANDS))
                    .addGameRulesConsumer(rules -> applyFlags(rules, flag));
        }
        // Only the local player's entry matters; other spectators change nothing here.
        for (OnlinePlayer spectator : m.getSpectators()) {
            if (spectator.isMe()) {
                builder.spectate();
            }
        }

        WorldCreator creator = builder.build();
        // WorldCreator.start must run on the client thread, so it runs directly when already there
        // and is otherwise queued with execute. With no client instance it also runs directly, and
        // joinClient then returns without creating a world.
        if (client == null || client.method_18854()) {
            creator.start();
        } else {
            client.execute(creator::start);
        }
    }

    /**
     * Copies each match flag onto its ranked game rule, on or off, so a private room's rules
     * follow its options exactly.
     */
    private static void applyFlags(class_1928 rules, MatchFlag flag) {
        rules.method_20746(RankedGameRules.MODIFIED_PORTAL_BEHAVIORS).method_20758(flag.isEnableFlag(MatchFlag.Type.MODIFIED_PORTAL_BEHAVIORS), null);
        rules.method_20746(RankedGameRules.CLEAN_SPAWN_BLOCK_ENTITIES).method_20758(flag.isEnableFlag(MatchFlag.Type.CLEAN_SPAWN), null);
        rules.method_20746(RankedGameRules.GENERATE_ARTIFICIAL_LAVA_POOLS).method_20758(flag.isEnableFlag(MatchFlag.Type.GENERATE_ARTIFICIAL_LAVA_POOLS), null);
        rules.method_20746(RankedGameRules.DISABLE_MINING_FATIGUE).method_20758(flag.isEnableFlag(MatchFlag.Type.DISABLE_MINING_FATIGUE), null);
        rules.method_20746(RankedGameRules.MODIFY_PIGLIN_BARTER).method_20758(flag.isEnableFlag(MatchFlag.Type.MODIFY_PIGLIN_BARTER), null);
        rules.method_20746(RankedGameRules.NO_MONSTER_SPAWN_IN_BASTION).method_20758(flag.isEnableFlag(MatchFlag.Type.NO_MONSTER_SPAWN_IN_BASTION), null);
        rules.method_20746(RankedGameRules.STANDARDIZED_DRAGON_PERCH).method_20758(flag.isEnableFlag(MatchFlag.Type.STANDARDIZED_PERCH), null);
        rules.method_20746(RankedGameRules.LOWER_DRAGON_FIRST_NODE).method_20758(flag.isEnableFlag(MatchFlag.Type.LOWER_DRAGON_FIRST_NODE), null);
        rules.method_20746(RankedGameRules.IMMEDIATELY_DRAGON_PERCH).method_20758(flag.isEnableFlag(MatchFlag.Type.IMMEDIATELY_DRAGON_PERCH), null);
        // Inverted: this flag disables the modified loot tables, so a set flag turns the rule off
        // and an unset flag leaves it on.
        rules.method_20746(RankedGameRules.MODIFIED_LOOT_TABLES).method_20758(!flag.isEnableFlag(MatchFlag.Type.DISABLE_MODIFIED_LOOT_TABLES), null);
        rules.method_20746(RankedGameRules.REPLACE_ZOMBIE_SPAWNER).method_20758(flag.isEnableFlag(MatchFlag.Type.REPLACE_ZOMBIE_SPAWNER), null);
    }
}
