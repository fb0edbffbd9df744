/*
 * Simulates the ranked match server on the client: calls to emit() are routed by event name to
 * handlers that change the current OnlineMatch and answer through reply(). dispatchOnly hands each
 * reply to the global listeners and then to that event's listeners, usually queued on the client
 * thread. Delayed replies run on one daemon scheduler thread. An operation generation counter,
 * raised by invalidatePendingTasks, makes tasks scheduled through scheduleWhen skip themselves
 * once a queue is cancelled or restarted. Ranked seeds are resolved in the background while
 * queueing, kept as a pending seed and used by emitSeedForMatch when the match starts. buildResult
 * turns the match outcome into Elo, peak and rank changes.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.gui.screen.MatchRoomScreen;
import com.example.mcsrranked.sim.model.BastionSeedType;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineEloChange;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlineMatchResult;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.world.TimerBridge;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_310;

/**
 * Local simulator for ranked/unranked/private matches that stands in for the online socket.
 */
public final class LocalRankedSimulator {
    /**
     * Created eagerly with the private constructor, so getInstance and asSocket both return this
     * single object.
     */
    private static final LocalRankedSimulator INSTANCE = new LocalRankedSimulator();

    /**
     * Listeners here get every dispatched event, before the per-event listeners. Copy-on-write
     * lets registration happen while a dispatch is iterating.
     */
    private final CopyOnWriteArrayList<SocketEventListener> globalListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by event name. A list is created by on() the first time an event name is registered.
     */
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<SocketEventListener>> listeners =
            new ConcurrentHashMap<>();
    /**
     * One thread, so scheduled tasks run one at a time. Daemon, so the thread does not keep the
     * JVM alive.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "mcsrranked-simulator");
                t.setDaemon(true);
                return t;
            });

    /**
     * Written only here and in connect(); isConnected compares it with CONNECTED.
     */
    private volatile SocketStatus status = SocketStatus.CONNECTED;
    /**
     * Set by handleQueue for non-private queues. Cleared by cancelQueueInternal, resetMatch and
     * onMatchInitialized.
     */
    private final AtomicBoolean queueActive = new AtomicBoolean(false);
    /**
     * Generation number for queue operations. A task that captured an older value is treated as
     * stale by isOperationActive.
     */
    private final AtomicInteger operationGeneration = new AtomicInteger(0);
    /**
     * Futures from scheduleWhen and handleRaceEnd. They are cancelled and dropped together by
     * invalidatePendingTasks.
     */
    private final CopyOnWriteArrayList<ScheduledFuture<?>> pendingTasks = new CopyOnWriteArrayList<>();
    private MatchType queuedType;
    /**
     * Set by bindMatch and cleared by resetMatch. handleEditRoom and handleReady check it before
     * the client's online match, and cancelQueueInternal uses it only when the client has no
     * online match.
     */
    private OnlineMatch activeMatch;
    /**
     * Background ranked seed lookup started by beginQueueSeedResolve; resolveQueuedSeed waits on
     * it.
     */
    private volatile CompletableFuture<RankedMatchSeed> queueSeedFuture;
    /**
     * Filled by the completion of queueSeedFuture or by setPendingRankedSeed. Read and cleared by
     * takePendingRankedSeed.
     */
    private volatile RankedMatchSeed pendingRankedSeed;

    private LocalRankedSimulator() {
    }

    public static LocalRankedSimulator getInstance() {
        return INSTANCE;
    }

    /** Alias of {@link #getInstance()}. */
    public static LocalRankedSimulator asSocket() {
        return INSTANCE;
    }

    /**
     * Only restores the status; no queue or match state is touched.
     */
    public void connect() {
        status = SocketStatus.CONNECTED;
    }

    /**
     * Cancels the queue first, which raises the generation, and then resets the match without
     * condition. cancelQueueInternal alone only resets idle or countdown matches.
     */
    public void close() {
        cancelQueueInternal();
        resetMatch();
    }

    public boolean isConnected() {
        return status == SocketStatus.CONNECTED;
    }

    public boolean isQueueActive() {
        return queueActive.get();
    }

    public MatchType getQueuedMatchType() {
        return queuedType;
    }

    public SocketStatus getStatus() {
        return status;
    }

