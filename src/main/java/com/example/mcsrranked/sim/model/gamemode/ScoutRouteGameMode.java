/*
 * Holds the scout-route race settings. The payload constructor reads a scout time, then one
 * integer whose flag positions 0 to 4 hold cheat, seed, free scout, multiple completions and timer
 * reset. toDataString packs the same five booleans at the same positions after the time, so the
 * two stay symmetric only while those positions match. The scouting state is neither read from the
 * payload nor written to the data string.
 */
package com.example.mcsrranked.sim.model.gamemode;

import com.example.mcsrranked.sim.local.SocketPayload;
import com.example.mcsrranked.sim.util.EasyBitFlag;

/**
 * Scout Route local race settings.
 */
public final class ScoutRouteGameMode extends GameMode {
    private int scoutTime = 900;
    private boolean enableFreeScout;

    /**
     * Cheat and seed start enabled, but a payload that carries a flag integer overwrites all five
     * flags, these two included.
     */
    private boolean enableCheat = true;
    private boolean enableSeed = true;
    private boolean allowMultipleCompletions;

    private boolean resetTimer;
    private boolean scouting;

    public ScoutRouteGameMode() {
        super("scout");
    }

    public ScoutRouteGameMode(SocketPayload payload) {
        this();

        if (payload != null && payload.hasNext()) {
            this.scoutTime = payload.getNextInteger();
            if (payload.hasNext()) {
                // The flag integer is read only when a second value follows the time; otherwise
                // every flag keeps its field default.
                EasyBitFlag flags = new EasyBitFlag(payload.getNextInteger());
                this.enableCheat = flags.includeValue(0);
                this.enableSeed = flags.includeValue(1);
                this.enableFreeScout = flags.includeValue(2);
                this.allowMultipleCompletions = flags.includeValue(3);
                this.resetTimer = flags.includeValue(4);
            }
        }
    }

    public int getScoutTime() { return this.scoutTime; }

    public void setScoutTime(int scoutTime) {
        // A negative time becomes 0.
        this.scoutTime = Math.max(0, scoutTime);
    }

    public boolean isEnableFreeScout() { return this.enableFreeScout; }

    public void setEnableFreeScout(boolean enableFreeScout) {
        this.enableFreeScout = enableFreeScout;
    }

    public boolean isEnableCheat() { return this.enableCheat; }

    public void setEnableCheat(boolean enableCheat) {
        this.enableCheat = enableCheat;
    }

    public boolean isEnableSeed() { return this.enableSeed; }

    public void setEnableSeed(boolean enableSeed) {
        this.enableSeed = enableSeed;
    }

    public boolean isAllowMultipleCompletions() { return this.allowMultipleCompletions; }

    public void setAllowMultipleCompletions(boolean allowMultipleCompletions) {
        this.allowMultipleCompletions = allowMultipleCompletions;
    }

    public boolean shouldResetTimer() { return this.resetTimer; }

    public void setResetTimer(boolean resetTimer) {
        this.resetTimer = resetTimer;
    }

    public boolean isScouting() { return this.scouting; }

    public void setScouting(boolean scouting) {
        this.scouting = scouting;
    }

    @Override
    public String toDataString() {
        // Starting from an empty flag set means every position reflects only the current fields.
        EasyBitFlag flag = new EasyBitFlag(0);

        flag.updateValue(0, this.enableCheat);
        flag.updateValue(1, this.enableSeed);
        flag.updateValue(2, this.enableFreeScout);
        flag.updateValue(3, this.allowMultipleCompletions);
        flag.updateValue(4, this.resetTimer);

        return this.scoutTime + ":" + flag.getFlagValue();
    }

}
