/*
 * Keeps one JSON file per weekly race, plus a meta.json, under the game's config directory, and
 * decides when weeks must be fetched again from the ranked API. The meta state (initialized flag,
 * current, max and last caught-up week) lives in volatile statics; loadMeta reloads it from disk
 * before most decisions and saveMeta writes it back after changes. load is the main read path: it
 * asks WeeklyRaceSeedSync to catch up, returns the live week only after a fresh API fetch, and
 * serves older weeks from disk, then the API, then a fallback. applyAuthoritativeSeeds reconciles
 * seeds on each path and rewrites a week file whose seeds differ.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.example.mcsrranked.sim.api.RankedApiClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/**
 * Incremental local cache of weekly races on disk; the live current week is always
 * refreshed from the API before being returned.
 */
public final class WeeklyRaceCache {
	/**
	 * Holds week_<id>.json files and meta.json; saveMeta and saveWeek create the directory when
	 * they first write.
	 */
	private static final Path CACHE_DIR = FabricLoader.getInstance().getGameDir()
			.resolve("config").resolve("mcsrranked_sim").resolve("weekly_races");
	private static final Path META_FILE = CACHE_DIR.resolve("meta.json");
	/**
	 * Set while a sync submitted by ensureHistoricalWeeksAsync runs; it is cleared in that task's
	 * finally block.
	 */
	private static final AtomicBoolean SYNCING = new AtomicBoolean(false);

	private static volatile boolean initialized;
	private static volatile int currentWeekId;
	private static volatile int maxWeekId;
	/**
	 * Highest week confirmed by a finished catch-up; needsCatchUp and load treat weeks above it as
	 * stale, and 0 means none is recorded.
	 */
	private static volatile int lastCatchUpWeek;

	private WeeklyRaceCache() {
	}

	public static boolean isSyncing() {
		return SYNCING.get();
	}

	public static int getCurrentWeekId() {
		return currentWeekId;
	}

	public static int getMaxWeekId() {
		return maxWeekId;
	}

	/**
	 * Re-reads meta.json first, so the value reflects disk; loadMeta overwrites all four meta
	 * fields whenever the file exists.
	 */
	public static int getLastCatchUpWeek() {
		loadMeta();
		return lastCatchUpWeek;
	}

	static int captureLastCatchUpWeek() {
		loadMeta();
		return lastCatchUpWeek;
	}

	/**
	 * The plain get is a fast path; the compareAndSet covers two callers that both pass it, and
	 * only the winner submits a blocking sync while the other delegates.
	 */
	public static void ensureHistoricalWeeksAsync(Runnable onComplete) {
		if (SYNCING.get()) {
			WeeklyRaceSeedSync.ensureUpToDateAsync(onComplete);
			return;
		}
		if (!SYNCING.compareAndSet(false, true)) {
			WeeklyRaceSeedSync.ensureUpToDateAsync(onComplete);
			return;
		}
		MCSRRankedSimulatorClient.THREAD_EXECUTOR.submit(() -> {
			try {
				WeeklyRaceSeedSync.ensureUpToDateBlocking();
			} finally {
				SYNCING.set(false);
				if (onComplete != null) {
					class_310 client = class_310.method_1551();
					if (client != null) {
						client.execute(onComplete);
					}
				}
			}
		});
	}

	public static void onLiveWeekDiscovered(MockWeeklyRaceData.RaceInfo live) {
		// Null or non-positive ids are ignored; loadMeta runs first so the id comparison uses the
		// saved current week.
		if (live == null || live.id <= 0) {
			return;
		}
		loadMeta();
		if (live.id > currentWeekId) {
			initialized = true;
		}
		currentWeekId = live.id;
		maxWeekId = Math.max(maxWeekId, live.id);
		// Seeds are reconciled before merging; applyAuthoritativeSeeds may already write the file,
		// and saveWeek then overwrites it with the merged copy.
		live = applyAuthoritativeSeeds(live, live.id);
		if (live != null) {
			live = LocalDataMerger.mergeWeeklyRace(live);
			saveWeek(live);
			if (live.seeds != null) {
				WeeklyRaceSeedSync.storeSeedForWeek(live.id, WeeklyRaceSeeds.toSeedJson(live.seeds));
			}
		}
		saveMeta();
	}

