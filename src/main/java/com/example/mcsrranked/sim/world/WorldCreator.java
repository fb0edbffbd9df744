package com.example.mcsrranked.sim.world;

import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.OnlineMatch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1132;
import net.minecraft.class_1267;
import net.minecraft.class_1923;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_2487;
import net.minecraft.class_2588;
import net.minecraft.class_2791;
import net.minecraft.class_2852;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3928;
import net.minecraft.class_424;
import net.minecraft.class_434;
import net.minecraft.class_435;
import net.minecraft.class_437;
import net.minecraft.class_5285;
import net.minecraft.class_5318;
import net.minecraft.class_5359;
import net.minecraft.server.MinecraftServer;

/**
 * Owns the world of a match or race: creates it from the seeds through the client, joins the client
 * (at once or when asked), resets it with the same seeds, and leaves it.
 * The creator last started is the one {@link #getInstance()} gives.
 */
public final class WorldCreator {
    /**
     * An idle creator that is never started, so getInstance never returns null and isRunning is
     * false until a real creator starts.
     */
    private static final WorldCreator IDLE = new WorldCreatorBuilder(0L, 0L).build();
    private static volatile WorldCreator instance = IDLE;
    /**
     * Static, so it is true while any creator's world is being created. awaitIdleGeneration and
     * isInCreator read it.
     */
    private static volatile boolean generating;

    private final long overworldSeed;
    private final long netherSeed;
    private final long theEndSeed;
    private final long rngSeed;
    private final int queueCount;
    private final int queuePriority;
    private final boolean spectate;
    private final class_1934 defaultGameMode;
    private final boolean hardcore;
    private final boolean allowCommands;
    private final TimerInitializer timerInitializer;
    private final DataPacksModifier dataPacksModifier;
    private final Runnable afterServerSetup;
    private final Runnable beforeReset;
    private final Runnable beforeLeave;
    private final Consumer<class_1928> gameRulesConsumer;
    private final Consumer<WorldCreator> beforeJoin;
    private final boolean deferClientJoin;

    private volatile boolean running;
    private volatile boolean resetting;
    private volatile boolean clientJoined;
    private volatile WorldServerInfo currentServer;
    /**
     * Counts the worlds this creator has made, first and resets alike, and numbers their names.
     */
    private int worldCount;

    // chunks and strongholds of this creator's first world, read back by its resets (same seeds)
    private volatile WorldCacheStatus cacheStatus = WorldCacheStatus.NONE;
    private final Map<String, class_2487> cachedChunks = new ConcurrentHashMap<>();
    private volatile List<class_1923> cachedStrongholds = Collections.emptyList();

    @FunctionalInterface
    public interface TimerInitializer {
        /** Called once the client is in the world, with SpeedRunIGT's timer (null without it) and the server. */
        void accept(Object timer, class_1132 server);
    }

    @FunctionalInterface
    public interface DataPacksModifier {
        /** Edits the names of the enabled and disabled data packs of the new world. */
        void accept(List<String> enabled, List<String> disabled);
    }

    public WorldCreator(long overworldSeed, long netherSeed, long theEndSeed, long rngSeed, int queueCount, int queuePriority,
                        boolean spectate, class_1934 defaultGameMode, boolean hardcore, boolean allowCommands,
                        TimerInitializer timerInitializer, DataPacksModifier dataPacksModifier, Runnable afterServerSetup,
                        Runnable beforeReset, Runnable beforeLeave, Consumer<class_1928> gameRulesConsumer,
                        Consumer<WorldCreator> beforeJoin, boolean deferClientJoin) {
        this.overworldSeed = overworldSeed;
        this.netherSeed = netherSeed;
        this.theEndSeed = theEndSeed;
        this.rngSeed = rngSeed;
        this.queueCount = queueCount;
        this.queuePriority = queuePriority;
        this.spectate = spectate;
        this.defaultGameMode = defaultGameMode;
        this.hardcore = hardcore;
        this.allowCommands = allowCommands;
        this.timerInitializer = timerInitializer;
        this.dataPacksModifier = dataPacksModifier;
        this.afterServerSetup = afterServerSetup;
        this.beforeReset = beforeReset;
        this.beforeLeave = beforeLeave;
        this.gameRulesConsumer = gameRulesConsumer;
        this.beforeJoin = beforeJoin;
        this.deferClientJoin = deferClientJoin;
    }

    public static WorldCreator getInstance() {
        return instance;
    }

