/*
 * Starts a weekly race world. It tears down the previous session, registers the race through
 * WeeklyRaceRuntime, reads the seeds back from the current race and builds a WorldCreator from
 * them. The race's game rules, a timer reset on each world reset and the timer start on join are
 * wired into the builder.
 */
package com.example.mcsrranked.sim.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.example.mcsrranked.sim.local.MockWeeklyRaceData;
import com.example.mcsrranked.sim.local.WeeklyRaceRuntime;
import com.example.mcsrranked.sim.local.WeeklyRaceSeeds;
import com.example.mcsrranked.sim.model.race.WeeklyRace;

import net.minecraft.class_310;

/**
 * Starts a weekly race (or its practice) in a world made from the week's seeds.
 */
public final class SimRaceWorldStarter {
    private SimRaceWorldStarter() {
    }

    public static void startFromRaceInfo(MockWeeklyRaceData.RaceInfo info, boolean practice, MockWeeklyRaceData.Record selectedGhost) {
        class_310 client = class_310.method_1551();
        WorldSessionTeardown.teardownPreviousSession(client);

        // The race is read back from the client right after, so this call must come first. With no
        // race or no seeds, the current race is cleared and no world is made.
        WeeklyRaceRuntime.beginForWorldStart(info.id, info, selectedGhost);
        WeeklyRace race = MCSRRankedSimulatorClient.getCurrentRace().orElse(null);
        WeeklyRaceSeeds seeds = race != null && race.getRaceInfo() != null ? race.getRaceInfo().seeds : null;
        if (seeds == null) {
            MCSRRankedSimulatorMod.LOGGER.warn("[SimRaceWorldStarter] Week {} has no seeds; race not started", info.id);
            MCSRRankedSimulatorClient.clearCurrentRace();
            return;
        }

        race.resetTimer();
        if (practice) {
            race.setPracticing(true);
        } else {
            race.setRunning(true);
        }

        new WorldCreatorBuilder(seeds.overworldSeed, seeds.netherSeed)
                .setTheEndSeed(seeds.theEndSeed)
                .setRNGSeed(seeds.rngSeed)
                .addGameRulesConsumer(race.getGameRuleConsumer())
                .setBeforeReset(race::resetTimer)
                .setTimerConsumer((timer, server) -> {
                    // Runs after the join, when WorldCreator.start has already made this creator
                    // the instance, so getCurrentServer names the new world.
                    TimerBridge.startTimer(WorldCreator.getInstance().getCurrentServer().getWorldName());
                    race.getRunTimer().start();
                })
                .build()
                .start();
    }
}
