package com.example.mcsrranked.sim.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.screen.WarningScreen;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.race.WeeklyRace;

import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_442;

/**
 * Keeps the Atum (auto reset) and StandardSettings mods out of ranked play.
 */
public final class SimCompatibleWorker {
    // set once the player has accepted the Atum warning on the title screen
    public static boolean APPROVED_ATUM_RESET = false;

    private SimCompatibleWorker() {
    }

    /** Atum must not reset (and so leave) a ranked match or race world. */
    public static boolean shouldAtumCancel() {
        // getInstance never returns null, and an idle creator reports not running, so only a
        // running creator's world blocks the reset.
        return MCSRRankedSimulatorClient.getOnlineMatch().isPresent()
                || MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false)
                || WorldCreator.getInstance().isRunning();
    }

    /**
     * An Atum reset from the title screen: asks the player once whether Atum may create worlds.
     * Returns true when the warning is shown, so this reset is cancelled.
     */
    public static boolean submitAtumWarning() {
        return WarningScreen.check(() -> !APPROVED_ATUM_RESET, approved -> {
            // The answer lives only in this static field, so it is asked again after a restart. A
            // new class_442 opens either way.
            APPROVED_ATUM_RESET = approved;
            class_310.method_1551().method_1507(new class_442());
        }, new class_2585("Atum is installed: allow it to reset worlds outside ranked play?"));
    }

    /** StandardSettings applies once, on the match's first world, and not on its resets. */
    public static boolean shouldResetStandardSettings() {
        // False when there is no match. True only while the match status is START_GEN.
        return MCSRRankedSimulatorClient.getOnlineMatch().map(m -> m.getStatus() == MatchStatus.START_GEN).orElse(false);
    }
}
