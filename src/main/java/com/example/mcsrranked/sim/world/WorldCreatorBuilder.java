/*
 * Collects seeds, game settings, queue settings and lifecycle callbacks with chainable setters,
 * then hands every value positionally to the WorldCreator constructor in build. Each callback
 * field starts as a no-op, so an unset hook can run without a null check. The end and RNG seeds
 * start equal to the overworld seed until they are overridden.
 */
package com.example.mcsrranked.sim.world;

import java.util.function.Consumer;

import net.minecraft.class_1928;
import net.minecraft.class_1934;

public final class WorldCreatorBuilder {
    private final long overworldSeed;
    private final long netherSeed;
    private long theEndSeed;
    private long rngSeed;
    private class_1934 defaultGameMode;
    private boolean hardcore;
    private boolean allowCommands;
    private Runnable afterServerSetup = () -> {};
    private Runnable beforeReset = () -> {};
    private Runnable beforeLeave = () -> {};
    private boolean spectate;
    private WorldCreator.TimerInitializer timerConsumer = (timer, server) -> {};
    private WorldCreator.DataPacksModifier dataPacksModifier = (enabled, disabled) -> {};
    private Consumer<class_1928> gameRulesConsumer = rules -> {};
    /**
     * Defaults to one queued entry at priority 3; spectate() changes these to 0 and 1.
     */
    private int queueCount = 1;
    private int queuePriority = 3;
    private Consumer<WorldCreator> beforeJoin = creator -> {};
    private boolean deferClientJoin;

    public WorldCreatorBuilder(long overworldSeed, long netherSeed) {
        this.overworldSeed = overworldSeed;
        this.netherSeed = netherSeed;
        // The end and RNG seeds mirror the overworld seed unless setTheEndSeed or setRNGSeed is
        // called, so an overworld seed of 42 gives all three seeds 42.
        this.theEndSeed = overworldSeed;
        this.rngSeed = overworldSeed;
    }

    public WorldCreatorBuilder setRNGSeed(long rngSeed) {
        this.rngSeed = rngSeed;
        return this;
    }

    public WorldCreatorBuilder setTheEndSeed(long theEndSeed) {
        this.theEndSeed = theEndSeed;
        return this;
    }

    public WorldCreatorBuilder setDefaultGameMode(class_1934 mode) {
        this.defaultGameMode = mode;
        return this;
    }

    public WorldCreatorBuilder setHardcore(boolean hardcore) {
        this.hardcore = hardcore;
        return this;
    }

    public WorldCreatorBuilder setAllowCommands(boolean allowCommands) {
        this.allowCommands = allowCommands;
        return this;
    }

    public WorldCreatorBuilder setAfterServerSetup(Runnable afterServerSetup) {
        this.afterServerSetup = afterServerSetup;
        return this;
    }

    public WorldCreatorBuilder setBeforeReset(Runnable beforeReset) {
        this.beforeReset = beforeReset;
        return this;
    }

    public WorldCreatorBuilder setBeforeLeave(Runnable beforeLeave) {
        this.beforeLeave = beforeLeave;
        return this;
    }

    public WorldCreatorBuilder addGameRulesConsumer(Consumer<class_1928> consumer) {
        // Chains rather than replaces, so each added consumer runs after the earlier ones in the
        // order added, and andThen rejects a null consumer with NullPointerException. The no-op
        // starting value means the chain never begins on null.
        this.gameRulesConsumer = gameRulesConsumer.andThen(consumer);
        return this;
    }

    public WorldCreatorBuilder setTimerConsumer(WorldCreator.TimerInitializer timerConsumer) {
        this.timerConsumer = timerConsumer;
        return this;
    }

    public WorldCreatorBuilder setDataPacksModifier(WorldCreator.DataPacksModifier dataPacksModifier) {
        this.dataPacksModifier = dataPacksModifier;
        return this;
    }

    public WorldCreatorBuilder setJoinConsumer(Consumer<WorldCreator> beforeJoin) {
        this.beforeJoin = beforeJoin;
        return this;
    }

    /**
     * Configures a spectator world: spectator mode, commands on, no server queue.
     */
    public WorldCreatorBuilder spectate() {
        // Later calls win: setting the game mode, commands or queue settings after spectate()
        // overrides what it sets here, and calling spectate() last overrides them.
        this.spectate = true;
        this.defaultGameMode = class_1934.field_9219;
        this.allowCommands = true;
        this.queueCount = 0;
        this.queuePriority = 1;
        return this;
    }

    public WorldCreatorBuilder setQueueSettings(int queueCount, int queuePriority) {
        this.queueCount = queueCount;
        this.queuePriority = queuePriority;
        return this;
    }

    public WorldCreatorBuilder setDeferClientJoin(boolean deferClientJoin) {
        this.deferClientJoin = deferClientJoin;
        return this;
    }

    public WorldCreator build() {
        // The arguments are positional and neighbouring pairs share a type (theEndSeed and rngSeed
        // are long, queueCount and queuePriority are int), so a swap would still compile. Each
        // call builds a new WorldCreator from the builder's current values.
        return new WorldCreator(overworldSeed, netherSeed, theEndSeed, rngSeed, queueCount, queuePriority, spectate, defaultGameMode,
                hardcore, allowCommands, timerConsumer, dataPacksModifier, afterServerSetup, beforeReset, beforeLeave,
                gameRulesConsumer, beforeJoin, deferClientJoin);
    }
}