	/**
	 * Re-fetches weeks 1 through liveWeekId that are missing on disk, newer than the last
	 * catch-up, or whose cached seeds differ from the authoritative ones.
	 *
	 * @param lastCatchUpBeforeSync last caught-up week; -1 forces a full rescan.
	 */
	public static void ensureCatchUpThroughCurrentWeek(
			int liveWeekId,
			String viewerUuidNoDash,
			MockWeeklyRaceData.RaceInfo liveWeek,
			int lastCatchUpBeforeSync) {
		if (liveWeekId <= 0) {
			return;
		}
		// diskMax and missing feed only the log message.
		int diskMax = scanMaxWeekFileOnDisk();
		int missing = countMissingWeekFiles(1, liveWeekId);
		int toSync = 0;
		// This counting pass calls needsCatchUp, which can hit the network, and the loop below
		// calls it again for each week.
		for (int id = 1; id <= liveWeekId; id++) {
			if (needsCatchUp(id, liveWeekId, lastCatchUpBeforeSync)) {
				toSync++;
			}
		}
		if (toSync > 0) {
			MCSRRankedSimulatorMod.LOGGER.info(
					"[WeeklyRace] Catch-up: last synced week {}, disk max {}, official live {}, missing files in 1..{}: {}, updating {} week(s)...",
					lastCatchUpBeforeSync,
					diskMax,
					liveWeekId,
					liveWeekId,
					missing,
					toSync);
		}
		for (int weekId = 1; weekId <= liveWeekId; weekId++) {
			if (!needsCatchUp(weekId, liveWeekId, lastCatchUpBeforeSync)) {
				continue;
			}
			MockWeeklyRaceData.RaceInfo remote;
			// The live week reuses the caller's object when given; otherwise the viewer uuid is
			// sent only for the live week.
			if (weekId == liveWeekId && liveWeek != null) {
				remote = liveWeek;
			} else {
				String uuid = weekId == liveWeekId ? viewerUuidNoDash : null;
				remote = RankedApiClient.fetchWeeklyRace(weekId, uuid);
			}
			// A failed fetch skips that week without stopping the loop.
			if (remote == null) {
				continue;
			}
			if (weekId == liveWeekId) {
				// Only the live week is merged with local data; past weeks are saved as the API
				// returned them.
				remote = LocalDataMerger.mergeWeeklyRace(remote);
			}
			// false defers the archive reload to the single reload after the loop.
			persistWeekFromApi(remote, false);
			// Spaces API requests 120 ms apart.
			sleepBriefly();
		}
		WeeklyRaceSeedArchive.reload();
		// Records liveWeekId as current, max and last caught-up week, then persists meta.
		initialized = true;
		maxWeekId = Math.max(maxWeekId, liveWeekId);
		currentWeekId = liveWeekId;
		lastCatchUpWeek = liveWeekId;
		saveMeta();
		if (toSync > 0) {
			MCSRRankedSimulatorMod.LOGGER.info(
					"[WeeklyRace] Catch-up complete: all weeks 1..{} aligned with official API",
					liveWeekId);
		}
	}

	public static void ensureWeekPresent(int weekId) {
		// An existing file ends the call without any network access.
		if (weekId <= 0 || hasWeekFile(weekId)) {
			return;
		}
		loadMeta();
		// Example: lastCatchUpWeek 10, currentWeekId 14: week 12 goes to the async sync, while
		// week 14 or week 16 is fetched here directly.
		if (weekId > lastCatchUpWeek && weekId < currentWeekId) {
			WeeklyRaceSeedSync.ensureUpToDateAsync(null);
			return;
		}
		MockWeeklyRaceData.RaceInfo remote = RankedApiClient.fetchWeeklyRace(weekId, null);
		if (remote != null) {
			persistWeekFromApi(remote, true);
		}
	}

	/**
	 * Raises maxWeekId in memory only; meta.json is not saved here.
	 */
	static void persistWeekFromApi(MockWeeklyRaceData.RaceInfo remote, boolean rebuildSeedArchive) {
		if (remote == null || remote.id <= 0) {
			return;
		}
		if (remote.seeds != null) {
			WeeklyRaceSeedSync.storeSeedForWeek(remote.id, WeeklyRaceSeeds.toSeedJson(remote.seeds));
			if (rebuildSeedArchive) {
				WeeklyRaceSeedArchive.reload();
			}
		}
		saveWeek(remote);
		maxWeekId = Math.max(maxWeekId, remote.id);
	}

