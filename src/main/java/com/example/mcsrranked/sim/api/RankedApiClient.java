/*
 * Fetches JSON from the ranked web API and turns it into the simulator's model objects. Every
 * request goes through get. It joins a base address, read from a system property, with a relative
 * path, and keeps each successful data element in a shared concurrent map keyed by that path for
 * one minute. The leaderboard, weekly race, user and match methods build query paths, call get,
 * and parse with the str, intOr and array helpers. Each returns null or an empty list when
 * anything fails. Weekly race data can also be written back by weeklyRaceToJson in the same shape
 * parseWeeklyRaceJson reads.
 */
package com.example.mcsrranked.sim.api;

import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.example.mcsrranked.sim.local.MockWeeklyRaceData;
import com.example.mcsrranked.sim.local.WeeklyRaceSeeds;
import com.example.mcsrranked.sim.model.BastionSeedType;
import com.example.mcsrranked.sim.model.LeaderboardPlayer;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchCompletion;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimMatchTimeline;
import com.example.mcsrranked.sim.model.SimpleSeasonResult;
import com.example.mcsrranked.sim.util.UuidUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the MCSR Ranked web API. Responses come in a {@code {"status", "data"}} envelope;
 * {@link #get} returns the {@code data} element and caches it for a minute.
 * Every failure (network, non-200, error status, bad JSON) gives null or an empty list.
 */
public final class RankedApiClient {
	/** System property holding the API base address. */
	private static final String BASE_PROPERTY = "mcsrranked.api.base";
	/**
	 * Fallback base when the property is unset; baseUrl adds a trailing slash only when it is
	 * missing, so this value is used as is.
	 */
	private static final String DEFAULT_BASE = "https://api.mcsrranked.com/";
	/**
	 * Maximum age in milliseconds of a reused entry: an entry fetched at time t is served until t
	 * plus 59999 ms and refetched from then on.
	 */
	private static final long CACHE_TTL_MS = 60_000L;
	/**
	 * Page size used by fetchAllUserMatches; a page with fewer matches than this is taken as the
	 * last one.
	 */
	private static final int ALL_MATCHES_PAGE_SIZE = 50;

	/**
	 * Shared by all callers and keyed only by the relative path, so each entry also records the
	 * base it came from. Entries are never dropped for age; they are only replaced by a fresh
	 * fetch or removed by the clear methods.
	 */
	private static final Map<String, CachedResponse> CACHE = new ConcurrentHashMap<>();

	private RankedApiClient() {
	}

	/**
	 * Reads the property on every call, so a base changed at runtime applies to the next request;
	 * a base ending in api becomes api/ before the path is appended.
	 */
	private static String baseUrl() {
		String base = System.getProperty(BASE_PROPERTY, DEFAULT_BASE);
		return base.endsWith("/") ? base : base + "/";
	}

	public static JsonElement get(String path) {
		return get(path, false);
	}

	/** @param forceRefresh skip the cached response and ask the server again */
	public static JsonElement get(String path, boolean forceRefresh) {
		// A null path returns null before the cache is touched, since the path is also the map
		// key.
		if (path == null) {
			return null;
		}
		String base = baseUrl();
		long now = System.currentTimeMillis();
		CachedResponse cached = CACHE.get(path);
		// The cache is used only when no refresh is forced, the entry came from the current base
		// and it is under a minute old, so changing the base property makes older entries miss.
		if (!forceRefresh && cached != null && cached.base.equals(base) && now - cached.atMs < CACHE_TTL_MS) {
			return cached.data;
		}
		// Two threads missing at the same moment both make the request; the later put wins.
		JsonElement data = request(base + path);
		// Failures are not stored, so the next call retries instead of remembering the null.
		if (data == null) {
			return null;
		}
		// The timestamp was taken before the request, so the entry's age includes the time the
		// request itself took.
		CACHE.put(path, new CachedResponse(base, data, now));
		return data;
	}

	/**
	 * Performs one GET and returns the envelope's data element. It returns null on a non-200 code,
	 * a body that is not an object, a status other than success, missing or JSON-null data, or any
	 * exception.
	 */
	private static JsonElement request(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("User-Agent", "MCSR-Ranked-Simulator (mcsrranked.com)");
			conn.setRequestProperty("Accept", "application/json");
			conn.setConnectTimeout(10_000);
			conn.setReadTimeout(30_000);
			// Any code other than 200 yields null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				if (!root.isJsonObject()) {
					return null;
				}
				JsonObject obj = root.getAsJsonObject();
				// The status must be exactly "success"; str gives null when status is absent,
				// which also fails this test.
				if (!"success".equals(str(obj, "status"))) {
					return null;
				}
				JsonElement data = obj.get("data");
				return data == null || data.isJsonNull() ? null : data;
			}
		} catch (Exception e) {
			// Logged only at debug level; callers see just the null.
			MCSRRankedSimulatorMod.LOGGER.debug("Ranked API request failed: {}", url, e);
			return null;
		} finally {
			// Runs on every path, including the early returns inside the try.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Drops the cached responses of {@code users/{id}} and its sub-paths. */
	public static void clearCacheForUser(String id) {
		if (id == null) {
			return;
		}
		// Case-insensitive on both sides, so a nickname cached with different casing is dropped
		// too. The "/" and "?" tests keep users/ab from removing users/abc.
		String prefix = ("users/" + id).toLowerCase(Locale.ROOT);
		CACHE.keySet().removeIf(path -> {
			String p = path.toLowerCase(Locale.ROOT);
			return p.equals(prefix) || p.startsWith(prefix + "/") || p.startsWith(prefix + "?");
		});
	}

	public static void clearWeeklyRaceCache() {
		// Covers weekly-race and weekly-race/<id>, with or without a uuid query. Unlike
		// clearCacheForUser, this test is case-sensitive.
		CACHE.keySet().removeIf(path -> path.startsWith("weekly-race"));
	}

	// ---------------------------------------------------------------- leaderboard

	/** @param season 0 = current season; @param country lower-case country code or null for all */
	public static LeaderboardApiResult fetchLeaderboard(int season, String country) {
		// Season 5 with country "US" builds leaderboard?season=5&country=us. sep becomes & only
		// after a season was added, so the country joins correctly either way; a season of 0 or
		// less adds no season parameter.
		StringBuilder path = new StringBuilder("leaderboard");
		char sep = '?';
		if (season > 0) {
			path.append(sep).append("season=").append(season);
			sep = '&';
		}
		if (country != null && !country.isEmpty()) {
			path.append(sep).append("country=").append(country.toLowerCase(Locale.ROOT));
		}
		JsonElement data = get(path.toString());
		if (data == null || !data.isJsonObject()) {
			return null;
		}
		try {
			JsonObject obj = data.getAsJsonObject();
			// Falls back to the requested season (0 for current) when the response has no season
			// object or no number in it.
			int number = season;
			Long endsAtMs = null;
			if (obj.has("season") && obj.get("season").isJsonObject()) {
				JsonObject s = obj.getAsJsonObject("season");
				number = intOr(s, "number", season);
				if (s.has("endsAt") && !s.get("endsAt").isJsonNull()) {
					// endsAt is in seconds and becomes milliseconds here, e.g. 1000 becomes
					// 1000000.
					endsAtMs = s.get("endsAt").getAsLong() * 1000L;
				}
			}
			List<LeaderboardPlayer> players = new ArrayList<>();
			if (obj.has("users") && obj.get("users").isJsonArray()) {
				for (JsonElement el : obj.getAsJsonArray("users")) {
					if (!el.isJsonObject()) {
						continue;
					}
					JsonObject u = el.getAsJsonObject();
					JsonObject sr = u.has("seasonResult") && u.get("seasonResult").isJsonObject()
							? u.getAsJsonObject("seasonResult") : new JsonObject();
					// Takes seasonResult.eloRate, then the user's own eloRate, then 0. The chosen
					// value also overwrites the parsed player's Elo, so the player and the season
					// result agree.
					int elo = intOr(sr, "eloRate", intOr(u, "eloRate", 0));
					Integer rank = sr.has("eloRank") && !sr.get("eloRank").isJsonNull()
							? Integer.valueOf(sr.get("eloRank").getAsInt()) : null;
					// parsePlayer throws on a missing uuid. The catch below then returns null for
					// the whole leaderboard instead of skipping that user.
					OnlinePlayer base = parsePlayer(u);
					base.setElo(elo);
					players.add(new LeaderboardPlayer(base, new SimpleSeasonResult(elo, rank, intOr(sr, "phasePoint", 0))));
				}
			}
			return new LeaderboardApiResult(number, endsAtMs, players);
		} catch (Exception e) {
			MCSRRankedSimulatorMod.LOGGER.debug("Bad leaderboard response", e);
			return null;
		}
	}

	// ---------------------------------------------------------------- weekly race

	/** @param weekId 0 = current week; @param viewerUuid undashed uuid whose own record fills {@code user}, or null */
	public static MockWeeklyRaceData.RaceInfo fetchWeeklyRace(int weekId, String viewerUuid) {
		// Goes through the cache, unlike fetchLiveWeeklyRace.
		return fetchWeeklyRace(weekId, viewerUuid, false);
	}

	/** The current week, always asked from the server. */
	public static MockWeeklyRaceData.RaceInfo fetchLiveWeeklyRace(String viewerUuid) {
		return fetchWeeklyRace(0, viewerUuid, true);
	}

	private static MockWeeklyRaceData.RaceInfo fetchWeeklyRace(int weekId, String viewerUuid, boolean forceRefresh) {
		// Week 0 or below asks for the current week; week 12 with viewer abc gives
		// weekly-race/12?uuid=abc.
		String path = weekId > 0 ? "weekly-race/" + weekId : "weekly-race";
		if (viewerUuid != null && !viewerUuid.isEmpty()) {
			path += "?uuid=" + viewerUuid;
		}
		JsonElement data = get(path, forceRefresh);
		if (data == null || !data.isJsonObject()) {
			return null;
		}
		return parseWeeklyRaceJson(data.getAsJsonObject());
	}

	/** Reads a weekly race object (the API's {@code data}, also the disk format of {@link #weeklyRaceToJson}). */
	public static MockWeeklyRaceData.RaceInfo parseWeeklyRaceJson(JsonObject obj) {
		try {
			// id is required; a missing id throws, and the whole race parses to null.
			int id = obj.get("id").getAsInt();
			Date endDate = obj.has("endsAt") && !obj.get("endsAt").isJsonNull()
					? new Date(obj.get("endsAt").getAsLong() * 1000L) : null;
			List<MockWeeklyRaceData.Record> leaderboard = new ArrayList<>();
			if (obj.has("leaderboard") && obj.get("leaderboard").isJsonArray()) {
				for (JsonElement el : obj.getAsJsonArray("leaderboard")) {
					if (el.isJsonObject()) {
						// Records have no try of their own, so one record without a player uuid or
						// time fails the whole race.
						leaderboard.add(parseRaceRecord(el.getAsJsonObject()));
					}
				}
			}
			MockWeeklyRaceData.Record user = obj.has("user") && obj.get("user").isJsonObject()
					? parseRaceRecord(obj.getAsJsonObject("user")) : null;
			return new MockWeeklyRaceData.RaceInfo(id, endDate, leaderboard, user, WeeklyRaceSeeds.fromApi(obj));
		} catch (Exception e) {
			MCSRRankedSimulatorMod.LOGGER.debug("Bad weekly race JSON", e);
			return null;
		}
	}

	/**
	 * Writes the shape parseWeeklyRaceJson reads: endsAt in whole seconds, with milliseconds
	 * truncated, and always a leaderboard array, empty when the list is null.
	 */
	public static JsonObject weeklyRaceToJson(MockWeeklyRaceData.RaceInfo info) {
		JsonObject obj = new JsonObject();
		obj.addProperty("id", info.id);
		if (info.endDate != null) {
			obj.addProperty("endsAt", info.endDate.getTime() / 1000L);
		}
		if (info.seeds != null) {
			obj.add("seed", WeeklyRaceSeeds.toSeedJson(info.seeds));
		}
		JsonArray leaderboard = new JsonArray();
		if (info.leaderboard != null) {
			for (MockWeeklyRaceData.Record r : info.leaderboard) {
				leaderboard.add(raceRecordToJson(r));
			}
		}
		obj.add("leaderboard", leaderboard);
		if (info.user != null) {
			obj.add("user", raceRecordToJson(info.user));
		}
		return obj;
	}

	private static MockWeeklyRaceData.Record parseRaceRecord(JsonObject o) {
		// rank defaults to 0 and replayExist to false when absent; player and time are required
		// and throw if missing.
		return new MockWeeklyRaceData.Record(
				intOr(o, "rank", 0),
				parsePlayer(o.getAsJsonObject("player")),
				o.get("time").getAsInt(),
				o.has("replayExist") && o.get("replayExist").getAsBoolean());
	}

	private static JsonObject raceRecordToJson(MockWeeklyRaceData.Record r) {
		JsonObject o = new JsonObject();
		o.addProperty("rank", r.rank);
		o.add("player", playerToJson(r.player));
		// timeMs is written under the key time, which parseRaceRecord reads, so a round trip keeps
		// the value.
		o.addProperty("time", r.timeMs);
		o.addProperty("replayExist", r.replayExist);
		return o;
	}

	// ---------------------------------------------------------------- users and matches

	/** The uuid of a user given by uuid or nickname; null when unknown or unreachable. */
	public static UUID fetchUserUuid(String id) {
		// Empty ids return null before any request is made.
		if (id == null || id.isEmpty()) {
			return null;
		}
		JsonElement user = get("users/" + id);
		if (user == null || !user.isJsonObject()) {
			return null;
		}
		try {
			// A missing or malformed uuid field gives null instead of an exception.
			return parseUuid(user.getAsJsonObject().get("uuid").getAsString());
		} catch (Exception e) {
			return null;
		}
	}

	/** One page (0-based) of a user's matches, newest first. */
	public static List<SimMatchData> fetchUserMatches(String id, int page, int count) {
		// Uses fetchMatchList, so a failed request gives an empty list, not null.
		return fetchMatchList("users/" + id + "/matches?page=" + page + "&count=" + count);
	}

	/**
	 * One page of a user's matches.
	 *
	 * @param typeFilter    match type id, 0 = all types
	 * @param sortName      server sort order (newest, oldest, fastest) or null for newest
	 * @param beforeMatchId only matches with a smaller id (next page), or null
	 */
	public static List<SimMatchData> fetchUserMatchesPaged(String id, int typeFilter, String sortName,
			Integer beforeMatchId, int pageSize) {
		// Id abc, filter 2, sort fastest, before 900 and page size 20 give
		// users/abc/matches?count=20&filter=2&sort=fastest&before=900. A filter of 0 and a null
		// sort leave their parameters out.
		StringBuilder path = new StringBuilder("users/").append(id).append("/matches?count=").append(pageSize);
		if (typeFilter > 0) {
			path.append("&filter=").append(typeFilter);
		}
		if (sortName != null && !sortName.isEmpty()) {
			path.append("&sort=").append(sortName);
		}
		if (beforeMatchId != null) {
			path.append("&before=").append(beforeMatchId);
		}
		return fetchMatchList(path.toString());
	}

	/** A user's whole match history, newest first, reading at most {@code maxPages} pages. */
	public static List<SimMatchData> fetchAllUserMatches(String id, int maxPages) {
		List<SimMatchData> all = new ArrayList<>();
		Integer before = null;
		// Cursor paging: each request asks for matches before the last id of the previous page.
		// With maxPages 3 and pages of 50, 50 and 12 it makes three requests and returns 112
		// matches. Any short page, including an empty one after a failure, ends the loop early.
		for (int page = 0; page < maxPages; page++) {
			List<SimMatchData> chunk = fetchUserMatchesPaged(id, 0, null, before, ALL_MATCHES_PAGE_SIZE);
			all.addAll(chunk);
			if (chunk.size() < ALL_MATCHES_PAGE_SIZE) {
				break;
			}
			// The last match of the page becomes the next cursor; this assumes the default
			// newest-first order.
			before = chunk.get(chunk.size() - 1).getId();
		}
		return all;
	}

	/**
	 * Returns a new mutable list. Non-object elements and matches that fail to parse are skipped,
	 * so one bad match drops only itself.
	 */
	private static List<SimMatchData> fetchMatchList(String path) {
		List<SimMatchData> out = new ArrayList<>();
		JsonElement data = get(path);
		if (data == null || !data.isJsonArray()) {
			return out;
		}
		for (JsonElement el : data.getAsJsonArray()) {
			if (!el.isJsonObject()) {
				continue;
			}
			SimMatchData m = parseMatchPublic(el.getAsJsonObject());
			if (m != null) {
				out.add(m);
			}
		}
		return out;
	}

	/** Reads a match object of the API; null when it is malformed. */
	public static SimMatchData parseMatchPublic(JsonObject o) {
		try {
			int id = o.get("id").getAsInt();
			MatchType type = MatchType.byID(intOr(o, "type", MatchType.RANKED.getID()));
			// date is required and given in seconds; a missing date throws and the match is
			// dropped.
			Date date = new Date(o.get("date").getAsLong() * 1000L);
			UUID winner = null;
			long time = 0L;
			if (o.has("result") && o.get("result").isJsonObject()) {
				JsonObject result = o.getAsJsonObject("result");
				String w = str(result, "uuid");
				// With no result object, or no uuid in it, the winner stays null and the time
				// stays 0.
				winner = w != null ? parseUuid(w) : null;
				time = result.has("time") && !result.get("time").isJsonNull() ? result.get("time").getAsLong() : 0L;
			}
			List<OnlinePlayer> players = new ArrayList<>();
			// Elements here must be objects; a non-object throws and discards the whole match.
			for (JsonElement el : array(o, "players")) {
				players.add(parsePlayer(el.getAsJsonObject()));
			}
			List<SimEloChange> changes = new ArrayList<>();
			for (JsonElement el : array(o, "changes")) {
				JsonObject c = el.getAsJsonObject();
				changes.add(new SimEloChange(parseUuid(c.get("uuid").getAsString()),
						intOr(c, "eloRate", 0), intOr(c, "change", 0)));
			}
			List<SimMatchCompletion> completions = new ArrayList<>();
			for (JsonElement el : array(o, "completions")) {
				JsonObject c = el.getAsJsonObject();
				completions.add(new SimMatchCompletion(parseUuid(c.get("uuid").getAsString()), c.get("time").getAsLong()));
			}
			List<SimMatchTimeline> timelines = new ArrayList<>();
			for (JsonElement el : array(o, "timelines")) {
				JsonObject t = el.getAsJsonObject();
				timelines.add(new SimMatchTimeline(parseUuid(t.get("uuid").getAsString()),
						t.get("type").getAsString(), t.get("time").getAsLong()));
			}
			// Timelines are ordered by time; List.sort is stable, so entries with equal times keep
			// the server's order.
			timelines.sort(java.util.Comparator.comparingLong(SimMatchTimeline::getTime));
			return new SimMatchData(id, date, type, winner, time,
					o.has("forfeited") && o.get("forfeited").getAsBoolean(),
					o.has("decayed") && o.get("decayed").getAsBoolean(),
					players, changes,
					OverworldSeedType.fromString(str(o, "seedType")),
					BastionSeedType.fromString(str(o, "bastionType")),
					completions, timelines);
		} catch (Exception e) {
			MCSRRankedSimulatorMod.LOGGER.debug("Bad match JSON", e);
			return null;
		}
	}

	/** API uuids are undashed; dashed ones are accepted too. Throws on anything else. */
	public static UUID parseUuid(String raw) {
		return UuidUtils.parse(raw);
	}

	// ---------------------------------------------------------------- JSON helpers

	private static OnlinePlayer parsePlayer(JsonObject p) {
		// A missing nickname becomes Player, a missing country xx, and a missing Elo or rank 0.
		// The tier is derived from the Elo, both booleans are false and the status is OFFLINE.
		int elo = intOr(p, "eloRate", 0);
		String country = str(p, "country");
		return new OnlinePlayer(
				parseUuid(p.get("uuid").getAsString()),
				str(p, "nickname") != null ? str(p, "nickname") : "Player",
				elo,
				intOr(p, "eloRank", 0),
				country != null ? country : "xx",
				PlayerTier.fromScore(elo),
				false,
				false,
				PlayerStatus.OFFLINE,
				intOr(p, "roleType", 0));
	}

	private static JsonObject playerToJson(OnlinePlayer p) {
		JsonObject o = new JsonObject();
		// Written without dashes, the API's own form, which parseUuid reads back.
		o.addProperty("uuid", p.getUUID().toString().replace("-", ""));
		o.addProperty("nickname", p.getNickname());
		o.addProperty("eloRate", p.getElo());
		o.addProperty("eloRank", p.getEloRank());
		o.addProperty("country", p.getCountry());
		o.addProperty("roleType", p.getRoleType());
		return o;
	}

	/**
	 * Missing or non-array keys give a fresh empty array, so loops over optional lists run zero
	 * times.
	 */
	private static JsonArray array(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	/**
	 * A value that is an object or an array makes getAsString throw; the callers' catch blocks
	 * handle that.
	 */
	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/**
	 * Only an absent key or JSON null gives def; a present value that is not numeric throws
	 * instead of falling back.
	 */
	private static int intOr(JsonObject o, String key, int def) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
	}

	/**
	 * One cache entry: the data element, the base it came from, and the time its fetch started.
	 */
	private static final class CachedResponse {
		final String base;
		final JsonElement data;
		final long atMs;

		CachedResponse(String base, JsonElement data, long atMs) {
			this.base = base;
			this.data = data;
			this.atMs = atMs;
		}
	}
}