    /**
     * Listeners are appended without a duplicate check. A listener registered twice for one event
     * runs twice per dispatch.
     */
    public void on(String event, SocketEventListener listener) {
        listeners.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void onGlobal(SocketEventListener listener) {
        globalListeners.add(listener);
    }

    /**
     * Client-to-server direction. The handler runs at once on the calling thread, and any answer
     * comes back through reply().
     */
    public void emit(String event, Object... args) {
        handleClientEmit(event, args);
    }

    /** Dispatch an inbound event to registered listeners. */
    public void reply(String event, Object... args) {
        dispatchOnly(event, args);
    }

    /**
     * Each listener receives payload.copy() instead of the shared payload object. Global listeners
     * are served before event-specific ones.
     */
    private void dispatchOnly(String event, Object... args) {
        class_310 client = class_310.method_1551();
        Runnable task = () -> {
            SocketPayload payload = new SocketPayload(args);
            for (SocketEventListener listener : globalListeners) {
                safeListen(listener, payload.copy());
            }
            CopyOnWriteArrayList<SocketEventListener> eventListeners = listeners.get(event);
            if (eventListeners != null) {
                for (SocketEventListener listener : eventListeners) {
                    safeListen(listener, payload.copy());
                }
            }
        };
        // When method_1551 returns null, the listeners run on the calling thread.
        if (client != null) {
            boolean syncPrivateRoomSetup = client.field_1755 instanceof MatchRoomScreen
                    && ("m$init".equals(event) || "p$pending".equals(event));
            // For m$init and p$pending while a MatchRoomScreen is shown, listeners run before this
            // call returns. Every other event is queued with execute.
            if (syncPrivateRoomSetup) {
                task.run();
            } else {
                client.execute(task);
            }
        } else {
            task.run();
        }
    }

    /**
     * Catches and logs each listener's exception, so the remaining listeners still get the event
     * and the scheduler thread is not ended by a listener error.
     */
    private void safeListen(SocketEventListener listener, SocketPayload payload) {
        try {
            listener.onEvent(payload);
        } catch (Exception e) {
            MCSRRankedSimulatorMod.LOGGER.error("Failed to handle socket event", e);
        }
    }

    /**
     * Maps each client event name to its handler. p$refresh and unknown names are ignored, and
     * p$country_update is echoed back unchanged. p$req_cancel also clears the private room and
     * resets the match, while p$queue_cancel only cancels the queue.
     */
    private void handleClientEmit(String event, Object... args) {
        switch (event) {
            case "p$queue" -> handleQueue(args);
            case "p$queue_cancel" -> {
                cancelQueueInternal();
                reply("p$queue_cancel");
            }
            case "p$req_cancel" -> {
                cancelQueueInternal();
                LocalPrivateRoom.clear();
                resetMatch();
                reply("p$req_cancel");
            }
            case "p$edit_room" -> handleEditRoom(args);
            case "p$start" -> handleStart();
            case "p$ready" -> handleReady(args);
            case "p$country_update" -> dispatchOnly("p$country_update", args);
            case "p$leave" -> handleLeave();
            case "p$chat" -> handleChat(args);
            case "p$forfeit" -> handleForfeit();
            case "p$complete" -> handleComplete(args);
            case "p$race_end" -> handleRaceEnd(args);
            case "p$force_end" -> handleForceEnd();
            case "p$pause" -> handlePause(args);
            case "p$vote" -> handleVote(args);
            case "p$seed_rate" -> handleSeedRate(args);
            case "p$timeline" -> handleTimeline(args);
            case "p$kick" -> handleKick(args);
            case "p$req_toggle" -> handleJoinRequestToggle(args);
            case "p$req_result" -> handleJoinRequestResult(args);
            case "p$req_result_all" -> handleJoinRequestResultAll(args);
            case "p$promote" -> handlePromote(args, true);
            case "p$demote" -> handlePromote(args, false);
            case "p$request" -> handleJoinRequest(args);
            case "p$refresh" -> {
            }
            default -> {
            }
        }
    }

    /**
     * Payload order: match type id as an integer, then an optional room code. A PRIVATE type with
     * an empty code creates a room and any other code joins one. The private path neither raises
     * the generation nor marks the queue active.
     */
    private void handleQueue(Object... args) {
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER == null) {
            MCSRRankedSimulatorClient.onInitializeMod();
        }
        SocketPayload payload = new SocketPayload(args);
        int typeId = payload.getNextInteger();
        String code = payload.hasNext() ? payload.getNextString() : "";
        MatchType type = MatchType.byID(typeId);
        queuedType = type;
        if (type == MatchType.PRIVATE) {
            if (code == null || code.isEmpty()) {
                LocalPrivateRoom.createRoom(this);
            } else {
                LocalPrivateRoom.joinRoom(this, code);
            }
            return;
        }
        // Invalidation comes before the generation is read, so the value handed to the matchmaker
        // is the new one and tasks from an earlier queue are already stale.
        invalidatePendingTasks();
        int generation = operationGeneration.get();
        queueActive.set(true);
        queuedType = type;
        MCSRRankedSimulatorClient.setCurrentQueue(type);
        QueueInfoHud.getInstance().onUpdate();
        // Seed pool work starts in the background while the matchmaker waits, so a seed may be
        // ready when the match is found.
        RankedSeedPoolService.prefetchAsync();
        RankedSeedPoolService.warmupResolveAsync(type);
        LocalMatchmaker.scheduleQueueMatch(this, type, generation);
    }