	static int scanMaxWeekFileOnDisk() {
		if (!Files.isDirectory(CACHE_DIR)) {
			return 0;
		}
		int max = 0;
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(CACHE_DIR, "week_*.json")) {
			for (Path path : stream) {
				String name = path.getFileName().toString();
				try {
					// Strips the "week_" prefix and the ".json" suffix, so "week_42.json" gives
					// 42; names that are not numbers are skipped.
					int id = Integer.parseInt(name.substring(5, name.length() - 5));
					max = Math.max(max, id);
				} catch (NumberFormatException ignored) {
				}
			}
		} catch (IOException ignored) {
		}
		return max;
	}

	/**
	 * Checks run cheapest first: range, file present, above last catch-up, readable seeds, archive
	 * seeds, then a network fetch. Example: last catch-up 20, live 22: week 21 with a file returns
	 * true without being read.
	 */
	private static boolean needsCatchUp(int weekId, int liveWeekId, int lastCatchUpBeforeSync) {
		if (weekId <= 0 || weekId > liveWeekId) {
			return false;
		}
		if (!hasWeekFile(weekId)) {
			return true;
		}
		if (weekId > lastCatchUpBeforeSync) {
			return true;
		}
		MockWeeklyRaceData.RaceInfo cached = readWeekRaw(weekId);
		if (cached == null || cached.seeds == null) {
			return true;
		}
		WeeklyRaceSeeds authoritative = WeeklyRaceSeedArchive.forWeek(weekId);
		if (authoritative != null) {
			return !seedsEqual(cached.seeds, authoritative);
		}
		MockWeeklyRaceData.RaceInfo remote = weekId == liveWeekId
				? RankedApiClient.fetchLiveWeeklyRace(null)
				: RankedApiClient.fetchWeeklyRace(weekId, null);
		if (remote != null && remote.seeds != null) {
			return !seedsEqual(cached.seeds, remote.seeds);
		}
		// When no remote seeds can be had, only the live week is fetched again.
		return weekId == liveWeekId;
	}

	private static int countMissingWeekFiles(int fromInclusive, int toInclusive) {
		int missing = 0;
		for (int id = fromInclusive; id <= toInclusive; id++) {
			if (!hasWeekFile(id)) {
				missing++;
			}
		}
		return missing;
	}

	/**
	 * Unlike readWeek, this skips seed reconciliation, so needsCatchUp compares exactly what is on
	 * disk; any parse failure returns null, which counts as needing catch-up.
	 */
	private static MockWeeklyRaceData.RaceInfo readWeekRaw(int id) {
		Path file = weekFile(id);
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try {
			JsonObject obj = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
					.getAsJsonObject();
			return RankedApiClient.parseWeeklyRaceJson(obj);
		} catch (Exception ignored) {
			return null;
		}
	}

	private static void sleepBriefly() {
		try {
			Thread.sleep(120L);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers up the stack can still see it.
			Thread.currentThread().interrupt();
		}
	}

	public static MockWeeklyRaceData.RaceInfo load(int weekId) {
		loadMeta();
		// A positive weekId wins, then the known current week; 0 means the target is resolved
		// below.
		int targetWeek = weekId > 0 ? weekId : (currentWeekId > 0 ? currentWeekId : 0);
		// A background catch-up starts when none is running and the target lies past the last
		// catch-up or has no file.
		if (!WeeklyRaceSeedSync.isSyncing()
				&& targetWeek > 0
				&& (targetWeek > lastCatchUpWeek || !hasWeekFile(targetWeek))) {
			WeeklyRaceSeedSync.ensureUpToDateAsync(null);
		}
		// An explicit week may be fetched synchronously by ensureWeekPresent.
		if (weekId > 0 && !WeeklyRaceSeedSync.isSyncing()) {
			ensureWeekPresent(weekId);
		}
		if (targetWeek <= 0) {
			if (currentWeekId <= 0) {
				// No week is known yet, so fetchWeeklyRace is called with 0 and the returned id
				// becomes current; week 1 is the last resort.
				MockWeeklyRaceData.RaceInfo live = RankedApiClient.fetchWeeklyRace(0, viewerUuid());
				if (live != null) {
					currentWeekId = live.id;
					maxWeekId = Math.max(maxWeekId, live.id);
				}
			}
			targetWeek = currentWeekId > 0 ? currentWeekId : 1;
		}
		// Latest covers both the current week and calls made without an explicit week.
		boolean latest = targetWeek == currentWeekId || weekId <= 0;

		if (latest) {
			String viewerUuid = viewerUuid();
			// The live week is never served from a week file: the client cache is cleared and the
			// API asked directly.
			RankedApiClient.clearWeeklyRaceCache();
			MockWeeklyRaceData.RaceInfo remote = RankedApiClient.fetchLiveWeeklyRace(viewerUuid);
			if (remote != null) {
				// A changed live id marks the cache initialized.
				if (currentWeekId > 0 && remote.id != currentWeekId) {
					initialized = true;
				}
				currentWeekId = remote.id;
				maxWeekId = Math.max(maxWeekId, remote.id);
				remote = applyAuthoritativeSeeds(remote, remote.id);
				if (remote != null) {
					remote = LocalDataMerger.mergeWeeklyRace(remote);
					saveWeek(remote);
					saveMeta();
					return remote;
				}
			}
			// One blocking catch-up, then one more live fetch; this is skipped while a sync is
			// already running.
			if (!WeeklyRaceSeedSync.isSyncing()) {
				MCSRRankedSimulatorMod.LOGGER.warn(
						"[WeeklyRace] Live weekly-race API unavailable; retrying catch-up sync...");
				WeeklyRaceSeedSync.ensureUpToDateBlocking();
				RankedApiClient.clearWeeklyRaceCache();
				remote = RankedApiClient.fetchLiveWeeklyRace(viewerUuid);
				if (remote != null) {
					currentWeekId = remote.id;
					maxWeekId = Math.max(maxWeekId, remote.id);
					remote = applyAuthoritativeSeeds(remote, remote.id);
					if (remote != null) {
						remote = LocalDataMerger.mergeWeeklyRace(remote);
						saveWeek(remote);
						saveMeta();
						return remote;
					}
				}
			}
			MCSRRankedSimulatorMod.LOGGER.warn(
					"[WeeklyRace] Could not refresh live week {}; refusing stale cache for current week",
					currentWeekId);
			// A fallback is returned instead of the cached file for the current week.
			return MockWeeklyRaceData.loadFallback(Math.max(currentWeekId, 1));
		}

		// Past weeks come from disk first (with seed reconciliation), then the API, then the
		// fallback.
		MockWeeklyRaceData.RaceInfo cached = readWeek(targetWeek);
		if (cached != null) {
			return LocalDataMerger.mergeWeeklyRace(cached);
		}

		MockWeeklyRaceData.RaceInfo remote = RankedApiClient.fetchWeeklyRace(targetWeek, null);
		if (remote != null) {
			remote = applyAuthoritativeSeeds(remote, targetWeek);
			if (remote != null) {
				saveWeek(remote);
				maxWeekId = Math.max(maxWeekId, remote.id);
				return LocalDataMerger.mergeWeeklyRace(remote);
			}
		}
		return MockWeeklyRaceData.loadFallback(targetWeek);
	}

	private static String viewerUuid() {
		if (MCSRRankedSimulatorClient.LOCAL_PLAYER == null) {
			return null;
		}
		// The API takes the uuid without dashes; null means no local player.
		return MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID().toString().replace("-", "");
	}

	/**
	 * A missing file leaves memory untouched; missing keys default to 0 or false, and a parse
	 * error stops reading, keeping fields already assigned.
	 */
	private static void loadMeta() {
		if (!Files.isRegularFile(META_FILE)) {
			return;
		}
		try {
			JsonObject meta = new JsonParser().parse(new String(Files.readAllBytes(META_FILE), StandardCharsets.UTF_8))
					.getAsJsonObject();
			initialized = meta.has("initialized") && meta.get("initialized").getAsBoolean();
			currentWeekId = meta.has("currentWeekId") ? meta.get("currentWeekId").getAsInt() : 0;
			maxWeekId = meta.has("maxWeekId") ? meta.get("maxWeekId").getAsInt() : 0;
			lastCatchUpWeek = meta.has("lastCatchUpWeek") ? meta.get("lastCatchUpWeek").getAsInt() : 0;
			// If lastCatchUpWeek is absent but initialized is true, the highest week file on disk
			// stands in for it.
			if (lastCatchUpWeek <= 0 && initialized) {
				int diskMax = scanMaxWeekFileOnDisk();
				if (diskMax > 0) {
					lastCatchUpWeek = diskMax;
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Writes all four fields together; IO errors are printed and not rethrown.
	 */
	private static void saveMeta() {
		try {
			Files.createDirectories(CACHE_DIR);
			JsonObject meta = new JsonObject();
			meta.addProperty("initialized", initialized);
			meta.addProperty("currentWeekId", currentWeekId);
			meta.addProperty("maxWeekId", maxWeekId);
			meta.addProperty("lastCatchUpWeek", lastCatchUpWeek);
			Files.write(META_FILE, meta.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static boolean hasWeekFile(int id) {
		return Files.isRegularFile(weekFile(id));
	}

	private static Path weekFile(int id) {
		return CACHE_DIR.resolve("week_" + id + ".json");
	}

	private static void saveWeek(MockWeeklyRaceData.RaceInfo info) {
		try {
			Files.createDirectories(CACHE_DIR);
			Files.write(weekFile(info.id), RankedApiClient.weeklyRaceToJson(info).toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reconciling seeds here can fetch from the network and rewrite the file.
	 */
	private static MockWeeklyRaceData.RaceInfo readWeek(int id) {
		Path file = weekFile(id);
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try {
			JsonObject obj = new JsonParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
					.getAsJsonObject();
			MockWeeklyRaceData.RaceInfo cached = RankedApiClient.parseWeeklyRaceJson(obj);
			if (cached == null) {
				return null;
			}
			return applyAuthoritativeSeeds(cached, id);
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Resolves the authoritative seeds for the given week id.
	 * For the current live week, the official API is always queried first.
	 */
	public static WeeklyRaceSeeds resolveAuthoritativeSeeds(int weekId) {
		if (weekId > 0) {
			loadMeta();
		}
		return resolveSeedsFromMeta(weekId);
	}

	/** As {@link #resolveAuthoritativeSeeds}, on the week ids in memory, so a caller's unsaved ids are kept. */
	private static WeeklyRaceSeeds resolveSeedsFromMeta(int weekId) {
		if (weekId <= 0) {
			return null;
		}
		// For the current week the live endpoint is tried first; a differing live id updates
		// current and max and saves meta.
		boolean latestWeek = weekId == currentWeekId && currentWeekId > 0;
		if (latestWeek) {
			RankedApiClient.clearWeeklyRaceCache();
			MockWeeklyRaceData.RaceInfo live = RankedApiClient.fetchLiveWeeklyRace(viewerUuid());
			if (live != null && live.seeds != null) {
				if (live.id != currentWeekId) {
					currentWeekId = live.id;
					maxWeekId = Math.max(maxWeekId, live.id);
					saveMeta();
				}
				return live.seeds;
			}
		}
		// Falls back to the per-week API, then to the local archive.
		MockWeeklyRaceData.RaceInfo remote = RankedApiClient.fetchWeeklyRace(weekId, null);
		if (remote != null && remote.seeds != null) {
			return remote.seeds;
		}
		return WeeklyRaceSeedArchive.forWeek(weekId);
	}

	/**
	 * Returns the input unchanged when no authoritative seeds exist or they already match;
	 * otherwise it saves and returns a copy with the authoritative seeds, and returns null only
	 * for null input.
	 */
	private static MockWeeklyRaceData.RaceInfo applyAuthoritativeSeeds(MockWeeklyRaceData.RaceInfo info, int weekId) {
		if (info == null) {
			return null;
		}
		WeeklyRaceSeeds authoritative = resolveSeedsFromMeta(weekId);
		if (authoritative == null) {
			return info;
		}
		if (seedsEqual(info.seeds, authoritative)) {
			return info;
		}
		MockWeeklyRaceData.RaceInfo updated = new MockWeeklyRaceData.RaceInfo(
				info.id, info.endDate, info.leaderboard, info.user, authoritative);
		saveWeek(updated);
		return updated;
	}

	static boolean seedsEqual(WeeklyRaceSeeds a, WeeklyRaceSeeds b) {
		// Null equals only null; otherwise the four seeds and the flag value must all match.
		if (a == null || b == null) {
			return a == b;
		}
		return a.overworldSeed == b.overworldSeed
				&& a.netherSeed == b.netherSeed
				&& a.theEndSeed == b.theEndSeed
				&& a.rngSeed == b.rngSeed
				&& a.flags.getFlagValue() == b.flags.getFlagValue();
	}
}
