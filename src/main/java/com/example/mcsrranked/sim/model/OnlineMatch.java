/*
 * Holds the client-side state of one match room: roster, host and co-hosts, options, status
 * timers, ready and vote state, per-player play logs with a split timeline, and reference seed
 * context. Play logs are keyed by player UUID. They are created in the constructor, in addPlayer,
 * or lazily on first lookup, and updateSplit both writes into a log and appends to the timeline
 * list. readyToStart changes only through updateReadyState or its setter, and updateReadyState
 * derives it from the match type, non-spectator count, permission and ready set.
 * setRankedSeedContext filters reference timelines by the current option's game mode, so the
 * option should be set before it runs.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;

public class OnlineMatch {
	private final MatchType type;
	private final String code;
	private final List<OnlinePlayer> players;
	private OnlinePlayer hostPlayer;
	private final Set<OnlinePlayer> coHosts;
	private final int maxPlayers;
	private final PlayerPermission permission;
	private MatchOption option;
	private final OnlineQueue queue;

	private MatchStatus status = MatchStatus.QUEUE;
	private boolean readyToStart;
	private boolean chatDisabled;
	private boolean notifyChat;
	private boolean joinRequest;
	private boolean updated;

	private long countdownEndMs;
	/**
	 * End time in milliseconds per status. setEachTime also copies the value into countdownEndMs,
	 * which clearEachTime leaves unchanged.
	 */
	private final Map<MatchStatus, Long> eachSystemTime = new EnumMap<>(MatchStatus.class);
	private long startTimeMs;
	private boolean timerStarted;
	private boolean localCompleted;
	private boolean localForfeited;

	private OnlineMatchResult result;

	private final List<OnlinePlayer> pendingPlayers = new ArrayList<>();
	private final Set<UUID> readyPlayers = new HashSet<>();
	/**
	 * Keyed by player UUID, the same key used by readyPlayers.
	 */
	private final ConcurrentHashMap<UUID, PlayLog> playLogs = new ConcurrentHashMap<>();
	private final List<MatchTimeline> timelines = new ArrayList<>();
	/**
	 * -1 means no explicit vote type is set; getVoteType then chooses one from the match type.
	 */
	private int voteType = -1;
	private boolean voteStarted;
	private boolean voteWaitingOpponent;
	private long nextVoteAvailableTime;
	private boolean paused;
	private boolean blockBehaviors;

	private OverworldSeedType currentSeedType = OverworldSeedType.UNKNOWN;
	private BastionSeedType currentBastionType = BastionSeedType.UNKNOWN;
	private String rankedSeedId = "";
	private int referenceMatchId;
	/**
	 * Empty until setRankedSeedContext fills these from a source match.
	 */
	private List<SimMatchTimeline> referenceTimelines = Collections.emptyList();
	private Map<UUID, Integer> referencePlayerElos = Collections.emptyMap();
	/**
	 * Seconds; setDrawVoteTimer clamps negative input to 0.
	 */
	private int drawVoteTime = 270;
	private final RunTimer runTimer = new RunTimer();

	public OnlineMatch(MatchType type,
					   String code,
					   List<OnlinePlayer> players,
					   OnlinePlayer hostPlayer,
					   Set<OnlinePlayer> coHosts,
					   String replaySignedKey,
					   int maxPlayers,
					   PlayerPermission permission,
					   MatchOption option,
					   OnlineQueue queue
	) {
		this.type = type;
		this.code = code;
		// The roster and co-host set are copied into new collections, so later changes to the
		// caller's collections do not reach this match.
		this.players = new ArrayList<>(players);
		this.hostPlayer = hostPlayer;
		this.coHosts = new HashSet<>(coHosts);
		this.maxPlayers = maxPlayers;
		this.permission = permission;
		// A null option is replaced with a default MatchOption so getters such as getMaxPlayers
		// can dereference it.
		this.option = option == null ? new MatchOption() : option;
		this.queue = queue;
		// Each initial player gets a new log. Two entries sharing a UUID end up with a single log.
		for (OnlinePlayer player : this.players) {
			this.playLogs.put(player.getUUID(), new PlayLog());
		}
	}

	public MatchType getType() {
		return this.type;
	}

	public String getCode() {
		return this.code;
	}

	public List<OnlinePlayer> getPlayers() {
		return Collections.unmodifiableList(this.players);
	}

	public List<OnlinePlayer> getPlayersExcludeSpectator() {
		List<OnlinePlayer> list = new ArrayList<>();
		for (OnlinePlayer player : this.players)
			if (!player.isSpectator()) list.add(player);
		return list;
	}

	public OnlinePlayer getHostPlayer() {
		return this.hostPlayer;
	}

	public MatchOption getOption() {
		return this.option;
	}

	public void setOption(MatchOption option) {
		this.option = option;
	}

	public OnlineQueue getQueue() {
		return this.queue;
	}

	public MatchStatus getStatus() {
		return this.status;
	}

	public void setStatus(MatchStatus status) {
		this.status = status;
	}

	public boolean isReadyToStart() {
		return this.readyToStart;
	}

	public void setReadyToStart(boolean readyToStart) {
		this.readyToStart = readyToStart;
	}

	public boolean isChatDisabled() {
		return this.chatDisabled;
	}

	public void setChatDisabled(boolean chatDisabled) {
		this.chatDisabled = chatDisabled;
	}

	public boolean isNotifyChat() {
		return this.notifyChat;
	}

	public void setNotifyChat(boolean notifyChat) {
		this.notifyChat = notifyChat;
	}

	public boolean isJoinRequest() {
		return this.joinRequest;
	}

	public void setJoinRequest(boolean joinRequest) {
		this.joinRequest = joinRequest;
	}

	/**
	 * Returns the live list, unlike getPlayers, so callers can change it directly.
	 */
	public List<OnlinePlayer> getPendingPlayers() {
		return this.pendingPlayers;
	}

	public OnlineMatchResult getResult() {
		return this.result;
	}

	public void setResult(OnlineMatchResult result) {
		this.result = result;
	}

	public long getCountdownEndMs() {
		return this.countdownEndMs;
	}

	public Long getEachTime(MatchStatus status) {
		return this.eachSystemTime.get(status);
	}

	public void setEachTime(MatchStatus status, long endMs) {
		this.eachSystemTime.put(status, endMs);
		this.countdownEndMs = endMs;
	}

	public void clearEachTime(MatchStatus status) {
		this.eachSystemTime.remove(status);
	}

	public long getStartTimeMs() {
		return this.startTimeMs;
	}

	public void setStartTimeMs(long startTimeMs) {
		this.startTimeMs = startTimeMs;
	}

	public boolean isTimerStarted() {
		return this.timerStarted;
	}

	public void setTimerStarted(boolean timerStarted) {
		this.timerStarted = timerStarted;
	}

	public boolean isLocalCompleted() {
		return this.localCompleted;
	}

	public boolean hasLocalCompleted() {
		return this.localCompleted;
	}

	public boolean hasLocalForfeited() {
		// The explicit flag wins. Otherwise the local player counts as forfeited when the last
		// split in their log is FORFEIT_MATCH; get is used instead of computeIfAbsent, so no log
		// is created here.
		if (this.localForfeited) {
			return true;
		}
		OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
		if (local == null) {
			return false;
		}
		PlayLog log = this.playLogs.get(local.getUUID());
		return log != null && log.getLastSplit() == MatchSplit.FORFEIT_MATCH;
	}

	public void setLocalForfeited(boolean localForfeited) {
		this.localForfeited = localForfeited;
	}

	public void setLocalCompleted(boolean localCompleted) {
		this.localCompleted = localCompleted;
	}

	/**
	 * During COUNTDOWN this counts toward the time stored for START_GEN, and during START_GEN
	 * toward RUNNING. Otherwise it falls back to countdownEndMs when positive, and with no time at
	 * all it returns 0.
	 */
	public long getRemainStartTimeSec() {
		Long endMs = null;
		if (this.status == MatchStatus.COUNTDOWN) {
			endMs = this.getEachTime(MatchStatus.START_GEN);
		} else if (this.status == MatchStatus.START_GEN) {
			endMs = this.getEachTime(MatchStatus.RUNNING);
		}
		if (endMs == null && this.countdownEndMs > 0L) {
			endMs = this.countdownEndMs;
		}
		if (endMs == null) {
			return 0L;
		}
		// Integer division truncates toward zero and then 1 is added. So 2500 ms left gives 3,
		// 1000 ms gives 2, and -500 ms still gives 1; only from -1000 ms on does the result reach
		// 0.
		return Math.max(0L, (endMs - System.currentTimeMillis()) / 1000L + 1L);
	}

	public void addPlayer(OnlinePlayer player) {
		// A player whose UUID is already present is ignored, and putIfAbsent keeps any log that
		// already exists for that UUID.
		if (this.players.stream().noneMatch(p -> p.getUUID().equals(player.getUUID()))) {
			this.players.add(player);
			this.playLogs.putIfAbsent(player.getUUID(), new PlayLog());
			this.markAsUpdate(true);
		}
	}

	public void removePlayer(OnlinePlayer player) {
		this.players.removeIf(p -> p.getUUID().equals(player.getUUID()));
		// The log is dropped with the player, so a later getPlayLog for the same UUID starts from
		// a new log.
		this.playLogs.remove(player.getUUID());
		this.markAsUpdate(true);
	}

	public void addCoHost(OnlinePlayer player) {
		// Co-host membership relies on OnlinePlayer's own equals and hashCode, while host checks
		// compare UUIDs.
		this.coHosts.add(player);
	}

	public void removeCoHost(OnlinePlayer player) {
		this.coHosts.remove(player);
	}

	public boolean hasPlayerReady(OnlinePlayer player) {
		return this.readyPlayers.contains(player.getUUID());
	}

	public void setPlayerReady(OnlinePlayer player, boolean ready) {
		if (ready) {
			this.readyPlayers.add(player.getUUID());
		} else {
			this.readyPlayers.remove(player.getUUID());
		}
		this.markAsUpdate(true);
	}

	public void clearPlayerReady() {
		this.readyPlayers.clear();
		this.markAsUpdate(true);
	}

	public boolean canManage() {
		OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
		if (local == null || this.hostPlayer == null) {
			return false;
		}
		return local.getUUID().equals(this.hostPlayer.getUUID()) || this.coHosts.contains(local);
	}

	public boolean isHost() {
		OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
		return local != null && this.hostPlayer != null && local.getUUID().equals(this.hostPlayer.getUUID());
	}

	public boolean isHost(OnlinePlayer player) {
		return this.hostPlayer != null && player != null && this.hostPlayer.getUUID().equals(player.getUUID());
	}

	public boolean isCoHost(OnlinePlayer player) {
		return player != null && this.coHosts.contains(player);
	}

	public Set<OnlinePlayer> getCoHostList() {
		return Collections.unmodifiableSet(this.coHosts);
	}

	public boolean canManage(OnlinePlayer player) {
		return this.isHost(player) || this.isCoHost(player);
	}

	public int getMaxPlayers() {
		// A manual limit above 0 in the options overrides the constructor value. For example,
		// manual 0 and constructor 4 give 4.
		return this.option.getManualMaxPlayers() > 0 ? this.option.getManualMaxPlayers() : this.maxPlayers;
	}

	public int getPermissionMaxPlayers() {
		// Non-positive constructor values fall back to 8.
		return this.maxPlayers > 0 ? this.maxPlayers : 8;
	}

	public List<OnlinePlayer> getSpectators() {
		List<OnlinePlayer> spectators = new ArrayList<>();
		for (OnlinePlayer player : this.players) {
			if (player.isSpectator()) {
				spectators.add(player);
			}
		}
		return spectators;
	}

	public void updateReadyState() {
		// Spectators are ignored throughout; with no other players left, the match is never ready.
		List<OnlinePlayer> playing = this.getPlayersExcludeSpectator();
		int count = playing.size();
		if (count <= 0) {
			this.readyToStart = false;
			return;
		}
		// A private room with a single player is ready only if the permission allows solo play.
		// Other match types need at least two players.
		if (this.type == MatchType.PRIVATE) {
			if (count == 1) {
				this.readyToStart = this.permission != null && this.permission.canPrivateRoomSinglePlaySelf();
				return;
			}
		} else if (count < 2) {
			this.readyToStart = false;
			return;
		}
		// With READY_TOGGLE off, a private room with two or more players is ready without anyone
		// marking ready.
		if (this.type == MatchType.PRIVATE && !this.option.getFlag().isEnableFlag(MatchFlag.Type.READY_TOGGLE)) {
			this.readyToStart = true;
			return;
		}
		// Otherwise every non-spectator must be in the ready set. For example, a ranked match with
		// two players, only one of them ready, stays not ready.
		for (OnlinePlayer player : playing) {
			if (!this.hasPlayerReady(player)) {
				this.readyToStart = false;
				return;
			}
		}
		this.readyToStart = true;
	}

	public boolean checkPermission(Predicate<PlayerPermission.Flag> predicate, boolean defaultValue) {
		if (this.permission == null) {
			return defaultValue;
		}
		return this.permission.check(predicate, defaultValue);
	}

	/**
	 * Walks the flags in declaration order and applies the mapper to each flag the permission
	 * grants, returning the first non-null result. The default is used when nothing is granted or
	 * every mapped value is null.
	 */
	public <T> T checkPermission(Function<PlayerPermission.Flag, T> mapper, T defaultValue) {
		if (this.permission == null) {
			return defaultValue;
		}
		for (PlayerPermission.Flag flag : PlayerPermission.Flag.values()) {
			if (this.permission.check(f -> f == flag, false)) {
				T value = mapper.apply(flag);
				if (value != null) return value;
			}
		}
		return defaultValue;
	}

	public int getVoteType() {
		// Returns -1 whenever the status is not playing, even if a vote type was set. With no
		// explicit type, PRIVATE gives 0 and the other types give 1.
		if (!this.status.isPlaying()) {
			return -1;
		}
		if (this.voteType != -1) {
			return this.voteType;
		}
		return this.type == MatchType.PRIVATE ? 0 : 1;
	}

	public void setVoteType(int voteType) {
		this.voteType = voteType;
	}

	public boolean isVoteStarted() {
		return this.voteStarted;
	}

	public void setVoteStarted(boolean voteStarted) {
		this.voteStarted = voteStarted;
	}

	public boolean isVoteWaitingOpponent() {
		return this.voteWaitingOpponent;
	}

	public void setVoteWaitingOpponent(boolean voteWaitingOpponent) {
		this.voteWaitingOpponent = voteWaitingOpponent;
	}

	public long getNextVoteAvailableTime() {
		return this.nextVoteAvailableTime;
	}

	public void setNextVoteAvailableTime(long nextVoteAvailableTime) {
		this.nextVoteAvailableTime = nextVoteAvailableTime;
	}

	public boolean isPaused() {
		return this.paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean shouldBlockBehaviors() {
		// Pausing blocks behaviors regardless of the explicit block flag, and canResetWorld relies
		// on this check.
		return this.paused || this.blockBehaviors;
	}

	public boolean isGameplayInteractable() {
		// Only a scout route game mode that is currently scouting makes gameplay non-interactable.
		if (this.option != null && this.option.getGameMode() instanceof ScoutRouteGameMode) {
			return !((ScoutRouteGameMode) this.option.getGameMode()).isScouting();
		}
		return true;
	}

	public RunTimer getRunTimer() {
		return this.runTimer;
	}

	public boolean canResetWorld() {
		return this.status.isPlaying() && !this.shouldBlockBehaviors();
	}

	public class_2561 getDisplayName() {
		// Precedence is a non-empty room name, then the current event name for EVENT matches, then
		// the match type's translation key.
		String roomName = this.option.getRoomName();
		if (roomName != null && !roomName.isEmpty()) {
			return new class_2585(roomName);
		}
		if (this.type == MatchType.EVENT && MCSRRankedSimulatorClient.CURRENT_EVENT != null) {
			return new class_2585(MCSRRankedSimulatorClient.CURRENT_EVENT.getName());
		}
		return new class_2588(this.type.getKey());
	}

	public int getMinPrivateRoomReplayLimit() {
		// Without a permission the minimum falls back to 2, while getMaxPrivateRoomReplayLimit
		// falls back to 0 in the same case.
		return this.permission != null ? this.permission.getMinReplayLimit() : 2;
	}

	public int getMaxPrivateRoomReplayLimit() {
		return this.permission != null ? this.permission.getMaxReplayLimit() : 0;
	}

	public PlayLog getPlayLog(OnlinePlayer player) {
		// A null player gets a fresh log that is not stored, so writes to it are lost. Otherwise
		// the log is created and stored on first access.
		if (player == null) {
			return new PlayLog();
		}
		return this.playLogs.computeIfAbsent(player.getUUID(), id -> new PlayLog());
	}

	public void updateSplit(UUID playerUuid, MatchSplit split, long timeMs) {
		// Null arguments are ignored. Every call also appends a timeline entry, so repeating a
		// split records it twice in the timeline list.
		if (playerUuid == null || split == null) {
			return;
		}
		PlayLog log = this.playLogs.computeIfAbsent(playerUuid, id -> new PlayLog());
		log.updateSplit(split, timeMs);
		this.timelines.add(new MatchTimeline(playerUuid, split, timeMs));
	}

	public void updateWorldGenProgress(UUID playerUuid, int progress) {
		if (playerUuid == null) {
			return;
		}
		PlayLog log = this.playLogs.computeIfAbsent(playerUuid, id -> new PlayLog());
		log.setWorldGenProgress(progress);
	}

	public List<MatchTimeline> getTimelines() {
		return Collections.unmodifiableList(this.timelines);
	}

	public int getWorldGeneratingPlayer(OnlinePlayer player) {
		return this.getPlayLog(player).getWorldGenProgress();
	}

	public List<Map.Entry<OnlinePlayer, PlayLog>> getWorldGeneratingPlayers() {
		List<Map.Entry<OnlinePlayer, PlayLog>> entries = new ArrayList<>();
		for (OnlinePlayer player : this.players) {
			PlayLog log = this.getPlayLog(player);
			// Collects players for which isMe is false and whose world generation progress is
			// below 100. getPlayLog creates a log for any player still missing one.
			if (!player.isMe() && log.getWorldGenProgress() < 100) {
				entries.add(new AbstractMap.SimpleEntry<>(player, log));
			}
		}
		return entries;
	}

	public void setBlockBehaviors(boolean blockBehaviors) {
		this.blockBehaviors = blockBehaviors;
	}

	public OverworldSeedType getCurrentSeedType() {
		return this.currentSeedType;
	}

	public void setCurrentSeedType(OverworldSeedType currentSeedType) {
		this.currentSeedType = currentSeedType == null ? OverworldSeedType.UNKNOWN : currentSeedType;
	}

	public BastionSeedType getCurrentBastionType() {
		return this.currentBastionType;
	}

	public void setCurrentBastionType(BastionSeedType currentBastionType) {
		this.currentBastionType = currentBastionType == null ? BastionSeedType.UNKNOWN : currentBastionType;
	}

	public String getRankedSeedId() {
		return this.rankedSeedId;
	}

	public int getReferenceMatchId() {
		return this.referenceMatchId;
	}

	public List<SimMatchTimeline> getReferenceTimelines() {
		return this.referenceTimelines;
	}

	public Map<UUID, Integer> getReferencePlayerElos() {
		return this.referencePlayerElos;
	}

	public void setRankedSeedContext(String seedId, int sourceMatchId, OverworldSeedType overworldType, BastionSeedType bastionType, List<SimMatchTimeline> timelines, Map<UUID, Integer> playerElos) {
		// A null seed id becomes an empty string, and null seed types become UNKNOWN through the
		// setters, so these getters never return null.
		this.rankedSeedId = seedId == null ? "" : seedId;
		this.referenceMatchId = sourceMatchId;
		this.setCurrentSeedType(overworldType);
		this.setCurrentBastionType(bastionType);
		// Filtering goes through MatchTimelineNodes with this match, so the result depends on the
		// option's game mode at the time of this call.
		this.referenceTimelines = this.filterReferenceTimelines(timelines);
		this.referencePlayerElos = playerElos == null ? Collections.emptyMap() : playerElos;
	}

	private List<SimMatchTimeline> filterReferenceTimelines(List<SimMatchTimeline> timelines) {
		// Returns either an empty list or a new list, keeping only entries whose type belongs to
		// this match's editable timeline order.
		if (timelines == null || timelines.isEmpty()) {
			return Collections.emptyList();
		}
		List<SimMatchTimeline> out = new ArrayList<>();
		for (SimMatchTimeline timeline : timelines) {
			if (MatchTimelineNodes.isTimelineNodeForMatch(timeline.getType(), this)) {
				out.add(timeline);
			}
		}
		return out;
	}

	public void setDrawVoteTimer(int seconds) {
		this.drawVoteTime = Math.max(0, seconds);
	}

	public int getDrawVoteTime() {
		return this.drawVoteTime;
	}

	public boolean markAsUpdate() {
		return this.markAsUpdate(false);
	}

	/**
	 * Without force the call alternates: the first call sets the pending flag and returns false,
	 * and the next clears it and returns true. Forcing returns true and clears the flag, so after
	 * addPlayer the next unforced call returns false again.
	 */
	public boolean markAsUpdate(boolean force) {
		if (force || this.updated) {
			this.updated = false;
			return true;
		} else {
			this.updated = true;
			return false;
		}
	}
}