    /**
     * Makes this the current creator and creates its world; the client joins at once unless the join is deferred
     * ({@link #requestDeferredClientJoin()}). Runs on the client thread.
     */
    public void start() {
        WorldCreator previous = instance;
        // Only one creator runs at a time, so a different running one is stopped first.
        if (previous != this && previous.isRunning()) {
            previous.stopWorld();
        }
        // Set before joining, because join callbacks such as a race's timer read getInstance().
        instance = this;
        this.running = true;
        this.clientJoined = false;
        // a queue asks for fast resets: the first world's chunks are kept for them
        this.cacheStatus = this.queueCount > 0 ? WorldCacheStatus.CACHING : WorldCacheStatus.NONE;
        // Only a name for now; joinClient fills in the server.
        this.currentServer = new WorldServerInfo(this.nextWorldName(), null, null);
        if (!this.deferClientJoin) {
            this.joinClient();
        }
    }

    private String nextWorldName() {
        this.worldCount++;
        // Example: seed 35 gives "Ranked z #1", and its first reset gives "Ranked z #2". Negative
        // seeds print as unsigned base 36, with no minus sign.
        return "Ranked " + Long.toUnsignedString(this.overworldSeed, 36) + " #" + this.worldCount;
    }

    private void joinClient() {
        class_310 client = class_310.method_1551();
        WorldServerInfo info = this.currentServer;
        // Also drops a deferred or queued join once the creator has stopped.
        if (client == null || info == null || !this.running) return;

        this.beforeJoin.accept(this);

        class_1928 gameRules = new class_1928();
        this.gameRulesConsumer.accept(gameRules);
        // Data packs start with "vanilla" enabled, and the modifier may change both lists.
        List<String> enabled = new ArrayList<>(Collections.singletonList("vanilla"));
        List<String> disabled = new ArrayList<>();
        this.dataPacksModifier.accept(enabled, disabled);
        class_1934 gameMode = this.defaultGameMode != null ? this.defaultGameMode : class_1934.field_9215;
        class_1940 levelInfo = new class_1940(info.getWorldName(), gameMode, this.hardcore, class_1267.field_5805,
                this.allowCommands, gameRules, new class_5359(enabled, disabled));

        class_5285 generatorOptions = class_5285.method_28009().method_28024(this.hardcore, OptionalLong.of(this.overworldSeed));
        // the separate seeds live on GeneratorOptions only where the seed mixin applies
        if (generatorOptions instanceof SeedSeparateHelper) {
            SeedSeparateHelper seeds = (SeedSeparateHelper) generatorOptions;
            seeds.ss$setNetherSeed(this.netherSeed);
            seeds.ss$setTheEndSeed(this.theEndSeed);
            seeds.ss$setRNGSeed(this.rngSeed);
        }

        generating = true;
        // Cleared in finally so a creation that throws never leaves generating set.
        try {
            client.method_29607(info.getWorldName(), levelInfo, class_5318.method_29117(), generatorOptions);
        } finally {
            generating = false;
        }

        class_1132 server = client.method_1576();
        // The world did not open, so the creator stops and holds no server.
        if (server == null) {
            MCSRRankedSimulatorMod.LOGGER.warn("[WorldCreator] World {} did not start", info.getWorldName());
            this.running = false;
            this.currentServer = null;
            return;
        }
        this.currentServer = new WorldServerInfo(info.getWorldName(), server, null);
        this.clientJoined = true;
        // After the first world the cache counts as READY, so resets read it. Resets keep it, as
        // only shutdown clears it.
        if (this.cacheStatus == WorldCacheStatus.CACHING) {
            this.cacheStatus = WorldCacheStatus.READY;
        }
        // These run on every join, resets included, after currentServer holds the server.
        this.afterServerSetup.run();
        this.timerInitializer.accept(TimerBridge.getTimer(), server);
        // the vanilla join leaves the game screen; a preparing match shows its waiting screen instead
        MatchBeginHelper.openWaitingScreenIfNeeded(client);
    }

    /** The client joins the world now (on the client thread) if its join was deferred. */
    public void requestDeferredClientJoin() {
        class_310 client = class_310.method_1551();
        if (client == null || !this.running || this.clientJoined) return;
        if (client.method_18854()) {
            this.joinClient();
        } else {
            client.execute(() -> {
                // Checked again on the client thread, because the creator may have stopped or
                // joined in between.
                if (this.running && !this.clientJoined) this.joinClient();
            });
        }
    }