    /**
     * Applies the edit to the room options and clears every ready flag, so players must ready
     * again under the new settings. The raw arguments are echoed back as m$update.
     */
    private void handleEditRoom(Object... args) {
        OnlineMatch match = activeMatch != null ? activeMatch
                : MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match == null) {
            return;
        }
        match.getOption().applyEditPayload(new SocketPayload(args));
        match.clearPlayerReady();
        match.updateReadyState();
        reply("m$update", args);
    }

    /**
     * A private match hands off to the room logic. Otherwise every non-spectator is marked ready,
     * and m$ready then m$countdown are sent, with RANKED_MATCH_FOUND_COUNTDOWN_SEC seconds and 0
     * as countdown arguments.
     */
    private void handleStart() {
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match == null) {
            return;
        }
        if (match.getType() == MatchType.PRIVATE) {
            LocalPrivateRoom.onHostStart(this, match);
            return;
        }
        int countdownSec = MatchFlowHandlers.RANKED_MATCH_FOUND_COUNTDOWN_SEC;
        for (OnlinePlayer player : match.getPlayersExcludeSpectator()) {
            match.setPlayerReady(player, true);
        }
        match.updateReadyState();
        reply("m$ready", true);
        reply("m$countdown", countdownSec, 0);
    }

    /**
     * The generation is captured now, so a queue cancel before the delay ends keeps the seed from
     * being emitted.
     */
    public void scheduleMatchStart(OnlineMatch match, long delayMs) {
        int generation = operationGeneration.get();
        scheduleWhen(generation, () -> emitSeedForMatch(match, generation), delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Resolves all four seeds and the seed types, stores them in the match options and sends them
     * as m$seed. A stale generation or a null match stops before anything changes.
     */
    private void emitSeedForMatch(OnlineMatch match, int generation) {
        if (!isOperationActive(generation) || match == null) {
            return;
        }
        MatchOption opt = match.getOption();
        long ow = opt.resolveOverworldSeedLong();
        long nether = opt.resolveNetherSeedLong();
        long end = opt.resolveTheEndSeedLong();
        long rng = opt.resolveRngSeedLong();
        OverworldSeedType seedType = match.getCurrentSeedType();
        BastionSeedType bastionType = match.getCurrentBastionType();
        // Non-private matches with no overworld seed set take the pending queue seed first, then
        // the staged or fallback pool seed. A pool seed also replaces the seed types and writes
        // its context into the match.
        if (match.getType() != MatchType.PRIVATE && ow == 0L) {
            RankedMatchSeed pool = takePendingRankedSeed();
            if (pool == null) {
                pool = RankedSeedPoolService.consumeStagedOrFallback(match.getType());
            }
            if (pool != null) {
                ow = pool.getOverworldSeed();
                nether = pool.getNetherSeed();
                end = pool.getTheEndSeed();
                rng = pool.getRngSeed();
                seedType = pool.getOverworldType();
                bastionType = pool.getBastionType();
                match.setRankedSeedContext(
                        pool.getSeedId(),
                        pool.getSourceMatchId(),
                        seedType,
                        bastionType,
                        pool.getTimelines(),
                        pool.getPlayerElos());
            }
        }
        // Still no overworld seed for a non-private match: the match is reset instead of started.
        if (ow == 0L && match.getType() != MatchType.PRIVATE) {
            MCSRRankedSimulatorMod.LOGGER.warn("Ranked seed pool unavailable; cancelling match start");
            resetMatch();
            return;
        }
        // A zero dimension seed or rng seed falls back to the overworld seed. Example: ow=12345
        // and nether=0 send nether as 12345.
        if (nether == 0L) {
            nether = ow;
        }
        if (end == 0L) {
            end = ow;
        }
        if (rng == 0L) {
            rng = ow;
        }
        // Non-private matches also need a known overworld type, otherwise the match is reset.
        if (match.getType() != MatchType.PRIVATE && (seedType == null || seedType == OverworldSeedType.UNKNOWN)) {
            MCSRRankedSimulatorMod.LOGGER.warn("Ranked seed type unknown for seed {}; cancelling match start", ow);
            resetMatch();
            return;
        }
        opt.setOverworldSeed(ow);
        opt.setNetherSeed(nether);
        opt.setTheEndSeed(end);
        opt.setRngSeed(rng);
        match.setCurrentSeedType(seedType);
        match.setCurrentBastionType(bastionType);
        // Each seed is sent as Base64 of its decimal text; see encodeSeed.
        reply("m$seed",
                encodeSeed(ow),
                encodeSeed(nether),
                encodeSeed(end),
                encodeSeed(rng),
                seedType.name(),
                false,
                false);
    }

    /** Starts resolving a ranked match seed from the pool (or fallback) in the background. */
    public void beginQueueSeedResolve(MatchType type) {
        clearQueueSeedResolve();
        if (type == MatchType.PRIVATE) {
            return;
        }
        queueSeedFuture = CompletableFuture.supplyAsync(
                () -> RankedSeedPoolService.resolveOneForQueue(type),
                MCSRRankedSimulatorClient.THREAD_EXECUTOR);
        queueSeedFuture.whenComplete((seed, err) -> {
            RankedMatchSeed resolved = seed != null ? seed : RankedSeedPoolService.createFallbackSeed(type);
            pendingRankedSeed = resolved;
            RankedSeedPoolService.stageResolvedSeed(resolved);
        });
    }

    /** Wait for queue seed resolution; returns a fallback seed if nothing could be resolved. */
    public RankedMatchSeed awaitQueueSeed(MatchType type, long timeoutMs) {
        RankedMatchSeed seed = resolveQueuedSeed(type, timeoutMs);
        if (seed != null) {
            return seed;
        }
        return RankedSeedPoolService.createFallbackSeed(type);
    }

    /**
     * The field is copied to a local before it is nulled, so the future that was current is the
     * one cancelled. cancel(false) does not interrupt a running lookup.
     */
    public void clearQueueSeedResolve() {
        CompletableFuture<RankedMatchSeed> future = queueSeedFuture;
        queueSeedFuture = null;
        pendingRankedSeed = null;
        if (future != null) {
            future.cancel(false);
        }
    }

    public void setPendingRankedSeed(RankedMatchSeed seed) {
        this.pendingRankedSeed = seed;
    }

    /**
     * Clears the field after reading, so a second call returns null until a new seed is set.
     */
    public RankedMatchSeed takePendingRankedSeed() {
        RankedMatchSeed seed = pendingRankedSeed;
        pendingRankedSeed = null;
        return seed;
    }

    /** Wait for queue seed resolution, or return a fresh pool pick if not ready in time. */
    public RankedMatchSeed resolveQueuedSeed(MatchType type, long timeoutMs) {
        if (type == MatchType.PRIVATE) {
            return null;
        }
        CompletableFuture<RankedMatchSeed> future = queueSeedFuture;
        if (future != null) {
            try {
                RankedMatchSeed seed = future.get(timeoutMs, TimeUnit.MILLISECONDS);
                if (seed != null) {
                    return seed;
                }
            } catch (Exception ignored) {
            }
        }
        return RankedSeedPoolService.pickForMatch(type);
    }

    /**
     * Encodes the decimal text, not the raw long bytes. Example: -5 becomes the text "-5", which
     * encodes to "LTU=".
     */
    private static String encodeSeed(long seed) {
        return Base64.getEncoder().encodeToString(Long.toString(seed).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Three argument forms. A single Boolean sets the local player's ready flag and echoes it with
     * the local UUID. Two or more arguments are relayed as UUID and flag without changing the
     * match. Any other form reports the local player as ready without setting the flag.
     */
    private void handleReady(Object... args) {
        OnlineMatch match = activeMatch != null ? activeMatch
                : MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match == null || MCSRRankedSimulatorClient.LOCAL_PLAYER == null) {
            return;
        }
        if (args.length == 1 && args[0] instanceof Boolean) {
            boolean ready = (Boolean) args[0];
            match.setPlayerReady(MCSRRankedSimulatorClient.LOCAL_PLAYER, ready);
            match.updateReadyState();
            reply("p$ready", MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID().toString(), ready);
            return;
        }
        if (args.length >= 2) {
            reply("p$ready", args[0], args[1]);
            return;
        }
        reply("p$ready", MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID().toString(), true);
    }

    /**
     * m$leave for the local player goes out before p$leave. Queue, private room and match are then
     * torn down in that order.
     */
    private void handleLeave() {
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            reply("m$leave", MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID().toString());
        }
        reply("p$leave");
        cancelQueueInternal();
        LocalPrivateRoom.clear();
        resetMatch();
    }

    /**
     * Echoes the first argument as a chat line from the local player; with no argument nothing is
     * sent.
     */
    private void handleChat(Object... args) {
        SocketPayload payload = new SocketPayload(args);
        if (payload.hasNext()) {
            String message = payload.getNextString();
            reply("p$chat", MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID().toString(), message);
        }
    }


    /**
     * Answers p$forfeit false unless the local player is a non-spectator in a playing match who
     * has not completed or forfeited. The winner is the first other non-spectator; with none, the
     * local player is passed as winner. The reported time is at least 1 ms.
     */
    private void handleForfeit() {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
            if (local == null || local.isSpectator() || !match.getStatus().isPlaying()
                    || match.hasLocalCompleted() || match.hasLocalForfeited()) {
                reply("p$forfeit", false);
                return;
            }
            OnlinePlayer winner = match.getPlayersExcludeSpectator().stream()
                    .filter(p -> !p.getUUID().equals(local.getUUID()))
                    .findFirst()
                    .orElse(local);
            match.setLocalForfeited(true);
            match.updateSplit(local.getUUID(), MatchSplit.FORFEIT_MATCH, 0L);
            local.setStatus(PlayerStatus.FORFEIT);
            reply("m$timeline", local.getUUID().toString(), MatchSplit.FORFEIT_MATCH.getType(), 0L, -1);
            reply("p$forfeit", true);
            long timeMs = Math.max(1L, TimerBridge.getElapsedMs());
            MatchResultService.emitEnd(this, match, winner, timeMs, true);
        });
    }

    /**
     * The time comes from the first argument parsed as a long, or from the timer when there is
     * none; zero or negative becomes 1 ms. A second completion in the same match is ignored.
     */
    private void handleComplete(Object... args) {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
            if (local == null || !match.getStatus().isPlaying() || match.isLocalCompleted()) {
                return;
            }
            long time = args.length > 0 ? Long.parseLong(String.valueOf(args[0])) : TimerBridge.getElapsedMs();
            if (time <= 0) {
                time = 1L;
            }
            match.setLocalCompleted(true);
            match.updateSplit(local.getUUID(), MatchSplit.COMPLETE_MATCH, time);
            local.setStatus(PlayerStatus.COMPLETE);
            reply("m$timeline", local.getUUID().toString(), MatchSplit.COMPLETE_MATCH.getType(), time, -1);
            ActiveMatchSession.finishMatch(this, true, time);
        });
    }

    /**
     * Advances the race start sequence: a phase below 3 steps to the next phase and phase 3
     * jumps to 5; the resulting {@code p$race_phase} is sent after a short delay.
     */
    private void handleRaceEnd(Object... args) {
        if (args.length < 3) {
            return;
        }
        // Phase is the third argument. Phases 4 and above, and non-numeric values, send nothing; a
        // negative phase such as -1 sends phase + 1, here 0.
        int phase;
        try {
            phase = Integer.parseInt(String.valueOf(args[2]));
        } catch (NumberFormatException e) {
            return;
        }
        int nextPhase;
        if (phase == 3) {
            nextPhase = 5;
        } else if (phase >= 3) {
            return;
        } else {
            nextPhase = phase + 1;
        }
        // The task goes on the scheduler directly, without a generation check. Adding it to
        // pendingTasks lets invalidatePendingTasks cancel it if it has not run yet.
        ScheduledFuture<?> task = scheduler.schedule(
                () -> reply("p$race_phase", nextPhase),
                80L,
                TimeUnit.MILLISECONDS);
        pendingTasks.add(task);
    }

    /**
     * Ends the match at once with the local player passed as the winner. The time is at least 1
     * ms.
     */
    private void handleForceEnd() {
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
            long timeMs = Math.max(1L, TimerBridge.getElapsedMs());
            MatchResultService.emitEnd(this, match, local, timeMs);
        });
    }

    /**
     * Pauses only when the first argument's text is "true", ignoring case. No argument or any
     * other text unpauses.
     */
    private void handlePause(Object... args) {
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match == null) {
            return;
        }
        boolean paused = args.length > 0 && Boolean.parseBoolean(String.valueOf(args[0]));
        match.setPaused(paused);
        if (paused) {
            reply("m$pause", true);
        } else {
            reply("m$unpause");
        }
    }

    /**
     * A non-numeric first argument makes parseInt throw. The next vote is allowed 10 seconds
     * later.
     */
    private void handleVote(Object... args) {
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match == null || args.length < 1) {
            return;
        }
        int type = Integer.parseInt(String.valueOf(args[0]));

        match.setVoteType(type);
        match.setVoteStarted(true);
        match.setVoteWaitingOpponent(true);
        match.setNextVoteAvailableTime(System.currentTimeMillis() + 10000L);

        reply("m$vote", type);

        // The opponent's confirmation arrives 1.2 seconds later. This task is outside pendingTasks
        // and has no generation check.
        scheduler.schedule(() -> {
            match.setVoteWaitingOpponent(false);
            reply("m$vote_confirm", type);
        }, 1200L, TimeUnit.MILLISECONDS);
    }

    private void handleSeedRate(Object... args) {
        // Seed ratings are ignored by the local simulator
    }

    /**
     * Two forms. A first argument that is not UUID-shaped is a split type for the local player,
     * timed by resolveTimelineTime. Otherwise the arguments are UUID, split, optional time
     * (default 0) and optional progress (default -1).
     */
    private void handleTimeline(Object... args) {
        if (args == null || args.length < 1) {
            return;
        }
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        if (local == null) {
            return;
        }
        String first = String.valueOf(args[0]);
        if (!looksLikeUuid(first)) {
            // Short form: p$timeline <split-type>
            String splitType = first;
            long time = resolveTimelineTime();
            reply("m$timeline", local.getUUID().toString(), splitType, time, -1);
            return;
        }
        if (args.length < 2) {
            return;
        }
        String uuid = first;
        String split = String.valueOf(args[1]);
        long time = args.length > 2 ? Long.parseLong(String.valueOf(args[2])) : 0L;
        int progress = args.length > 3 ? Integer.parseInt(String.valueOf(args[3])) : -1;
        reply("m$timeline", uuid, split, time, progress);
    }

    /**
     * Checks only the length and the dashes at positions 8 and 13, not the hex digits. Example: a
     * short split name fails the 36-character test.
     */
    private static boolean looksLikeUuid(String value) {
        return value != null && value.length() == 36 && value.charAt(8) == '-' && value.charAt(13) == '-';
    }

    /**
     * Prefers the in-game timer. When it reads zero or less, uses wall-clock time since the match
     * start, clamped at 0, and 0 when no match has a start time.
     */
    private static long resolveTimelineTime() {
        long igt = TimerBridge.getElapsedMs();
        if (igt > 0) {
            return igt;
        }
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match != null && match.getStartTimeMs() > 0) {
            return Math.max(0L, System.currentTimeMillis() - match.getStartTimeMs());
        }
        return 0L;
    }

    /**
     * A malformed UUID makes UUID.fromString throw. Only the first matching player is removed, and
     * m$update is sent even when nobody matched.
     */
    private void handleKick(Object... args) {
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match == null || args.length < 1) {
            return;
        }
        UUID target = UUID.fromString(String.valueOf(args[0]));
        match.getPlayers().stream()
                .filter(p -> p.getUUID().equals(target))
                .findFirst()
                .ifPresent(match::removePlayer);
        match.updateReadyState();
        reply("m$update");
    }

    private void handleJoinRequestToggle(Object... args) {
        // The generation is captured at toggle time, so a queue cancel drops the simulated
        // request. The delay is 2 to 5 seconds, because the upper bound of nextInt is exclusive.
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            boolean on = args.length > 0 && Boolean.parseBoolean(String.valueOf(args[0]));
            match.setJoinRequest(on);
            reply("p$req_toggle", on);
            if (on) {
                // a simulated player asks to join the room a few seconds later, while it still takes requests
                scheduleWhen(operationGeneration.get(), () -> {
                    if (match.isJoinRequest()) {
                        handleJoinRequest(new Object[] {""});
                    }
                }, ThreadLocalRandom.current().nextInt(2, 6), TimeUnit.SECONDS);
            }
        });
    }

    /**
     * The player leaves the pending list either way and joins the match only when accepted. The
     * reply is sent even if no pending player had that UUID.
     */
    private void handleJoinRequestResult(Object... args) {
        if (args.length < 2) {
            return;
        }
        UUID uuid = UUID.fromString(String.valueOf(args[0]));
        boolean accept = Boolean.parseBoolean(String.valueOf(args[1]));
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            OnlinePlayer pending = null;
            for (OnlinePlayer p : match.getPendingPlayers()) {
                if (p.getUUID().equals(uuid)) {
                    pending = p;
                    break;
                }
            }
            if (pending != null) {
                match.getPendingPlayers().remove(pending);
                if (accept) {
                    match.addPlayer(pending);
                }
                match.updateReadyState();
            }
            reply("p$req_result", uuid.toString(), accept);
        });
    }

    /**
     * Iterates over a copy because each player is removed from the live pending list inside the
     * loop.
     */
    private void handleJoinRequestResultAll(Object... args) {
        boolean accept = args.length > 0 && Boolean.parseBoolean(String.valueOf(args[0]));
        MCSRRankedSimulatorClient.getOnlineMatch().ifPresent(match -> {
            if (accept) {
                for (OnlinePlayer p : new ArrayList<>(match.getPendingPlayers())) {
                    match.getPendingPlayers().remove(p);
                    match.addPlayer(p);
                }
            } else {
                match.getPendingPlayers().clear();
            }
            match.updateReadyState();
            reply("p$req_result_all", accept);
        });
    }

    /**
     * Only players already in the match can be promoted or demoted. The m$promote or m$demote
     * reply and the m$update are sent even when no player or match was found.
     */
    private void handlePromote(Object[] args, boolean promote) {
        if (args.length < 1) {
            return;
        }
        String uuid = String.valueOf(args[0]);
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match != null) {
            match.getPlayers().stream()
                    .filter(player -> player.getUUID().toString().equals(uuid))
                    .findFirst()
                    .ifPresent(player -> {
                        if (promote) {
                            match.addCoHost(player);
                        } else {
                            match.removeCoHost(player);
                        }
                        match.markAsUpdate(true);
                    });
        }
        reply(promote ? "m$promote" : "m$demote", uuid);
        reply("m$update");
    }

    /**
     * Builds a mock opponent from the local player. An empty name keeps the factory's nickname,
     * which is the case for the simulated request sent after a toggle.
     */
    private void handleJoinRequest(Object[] args) {
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match == null || args.length < 1) {
            return;
        }
        String name = String.valueOf(args[0]);
        OnlinePlayer pending = MockPlayerFactory.createOpponent(MCSRRankedSimulatorClient.LOCAL_PLAYER);
        pending.setNickname(name != null && !name.isEmpty() ? name : pending.getNickname());
        reply("m$request", pending.toJsonString());
    }

    /**
     * Order: stale tasks and seed lookup first, then queue flags, then the match. Only an IDLE or
     * COUNTDOWN match is reset, so a match already under way survives a queue cancel.
     */
    private void cancelQueueInternal() {
        invalidatePendingTasks();
        clearQueueSeedResolve();
        queueActive.set(false);
        queuedType = null;
        MCSRRankedSimulatorClient.clearCurrentQueue();
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(activeMatch);
        if (match != null) {
            MatchStatus status = match.getStatus();
            if (status == MatchStatus.IDLE || status == MatchStatus.COUNTDOWN) {
                resetMatch();
            }
        }
        QueueInfoHud.getInstance().onQueueCancelled();
    }

    /**
     * The generation is raised before cancelling, so a task that has already started still fails
     * its isOperationActive check. cancel(false) never interrupts a task that is running.
     */
    private void invalidatePendingTasks() {
        operationGeneration.incrementAndGet();
        for (ScheduledFuture<?> task : pendingTasks) {
            task.cancel(false);
        }
        pendingTasks.clear();
    }

    public int getOperationGeneration() {
        return operationGeneration.get();
    }

    public boolean isOperationActive(int generation) {
        return generation == operationGeneration.get();
    }

    /**
     * Stale tasks are stopped two ways: cancellation before they start, and the generation test
     * when they run. Example: a task captured with generation 4 does nothing once a cancel has
     * moved it to 5.
     */
    public void scheduleWhen(int generation, Runnable task, long delay, TimeUnit unit) {
        ScheduledFuture<?> future = scheduler.schedule(() -> {
            if (!isOperationActive(generation)) {
                return;
            }
            task.run();
        }, delay, unit);
        pendingTasks.add(future);
    }

    /**
     * Does not raise the generation, so tasks from scheduleWhen that are still scheduled stay
     * valid.
     */
    private void resetMatch() {
        clearQueueSeedResolve();
        queueActive.set(false);
        activeMatch = null;
        MCSRRankedSimulatorClient.resetOnlinePlay();
    }

    public void bindMatch(OnlineMatch match) {
        this.activeMatch = match;
    }

    /**
     * Called once a match exists. Only a private match also forgets the queued type and refreshes
     * the queue HUD.
     */
    public void onMatchInitialized() {
        queueActive.set(false);
        OnlineMatch match = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
        if (match != null && match.getType() == MatchType.PRIVATE) {
            queuedType = null;
            QueueInfoHud.getInstance().onUpdate();
        }
    }

    /** Calculate ELO change for a decisive win/loss. */
    public int calculateEloChange(int playerElo, int opponentElo, boolean win) {
        return calculateEloChange(playerElo, opponentElo, win ? 1.0 : 0.0);
    }

    /**
     * Calculate ELO change for a score between 0 (loss) and 1 (win).
     * Draws use 0.5.
     */
    public int calculateEloChange(int playerElo, int opponentElo, double score) {
        // Logistic expectation with K = 32. Example: a 1500 player against 1700 expects 0.2403, so
        // a win gives +24 and a loss gives -8; equal ratings with a draw give 0.
        double expected = 1.0 / (1.0 + Math.pow(10.0, (opponentElo - playerElo) / 400.0));
        return (int) Math.round(32 * (score - expected));
    }

    /**
     * Builds the result and changes each non-bot player's stored Elo and rank. Bots get no entry.
     * In unranked matches the delta is 0, but ranks are still recomputed. A null winner is scored
     * as a draw, 0.5.
     */
    public OnlineMatchResult buildResult(OnlineMatch match, long timeMs, OnlinePlayer winner) {
        boolean ranked = match.getType() == MatchType.RANKED;
        List<OnlineEloChange> changes = new ArrayList<>();
        int beforePeak = -1;
        int afterPeak = -1;
        int beforeRank = -1;
        int afterRank = -1;
        // every change comes from the Elos before the match
        Map<UUID, Integer> eloBefore = new HashMap<>();
        match.getPlayersExcludeSpectator().forEach(p -> eloBefore.put(p.getUUID(), p.getElo()));
        for (OnlinePlayer player : match.getPlayersExcludeSpectator()) {
            if (player.isBot()) {
                continue;
            }
            boolean win = winner != null && player.getUUID().equals(winner.getUUID());
            boolean draw = winner == null;
            // The opponent is the first other non-bot non-spectator. With none, the player's own
            // Elo is used, which gives an expectation of 0.5.
            OnlinePlayer other = match.getPlayersExcludeSpectator().stream()
                    .filter(p -> !p.getUUID().equals(player.getUUID()) && !p.isBot())
                    .findFirst()
                    .orElse(null);
            int oppElo = other != null ? eloBefore.get(other.getUUID()) : player.getElo();
            int oldElo = player.getElo();
            // A stored rank of 0 or less is replaced by the leaderboard rank for the old Elo.
            int oldRank = player.getEloRank() > 0 ? player.getEloRank() : LeaderboardRankService.resolveRank(oldElo);
            int delta = 0;
            if (ranked) {
                delta = calculateEloChange(oldElo, oppElo, draw ? 0.5 : (win ? 1.0 : 0.0));
            }
            // Elo never goes below 0. Example: 5 with a delta of -8 becomes 0.
            int newElo = Math.max(0, oldElo + delta);
            changes.add(new OnlineEloChange(player.getUUID(), oldElo, newElo));
            player.setElo(newElo);
            int newRank = LeaderboardRankService.resolveRank(newElo);
            // A rank that does not resolve to a positive value keeps the player's previous rank.
            if (newRank > 0) {
                player.setEloRank(newRank);
            }
            // Peak and rank movement are recorded only for the local player; the other players
            // only get Elo changes.
            if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null
                    && player.getUUID().equals(MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID())) {
                int historicalPeak = resolveHistoricalPeak(player.getUUID(), oldElo);
                beforePeak = historicalPeak;
                afterPeak = Math.max(historicalPeak, newElo);
                beforeRank = oldRank;
                afterRank = newRank > 0 ? newRank : LeaderboardRankService.resolveRank(newElo);
            }
        }
        UUID winnerUuid = winner != null ? winner.getUUID() : null;
        OnlineMatchResult result = new OnlineMatchResult(UUID.randomUUID(), winnerUuid, timeMs, changes);
        // The -1 starting values mean these updates are left out when the local player was not
        // among the scored players.
        if (beforePeak >= 0 && afterPeak >= 0) {
            result.setUpdatedPeak(beforePeak, afterPeak);
        }
        if (beforeRank > 0 && afterRank > 0) {
            result.setUpdatedRank(beforeRank, afterRank);
        }
        return result;
    }

    /**
     * A manually set positive highest Elo wins. Otherwise the peak is derived from the stored
     * matches. The result is never below the current Elo.
     */
    private static int resolveHistoricalPeak(UUID playerUuid, int currentElo) {
        LocalProfileStore.ProfileSnapshot snap = LocalProfileStore.get();
        if (snap.manualHighestEloSet && snap.manualHighestElo > 0) {
            return Math.max(snap.manualHighestElo, currentElo);
        }
        if (playerUuid != null) {
            ProfileStatisticsCalculator.DerivedStats stats = ProfileStatisticsCalculator.compute(
                    playerUuid,
                    LocalProfileStore.getMatches(),
                    currentElo);
            return Math.max(stats.highestElo, currentElo);
        }
        return currentElo;
    }

    public java.util.concurrent.ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    /**
     * Same as a queue cancel, so a match past COUNTDOWN is not reset here.
     */
    public void clearQueueAfterMatch() {
        cancelQueueInternal();
    }
}
