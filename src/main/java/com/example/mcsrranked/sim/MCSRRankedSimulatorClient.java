/*
 * Connects the client to the local ranked simulator and keeps the session's shared static state:
 * the local player, the current queue, the current match and the current weekly race. At startup
 * it registers sounds, connects the simulator, subscribes handlers to its named events and hooks a
 * per-tick check. Handlers and screens read and replace that state through the static getters and
 * setters. An "m$init" payload is read field by field in a fixed order into an OnlineMatch, which
 * is then bound to the simulator before the screen changes. Queue, cancel and leave events clear
 * or reset the state and close the matching screen, with screen work handed to client.execute
 * rather than run inline.
 */
package com.example.mcsrranked.sim;

import com.example.mcsrranked.sim.client.RankedSoundEvents;
import com.example.mcsrranked.sim.gui.QueueInfoHud;
import com.example.mcsrranked.sim.gui.RankedTransitionOverlay;
import com.example.mcsrranked.sim.gui.screen.MatchBattleScreen;
import com.example.mcsrranked.sim.gui.screen.MatchRoomScreen;
import com.example.mcsrranked.sim.gui.screen.RankedMainScreen;
import com.example.mcsrranked.sim.gui.screen.match.MatchWaitingScreen;
import com.example.mcsrranked.sim.gui.util.CustomBackgroundService;
import com.example.mcsrranked.sim.gui.util.CustomSkinService;
import com.example.mcsrranked.sim.gui.widget.MatchChatWidget;
import com.example.mcsrranked.sim.local.ActiveMatchSession;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.LocalSponsorPermissionService;
import com.example.mcsrranked.sim.local.MatchFlowHandlers;
import com.example.mcsrranked.sim.local.MockCurrentEvent;
import com.example.mcsrranked.sim.local.MockPlayerFactory;
import com.example.mcsrranked.sim.local.RankedDataPreloader;
import com.example.mcsrranked.sim.local.RankedSeedPoolService;
import com.example.mcsrranked.sim.local.SocketPayload;
import com.example.mcsrranked.sim.local.WeeklyRaceCache;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OnlineQueue;
import com.example.mcsrranked.sim.model.PlayerPermission;
import com.example.mcsrranked.sim.model.RunTimer;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.example.mcsrranked.sim.util.UuidUtils;
import com.example.mcsrranked.sim.world.MatchCompletionBridge;
import com.example.mcsrranked.sim.world.WorldCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class MCSRRankedSimulatorClient implements ClientModInitializer {
    /**
     * Cached pool: threads are created on demand and reused when idle. The daemon flag means a
     * running task never keeps the JVM from exiting.
     */
    public static final ExecutorService THREAD_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mcsrranked-sim-client");
        t.setDaemon(true);
        return t;
    });

    /**
     * Null until onInitializeMod runs; openRankedMenu checks for null and rebuilds the player on
     * every call.
     */
    public static OnlinePlayer LOCAL_PLAYER;
    public static MatchOption LAST_MATCH_OPTION;
    public static MockCurrentEvent CURRENT_EVENT = MockCurrentEvent.INSTANCE;

    /**
     * Null means no match. It is replaced on each "m$init" and cleared by resetOnlinePlay.
     */
    private static OnlineMatch onlineMatch;
    /**
     * Null when not queued. setCurrentQueue keeps an existing queue instead of replacing it.
     */
    private static OnlineQueue currentQueue;
    private static WeeklyRace currentRace;

    /**
     * Ensures the fade-in overlay appears at most once per run, because getAndSet flips the flag
     * atomically on the first title entry.
     */
    private static final AtomicBoolean TRANSITION_SHOWN = new AtomicBoolean(false);
    public static volatile boolean AVAILABLE_TELEPORT = true;

    @Override
    public void onInitializeClient() {
        RankedSoundEvents.registerAll();
        LocalRankedSimulator.getInstance().connect();
        registerSocketListeners();
        // If a weekly race is playing while field_1687 is null, the race is told its world was
        // left. The loading check stops this from firing during world creation, reset or the
        // transition overlay.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ActiveMatchSession.onClientTick(client);
            if (currentRace != null && currentRace.isPlaying() && client.field_1687 == null
                    && !isRankedWorldLoading(client)) {
                currentRace.onWorldLeft();
            }
        });
        MatchCompletionBridge.register();
        onInitializeMod();
        MCSRRankedSimulatorMod.LOGGER.info("{} client ready (offline)", MCSRRankedSimulatorMod.MOD_NAME);
    }

    /**
     * Builds the local player and applies its role type, using 0 when no player was made. It
     * reloads skins and backgrounds, then starts the async cache, preload and seed-pool tasks.
     */
    public static void onInitializeMod() {
        LOCAL_PLAYER = MockPlayerFactory.createLocalPlayer();
        LocalSponsorPermissionService.applyLocalRoleType(LOCAL_PLAYER != null ? LOCAL_PLAYER.getRoleType() : 0);
        CustomSkinService.reloadAllMatchPlayerSkins();
        CustomBackgroundService.reloadAll();
        WeeklyRaceCache.ensureHistoricalWeeksAsync(null);
        RankedDataPreloader.preloadAsync();
        RankedSeedPoolService.prefetchAsync();
        RankedSeedPoolService.warmupResolveAsync(MatchType.RANKED);
    }

    /**
     * Does nothing for a null client. Otherwise it refreshes the local player and warms up data
     * before showing RankedMainScreen.
     */
    public static void openRankedMenu(class_310 client, boolean fromTitleEntry) {
        if (client == null) {
            return;
        }
        // The first call runs full initialization; later calls only rebuild the player and reapply
        // its role.
        if (LOCAL_PLAYER == null) {
            onInitializeMod();
        } else {
            LOCAL_PLAYER = MockPlayerFactory.createLocalPlayer();
            LocalSponsorPermissionService.applyLocalRoleType(LOCAL_PLAYER.getRoleType());
        }
        RankedDataPreloader.preloadAsync();
        RankedSeedPoolService.warmupResolveAsync(MatchType.RANKED);
        RankedMainScreen main = new RankedMainScreen();
        // On the first call with fromTitleEntry true, getAndSet returns false and stores true, so
        // the overlay is shown and its callback opens main. Any later call gets true back and
        // opens main directly.
        if (fromTitleEntry && !TRANSITION_SHOWN.getAndSet(true)) {
            RankedTransitionOverlay overlay = new RankedTransitionOverlay(o -> client.method_1507(main), true);
            client.method_18502(overlay);
            overlay.fadeIn();
        } else {
            client.method_1507(main);
        }
    }

    /**
     * Reports a ranked world load when WorldCreator is running or resetting, when method_18506
     * holds a RankedTransitionOverlay, or when WorldCreator treats field_1755 as a vanilla loading
     * screen.
     */
    private static boolean isRankedWorldLoading(class_310 client) {
        if (client == null) {
            return false;
        }
        if (WorldCreator.getInstance().isRunning() || WorldCreator.getInstance().isResetting()) {
            return true;
        }
        if (client.method_18506() instanceof RankedTransitionOverlay) {
            return true;
        }
        return WorldCreator.isVanillaLoadingScreen(client.field_1755);
    }

    private static void registerSocketListeners() {
        LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
        // MatchFlowHandlers and MatchWaitingScreen attach their own listeners before the ones
        // below.
        MatchFlowHandlers.register(sim);
        MatchWaitingScreen.initListener();

        sim.on("m$init", MCSRRankedSimulatorClient::handleMatchInit);

        sim.on("p$queue", MCSRRankedSimulatorClient::handleQueueAck);

        // Drops the queue and refreshes the HUD at once; closing a MatchBattleScreen is deferred
        // through client.execute.
        sim.on("p$queue_cancel", payload -> {
            clearCurrentQueue();
            QueueInfoHud.getInstance().onUpdate();
            class_310 client = class_310.method_1551();
            if (client != null) {
                client.execute(() -> {
                    if (client.field_1755 instanceof MatchBattleScreen) {
                        ((MatchBattleScreen) client.field_1755).closeAfterQueueCancel();
                    }
                });
            }
        });

        sim.on("p$pending", payload -> MatchRoomScreen.onPending());

        sim.on("p$req_cancel", payload -> {
            class_310 client = class_310.method_1551();
            if (client != null) {
                client.execute(() -> {
                    if (client.field_1755 instanceof MatchRoomScreen) {
                        ((MatchRoomScreen) client.field_1755).closeAfterLeave();
                    }
                });
            }
        });

        // The queue is cleared only for an unfinished non-private match. Leaving a private room or
        // a decided match keeps it. The match is reset either way, and an open room screen is
        // replaced.
        sim.on("p$leave", payload -> {
            getOnlineMatch().ifPresent(match -> {
                if (match.getType() != MatchType.PRIVATE && match.getResult() == null) {
                    clearCurrentQueue();
                }
            });
            resetOnlinePlay();
            leavePrivateRoom();
        });
    }

    /**
     * Payload is a match type id, then an optional opponent JSON string. An existing queue keeps
     * its type, but the opponent is still set on it, and an empty string sets no opponent.
     */
    private static void handleQueueAck(SocketPayload payload) {
        setCurrentQueue(MatchType.byID(payload.getNextInteger()));
        if (payload.hasNext()) {
            String opponentJson = payload.getNextString();
            if (opponentJson != null && !opponentJson.isEmpty()) {
                getCurrentQueue().ifPresent(q -> q.setOpponent(OnlinePlayer.of(opponentJson)));
            }
        }
    }

    /**
     * Fields must be read in the sender's order: type id, code, player array, host UUID, two
     * skipped strings, max players, permission, ready array. Any remaining fields form the
     * MatchOption.
     */
    private static void handleMatchInit(SocketPayload payload) {
        MatchType matchType = MatchType.byID(payload.getNextInteger());
        String code = payload.getNextString();
        JsonArray playerJson = payload.getNextJsonArray();
        ArrayList<OnlinePlayer> onlinePlayers = new ArrayList<>();
        for (JsonElement element : playerJson) {
            onlinePlayers.add(OnlinePlayer.of(element.toString()));
        }
        UUID host = UuidUtils.parse(payload.getNextString());
        // two payload fields that are not used here
        payload.getNextString();
        payload.getNextString();
        int maxPlayers = payload.getNextInteger();
        PlayerPermission permission = PlayerPermission.of(payload.getNextString());
        JsonArray readyJson = payload.getNextJsonArray();
        MatchOption option = payload.hasNext() ? new MatchOption(payload) : new MatchOption();

        // Takes the first player whose UUID equals host, falls back to the first player, and stays
        // null for an empty list.
        OnlinePlayer hostPlayer = null;
        for (OnlinePlayer player : onlinePlayers) {
            if (player.getUUID().equals(host)) {
                hostPlayer = player;
                break;
            }
        }
        if (hostPlayer == null && !onlinePlayers.isEmpty()) {
            hostPlayer = onlinePlayers.get(0);
        }
        // Reuses the current queue so its state carries into the match; otherwise a fresh queue of
        // matchType is made.
        OnlineQueue queue = getCurrentQueue().orElse(new OnlineQueue(matchType));
        OnlineMatch match = new OnlineMatch(matchType, code, onlinePlayers, hostPlayer, new HashSet<>(), "", maxPlayers,
                permission, option, queue);
        // Ready flags match players by position, so [false, true] marks only getPlayers().get(1)
        // as ready.
        int index = 0;
        for (JsonElement element : readyJson) {
            if (element.getAsBoolean()) {
                match.setPlayerReady(match.getPlayers().get(index), true);
            }
            index++;
        }
        match.setStatus(MatchStatus.IDLE);
        match.updateReadyState();
        // Clears the previous match and chat before the new match is installed.
        resetOnlinePlay();
        setOnlineMatch(match);
        if (matchType != MatchType.PRIVATE) {
            if (currentQueue == null) {
                currentQueue = queue;
            }
            QueueInfoHud.getInstance().onUpdate();
            // The first player that is not the local one becomes the queue's opponent.
            onlinePlayers.stream().filter(p -> !p.isMe()).findFirst().ifPresent(queue::setOpponent);
            MatchFlowHandlers.openMatchRoomIfBackground();
        }
        LocalRankedSimulator.getInstance().bindMatch(match);
        MatchFlowHandlers.refreshMatchPlayerEloRanks(match);
        LocalRankedSimulator.getInstance().onMatchInitialized();
        // Only non-private matches emit "p$start" back to the simulator; private rooms wait in
        // MatchRoomScreen.
        if (matchType != MatchType.PRIVATE) {
            LocalRankedSimulator.getInstance().emit("p$start");
        }
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.execute(() -> {
                if (matchType == MatchType.PRIVATE) {
                    class_437 parent = client.field_1755;
                    // A second init while a room screen is open does not stack another; otherwise
                    // the current screen becomes the new room's parent.
                    if (!(parent instanceof MatchRoomScreen)) {
                        client.method_1507(new MatchRoomScreen(parent, code, true));
                    }
                } else {
                    MatchBattleScreen.onMatchInitialized(client);
                }
            });
        }
    }

    public static Optional<OnlineMatch> getOnlineMatch() {
        return Optional.ofNullable(onlineMatch);
    }

    public static Optional<WeeklyRace> getCurrentRace() {
        return Optional.ofNullable(currentRace);
    }

    /**
     * A match timer takes priority when the match status is playing, then a playing race's timer;
     * otherwise empty.
     */
    public static Optional<RunTimer> getCurrentTimer() {
        if (getOnlineMatch().map(match -> match.getStatus().isPlaying()).orElse(false)) {
            return getOnlineMatch().map(OnlineMatch::getRunTimer);
        }
        if (getCurrentRace().map(WeeklyRace::isPlaying).orElse(false)) {
            return getCurrentRace().map(WeeklyRace::getRunTimer);
        }
        return Optional.empty();
    }

    public static void setOnlineMatch(OnlineMatch match) {
        onlineMatch = match;
    }

    public static Optional<OnlineQueue> getCurrentQueue() {
        return Optional.ofNullable(currentQueue);
    }

    /**
     * Null clears the queue. A non-null type only creates a queue when none exists, so a queue of
     * another type survives.
     */
    public static void setCurrentQueue(MatchType matchType) {
        if (matchType == null) {
            currentQueue = null;
        } else if (currentQueue == null) {
            currentQueue = new OnlineQueue(matchType);
        }
    }

    public static void clearCurrentQueue() {
        currentQueue = null;
    }

    public static void setCurrentRace(WeeklyRace race) {
        currentRace = race;
    }

    public static void clearCurrentRace() {
        currentRace = null;
    }

    /**
     * Stops the race's running and practicing flags but keeps it as currentRace; clearCurrentRace
     * removes it.
     */
    public static void exitReplay() {
        getCurrentRace().ifPresent(race -> {
            race.setRunning(false);
            race.setPracticing(false);
        });
    }

    /**
     * Leaves the queue untouched; callers clear it separately when needed.
     */
    public static void resetOnlinePlay() {
        onlineMatch = null;
        MatchChatWidget.clearChat();
    }

    /**
     * Acts only when field_1755 is a MatchRoomScreen, sending the player back to RankedMainScreen.
     */
    public static void leavePrivateRoom() {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 instanceof MatchRoomScreen) {
            client.method_1507(new RankedMainScreen());
        }
    }
}