    /** A new world with the same seeds (from the cache when one was made), the client moving into it. */
    public void resetWorld() {
        if (!this.running) return;
        class_310 client = class_310.method_1551();
        // isResetting stays true for the whole leave-and-rejoin and is cleared even if a step
        // throws.
        this.resetting = true;
        try {
            // Runs before the old world is left. The seeds and cached chunks stay for the new
            // world.
            this.beforeReset.run();
            this.leaveClient(client);
            this.currentServer = new WorldServerInfo(this.nextWorldName(), null, null);
            this.clientJoined = false;
            this.joinClient();
        } finally {
            this.resetting = false;
        }
    }

    /** Leaves the world; the caller opens the next screen. */
    public void stopWorld() {
        class_310 client = class_310.method_1551();
        // beforeLeave runs only for a running creator, so a second stop does not repeat it.
        if (this.running) {
            this.beforeLeave.run();
        }
        // Marked stopped before the client leaves, so isInCreator and shouldAtumCancel report it
        // ended while the world unloads.
        this.shutdown();
        this.leaveClient(client);
    }

    private void leaveClient(class_310 client) {
        // Nothing to leave when no world is loaded (field_1687 is null).
        if (client != null && client.field_1687 != null) {
            client.field_1687.method_8525();
            client.method_18096(new class_424(new class_2588("menu.savingLevel")));
        }
    }

    /** Ends this creator's work (queue, cache, deferred join); the client's world is left to whoever leaves it. */
    public void shutdown() {
        // getInstance keeps returning this creator afterwards, now reporting not running.
        this.running = false;
        this.resetting = false;
        this.clientJoined = false;
        this.currentServer = null;
        this.shutdownBackgroundServers();
    }

    /** Drops the world queue: the cached chunks and strongholds kept for resets. */
    public void shutdownBackgroundServers() {
        this.cacheStatus = WorldCacheStatus.NONE;
        this.cachedChunks.clear();
        this.cachedStrongholds = Collections.emptyList();
    }

    /** Waits up to {@code timeoutMs} until no world is being generated. */
    public static void awaitIdleGeneration(long timeoutMs) {
        // Polls every 10 ms, and a timeout of zero or less returns at once. On interrupt it keeps
        // the interrupt flag set and returns early.
        long end = System.currentTimeMillis() + timeoutMs;
        while (generating && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isResetting() {
        return this.resetting;
    }

    public boolean isClientJoined() {
        return this.clientJoined;
    }

    public WorldServerInfo getCurrentServer() {
        return this.currentServer;
    }

    public boolean isInCreator(MinecraftServer server) {
        WorldServerInfo info = this.currentServer;
        // False once the creator has stopped or has no world.
        if (!this.running || info == null) return false;
        // while its world generates, the creator's server is the client's integrated one (currentServer gets it after)
        MinecraftServer own = info.getServer() == null && generating ? class_310.method_1551().method_1576() : info.getServer();
        // Compared by identity with the given server.
        return own != null && own == server;
    }

    public WorldCacheStatus getCacheStatus() {
        return this.cacheStatus;
    }

    public Collection<class_1923> getCachedStrongholds() {
        return this.cachedStrongholds;
    }

    public void updateCachedStrongholds(List<class_1923> strongholds) {
        // Stored as given, not copied, so the caller must not change the list afterwards.
        this.cachedStrongholds = strongholds;
    }

    public void addCachedChunk(class_1923 pos, class_2791 chunk, class_3218 world) {
        // A later chunk at the same key replaces the earlier one.
        this.cachedChunks.put(cacheKey(pos, world), class_2852.method_12410(world, chunk));
    }

    public class_2487 getCachedChunkTag(class_1923 pos, class_3218 world) {
        return this.cachedChunks.get(cacheKey(pos, world));
    }

    private static String cacheKey(class_1923 pos, class_3218 world) {
        // Keyed by world and chunk x,z, so the same chunk coordinates in two dimensions never
        // collide.
        return world.method_27983() + "/" + pos.field_9181 + "," + pos.field_9180;
    }

    /** Minecraft's own world loading and saving screens. */
    public static boolean isVanillaLoadingScreen(class_437 screen) {
        // Includes class_424, the screen leaveClient opens.
        return screen instanceof class_3928 || screen instanceof class_434 || screen instanceof class_435 || screen instanceof class_424;
    }

    /** The match's world is being made or joined and its timer has not started. */
    public static boolean isRankedMatchPreparingPublic(OnlineMatch match) {
        // A null match counts as not preparing.
        if (match == null) return false;
        return match.getStatus() == MatchStatus.START_GEN
                || (match.getStatus() == MatchStatus.RUNNING && !match.isTimerStarted());
    }
}
