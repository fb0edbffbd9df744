// Stand-in for the MCSR Ranked web API server and its replay archive host: a loopback HTTP server answering from the data set in ranked-data.json.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Paths (relative to {@link #baseUrl()}):
 * <ul>
 *   <li>{@code users/{uuid|nickname}}</li>
 *   <li>{@code users/{id}/matches?count=&page=&before=&filter=&sort=newest|oldest|fastest}</li>
 *   <li>{@code matches?limit=} (recent matches of everyone), {@code matches/{id}}</li>
 *   <li>{@code leaderboard?season=&country=}</li>
 *   <li>{@code weekly-race?uuid=}, {@code weekly-race/{id}?uuid=}</li>
 *   <li>{@code replays/{matchId}}: zip holding {@code meta.json} with the match's seeds</li>
 * </ul>
 * Answers use the {@code {"status":"success","data":...}} envelope, errors
 * {@code {"status":"error","data":"..."}} with 400 (malformed) or 404 (unknown).
 */
public final class RankedApiServer {
	private static final String DATA_RESOURCE = "ranked-data.json";

	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, JsonObject> usersByUuid = new LinkedHashMap<>();
	private final List<JsonObject> matches = new ArrayList<>();

	private RankedApiServer(HttpServer server, JsonObject data) {
		this.server = server;
		this.data = data;
		for (JsonElement u : data.getAsJsonArray("users")) {
			usersByUuid.put(u.getAsJsonObject().get("uuid").getAsString(), u.getAsJsonObject());
		}
		for (JsonElement m : data.getAsJsonArray("matches")) {
			matches.add(m.getAsJsonObject());
		}
		matches.sort(Comparator.comparingInt((JsonObject m) -> m.get("id").getAsInt()).reversed());
	}

	/** Binds 127.0.0.1 on a free port and starts serving. */
	public static RankedApiServer start() throws IOException {
		JsonObject data;
		try (InputStream in = RankedApiServer.class.getResourceAsStream(DATA_RESOURCE)) {
			if (in == null) {
				throw new IOException("apiserver/" + DATA_RESOURCE + " not on the classpath");
			}
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		RankedApiServer api = new RankedApiServer(http, data);
		http.createContext("/", api::handle);
		http.start();
		return api;
	}

	/** Starts a server and points the mod's API and replay settings at it. */
	public static RankedApiServer startAndConfigure() throws IOException {
		RankedApiServer api = start();
		System.setProperty("mcsrranked.api.base", api.baseUrl());
		System.setProperty("mcsrranked.replay.base", api.replayBaseUrl());
		return api;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public String replayBaseUrl() {
		return baseUrl() + "replays/";
	}

	public void stop() {
		server.stop(0);
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			if (!"GET".equals(ex.getRequestMethod())) {
				sendError(ex, 400, "Only GET is supported");
				return;
			}
			String[] parts = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String root = parts[0];
			if (root.equals("users") && parts.length == 2) {
				JsonObject user = findUser(parts[1]);
				if (user == null) sendError(ex, 404, "User is not exists.");
				else sendData(ex, userJson(user));
			} else if (root.equals("users") && parts.length == 3 && parts[2].equals("matches")) {
				JsonObject user = findUser(parts[1]);
				if (user == null) sendError(ex, 404, "User is not exists.");
				else sendData(ex, userMatches(uuid(user), q));
			} else if (root.equals("matches") && parts.length == 1) {
				int limit = Math.max(1, Math.min(100, intParam(q, "limit", 20)));
				JsonArray out = new JsonArray();
				for (int i = 0; i < Math.min(limit, matches.size()); i++) out.add(matchJson(matches.get(i), false));
				sendData(ex, out);
			} else if (root.equals("matches") && parts.length == 2) {
				JsonObject match = findMatch(Integer.parseInt(parts[1]));
				if (match == null) sendError(ex, 404, "Match is not exists.");
				else sendData(ex, matchJson(match, true));
			} else if (root.equals("leaderboard") && parts.length == 1) {
				leaderboard(ex, q);
			} else if (root.equals("weekly-race") && parts.length <= 2) {
				JsonArray weeks = data.getAsJsonArray("weeklyRaces");
				JsonObject week = parts.length == 1 ? weeks.get(weeks.size() - 1).getAsJsonObject() : findWeek(Integer.parseInt(parts[1]));
				if (week == null) sendError(ex, 404, "Weekly race is not exists.");
				else sendData(ex, weeklyRaceJson(week, q.get("uuid")));
			} else if (root.equals("replays") && parts.length == 2) {
				JsonObject match = findMatch(Integer.parseInt(parts[1]));
				if (match == null || !match.get("replay").isJsonObject()) send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/zip", replayZip(match.getAsJsonObject("replay")));
			} else {
				sendError(ex, 404, "Unknown endpoint.");
			}
		} catch (IllegalArgumentException e) {
			sendError(ex, 400, "Invalid request: " + e.getMessage());
		} catch (RuntimeException e) {
			sendError(ex, 500, String.valueOf(e));
		}
	}

	// ---------------------------------------------------------------- users

	private JsonObject findUser(String id) {
		String key = id.replace("-", "").toLowerCase(Locale.ROOT);
		if (usersByUuid.containsKey(key)) return usersByUuid.get(key);
		for (JsonObject u : usersByUuid.values()) {
			if (u.get("nickname").getAsString().equalsIgnoreCase(id)) return u;
		}
		return null;
	}

	private static String uuid(JsonObject user) {
		return user.get("uuid").getAsString();
	}

	private int currentSeason() {
		return data.get("currentSeason").getAsInt();
	}

	private JsonObject seasonEntry(JsonObject user, int season) {
		JsonObject seasons = user.getAsJsonObject("seasons");
		String key = String.valueOf(season);
		return seasons.has(key) ? seasons.getAsJsonObject(key) : null;
	}

	/** Rank of the user by Elo among the season's players, or null if the user did not play that season. */
	private Integer eloRank(JsonObject user, int season) {
		JsonObject own = seasonEntry(user, season);
		if (own == null) return null;
		int rank = 1;
		for (JsonObject other : usersByUuid.values()) {
			JsonObject e = seasonEntry(other, season);
			if (e != null && e.get("eloRate").getAsInt() > own.get("eloRate").getAsInt()) rank++;
		}
		return rank;
	}

	private JsonObject playerJson(JsonObject user, int season, Integer eloOverride) {
		JsonObject entry = seasonEntry(user, season);
		JsonObject p = new JsonObject();
		p.addProperty("uuid", uuid(user));
		p.addProperty("nickname", user.get("nickname").getAsString());
		if (eloOverride != null) p.addProperty("eloRate", eloOverride);
		else if (entry != null) p.addProperty("eloRate", entry.get("eloRate").getAsInt());
		else p.add("eloRate", null);
		p.addProperty("eloRank", eloRank(user, season));
		p.addProperty("country", user.get("country").getAsString());
		p.addProperty("roleType", user.get("roleType").getAsInt());
		return p;
	}

	private JsonObject userJson(JsonObject user) {
		int season = currentSeason();
		String id = uuid(user);
		JsonObject out = playerJson(user, season, null);
		JsonObject entry = seasonEntry(user, season);

		// Oldest first, so streaks and Elo extremes run in time order.
		List<JsonObject> own = new ArrayList<>();
		for (JsonObject m : matches) if (hasPlayer(m, id)) own.add(0, m);

		JsonObject seasonResult = new JsonObject();
		JsonObject last = new JsonObject();
		last.addProperty("eloRate", entry != null ? entry.get("eloRate").getAsInt() : null);
		last.addProperty("eloRank", eloRank(user, season));
		last.addProperty("phasePoint", entry != null ? entry.get("phasePoint").getAsInt() : 0);
		seasonResult.add("last", last);
		Integer highest = entry != null ? entry.get("eloRate").getAsInt() : null;
		Integer lowest = highest;
		for (JsonObject m : own) {
			if (m.get("season").getAsInt() != season) continue;
			for (JsonElement c : m.getAsJsonArray("changes")) {
				JsonObject co = c.getAsJsonObject();
				if (!co.get("uuid").getAsString().equals(id)) continue;
				for (int elo : new int[]{co.get("eloRate").getAsInt(), co.get("eloRate").getAsInt() + co.get("change").getAsInt()}) {
					highest = highest == null ? elo : Math.max(highest, elo);
					lowest = lowest == null ? elo : Math.min(lowest, elo);
				}
			}
		}
		seasonResult.addProperty("highest", highest);
		seasonResult.addProperty("lowest", lowest);
		out.add("seasonResult", seasonResult);

		JsonObject statistics = new JsonObject();
		statistics.add("season", stats(own, id, season));
		statistics.add("total", stats(own, id, 0));
		out.add("statistics", statistics);

		JsonObject timestamp = new JsonObject();
		timestamp.addProperty("firstOnline", own.isEmpty() ? null : own.get(0).get("date").getAsLong());
		timestamp.addProperty("lastOnline", own.isEmpty() ? null : own.get(own.size() - 1).get("date").getAsLong());
		// nextDecay is always null in this stub, whereas the live MCSR Ranked API uses this field
		// for the time of the player's next Elo decay.
		timestamp.add("nextDecay", null);
		out.add("timestamp", timestamp);

		JsonObject achievements = new JsonObject();
		JsonArray display = new JsonArray();
		JsonArray total = new JsonArray();
		if (user.has("achievements")) {
			for (JsonElement a : user.getAsJsonArray("achievements")) {
				JsonObject copy = a.getAsJsonObject().deepCopy();
				boolean shown = copy.has("display") && copy.remove("display").getAsBoolean();
				if (shown) display.add(copy);
				total.add(copy);
			}
		}
		achievements.add("display", display);
		achievements.add("total", total);
		out.add("achievements", achievements);
		return out;
	}

	/** Ranked statistics of one user over {@code own} (oldest first); season 0 = all seasons. */
	private static JsonObject stats(List<JsonObject> own, String id, int season) {
		int played = 0, wins = 0, loses = 0, streak = 0, bestStreak = 0;
		Long bestTime = null;
		for (JsonObject m : own) {
			if (m.get("type").getAsInt() != 2 || (season > 0 && m.get("season").getAsInt() != season)) continue;
			played++;
			JsonObject result = m.getAsJsonObject("result");
			String winner = result.get("uuid").isJsonNull() ? null : result.get("uuid").getAsString();
			if (id.equals(winner)) {
				wins++;
				streak++;
				bestStreak = Math.max(bestStreak, streak);
				if (!m.get("forfeited").getAsBoolean()) {
					long t = result.get("time").getAsLong();
					bestTime = bestTime == null ? t : Math.min(bestTime, t);
				}
			} else if (winner != null) {
				loses++;
				streak = 0;
			}
		}
		JsonObject s = new JsonObject();
		s.add("playedMatches", ranked(played));
		s.add("wins", ranked(wins));
		s.add("loses", ranked(loses));
		s.add("currentWinStreak", ranked(streak));
		s.add("highestWinStreak", ranked(bestStreak));
		s.add("bestTime", ranked(bestTime));
		return s;
	}

	private static JsonObject ranked(Number value) {
		JsonObject o = new JsonObject();
		o.addProperty("ranked", value);
		return o;
	}

	private JsonArray userMatches(String id, Map<String, String> q) {
		int count = Math.max(1, Math.min(100, intParam(q, "count", 20)));
		int page = Math.max(0, intParam(q, "page", 0));
		int filter = intParam(q, "filter", 0);
		Integer before = q.containsKey("before") ? Integer.valueOf(intParam(q, "before", 0)) : null;
		String sort = q.getOrDefault("sort", "newest");

		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : matches) {
			if (!hasPlayer(m, id)) continue;
			if (filter > 0 && m.get("type").getAsInt() != filter) continue;
			if (before != null && m.get("id").getAsInt() >= before) continue;
			list.add(m);
		}
		switch (sort) {
			case "newest" -> { }
			case "oldest" -> list.sort(Comparator.comparingInt(m -> m.get("id").getAsInt()));
			case "fastest" -> {
				list.removeIf(m -> m.get("forfeited").getAsBoolean() || !id.equals(m.getAsJsonObject("result").get("uuid").getAsString()));
				list.sort(Comparator.comparingLong(m -> m.getAsJsonObject("result").get("time").getAsLong()));
			}
			default -> throw new IllegalArgumentException("sort " + sort);
		}
		JsonArray out = new JsonArray();
		for (int i = page * count; i < Math.min(list.size(), (page + 1) * count); i++) {
			out.add(matchJson(list.get(i), false));
		}
		return out;
	}

	// ---------------------------------------------------------------- matches

	private JsonObject findMatch(int id) {
		for (JsonObject m : matches) if (m.get("id").getAsInt() == id) return m;
		return null;
	}

	private static boolean hasPlayer(JsonObject match, String uuid) {
		for (JsonElement p : match.getAsJsonArray("players")) if (p.getAsString().equals(uuid)) return true;
		return false;
	}

	private JsonObject matchJson(JsonObject m, boolean withTimelines) {
		int season = m.get("season").getAsInt();
		JsonObject out = new JsonObject();
		out.addProperty("id", m.get("id").getAsInt());
		out.addProperty("type", m.get("type").getAsInt());
		out.addProperty("season", season);
		out.addProperty("category", m.get("category").getAsString());
		out.addProperty("date", m.get("date").getAsLong());
		out.addProperty("seedType", m.get("seedType").getAsString());
		out.addProperty("bastionType", m.get("bastionType").getAsString());
		JsonObject seed = new JsonObject();
		seed.addProperty("id", "s" + m.get("id").getAsInt());
		seed.addProperty("overworld", m.get("seedType").getAsString());
		seed.addProperty("nether", m.get("bastionType").getAsString());
		out.add("seed", seed);

		Map<String, Integer> eloBefore = new HashMap<>();
		for (JsonElement c : m.getAsJsonArray("changes")) {
			eloBefore.put(c.getAsJsonObject().get("uuid").getAsString(), c.getAsJsonObject().get("eloRate").getAsInt());
		}
		JsonArray players = new JsonArray();
		for (JsonElement p : m.getAsJsonArray("players")) {
			players.add(playerJson(usersByUuid.get(p.getAsString()), season, eloBefore.get(p.getAsString())));
		}
		out.add("players", players);
		out.add("result", m.get("result").deepCopy());
		out.addProperty("forfeited", m.get("forfeited").getAsBoolean());
		// Every match is reported as not decayed here, whatever the data set holds, whereas the
		// live API marks matches that come from Elo decay.
		out.addProperty("decayed", false);
		out.add("changes", m.get("changes").deepCopy());

		JsonArray completions = new JsonArray();
		JsonArray timelines = new JsonArray();
		List<JsonObject> rows = new ArrayList<>();
		for (Map.Entry<String, JsonElement> byPlayer : m.getAsJsonObject("timelines").entrySet()) {
			for (Map.Entry<String, JsonElement> node : byPlayer.getValue().getAsJsonObject().entrySet()) {
				JsonObject t = new JsonObject();
				t.addProperty("uuid", byPlayer.getKey());
				t.addProperty("type", node.getKey());
				t.addProperty("time", node.getValue().getAsLong());
				rows.add(t);
				if (node.getKey().equals("projectelo.timeline.complete")) {
					JsonObject c = new JsonObject();
					c.addProperty("uuid", byPlayer.getKey());
					c.addProperty("time", node.getValue().getAsLong());
					completions.add(c);
				}
			}
		}
		rows.sort(Comparator.comparingLong(t -> t.get("time").getAsLong()));
		rows.forEach(timelines::add);
		out.add("completions", completions);
		if (withTimelines) {
			out.add("timelines", timelines);
		}
		out.addProperty("replayExist", m.get("replay").isJsonObject());
		return out;
	}

	private static byte[] replayZip(JsonObject seeds) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("meta.json"));
			zip.write(seeds.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	// ---------------------------------------------------------------- leaderboard

	private void leaderboard(HttpExchange ex, Map<String, String> q) throws IOException {
		int season = intParam(q, "season", currentSeason());
		JsonObject seasonInfo = null;
		for (JsonElement s : data.getAsJsonArray("seasons")) {
			if (s.getAsJsonObject().get("number").getAsInt() == season) seasonInfo = s.getAsJsonObject();
		}
		if (seasonInfo == null) {
			sendError(ex, 404, "Season is not exists.");
			return;
		}
		String country = q.get("country");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject u : usersByUuid.values()) {
			if (seasonEntry(u, season) == null) continue;
			if (country != null && !country.isEmpty() && !u.get("country").getAsString().equalsIgnoreCase(country)) continue;
			rows.add(u);
		}
		rows.sort(Comparator.comparingInt((JsonObject u) -> seasonEntry(u, season).get("eloRate").getAsInt()).reversed());
		JsonArray users = new JsonArray();
		for (JsonObject u : rows) {
			JsonObject p = playerJson(u, season, null);
			JsonObject sr = new JsonObject();
			sr.addProperty("eloRate", seasonEntry(u, season).get("eloRate").getAsInt());
			sr.addProperty("eloRank", eloRank(u, season));
			sr.addProperty("phasePoint", seasonEntry(u, season).get("phasePoint").getAsInt());
			p.add("seasonResult", sr);
			users.add(p);
		}
		JsonObject s = new JsonObject();
		s.addProperty("number", season);
		s.addProperty("startsAt", seasonInfo.get("startsAt").getAsLong());
		s.addProperty("endsAt", seasonInfo.get("endsAt").getAsLong());
		JsonObject out = new JsonObject();
		out.add("season", s);
		out.add("users", users);
		sendData(ex, out);
	}

	// ---------------------------------------------------------------- weekly races

	private JsonObject findWeek(int id) {
		for (JsonElement w : data.getAsJsonArray("weeklyRaces")) {
			if (w.getAsJsonObject().get("id").getAsInt() == id) return w.getAsJsonObject();
		}
		return null;
	}

	private JsonObject weeklyRaceJson(JsonObject week, String viewer) {
		List<JsonObject> records = new ArrayList<>();
		for (JsonElement r : week.getAsJsonArray("records")) records.add(r.getAsJsonObject());
		records.sort(Comparator.comparingLong(r -> r.get("time").getAsLong()));
		String viewerKey = viewer == null ? null : viewer.replace("-", "").toLowerCase(Locale.ROOT);
		JsonArray leaderboard = new JsonArray();
		JsonObject user = null;
		for (int i = 0; i < records.size(); i++) {
			JsonObject r = records.get(i);
			JsonObject row = new JsonObject();
			row.addProperty("rank", i + 1);
			row.add("player", playerJson(usersByUuid.get(r.get("uuid").getAsString()), currentSeason(), null));
			row.addProperty("time", r.get("time").getAsLong());
			row.addProperty("replayExist", r.get("replayExist").getAsBoolean());
			leaderboard.add(row);
			if (r.get("uuid").getAsString().equals(viewerKey)) user = row;
		}
		JsonObject out = new JsonObject();
		out.addProperty("id", week.get("id").getAsInt());
		out.addProperty("endsAt", week.get("endsAt").getAsLong());
		out.add("seed", week.get("seed").deepCopy());
		out.add("leaderboard", leaderboard);
		out.add("user", user);
		return out;
	}

	// ---------------------------------------------------------------- HTTP helpers

	private static Map<String, String> query(String raw) {
		Map<String, String> out = new HashMap<>();
		if (raw == null || raw.isEmpty()) return out;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			out.put(k, v);
		}
		return out;
	}

	/** @throws NumberFormatException (an IllegalArgumentException, answered with 400) on a non-number */
	private static int intParam(Map<String, String> q, String key, int def) {
		String v = q.get(key);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v);
	}

	private static void sendData(HttpExchange ex, JsonElement payload) throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("status", "success");
		body.add("data", payload);
		send(ex, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void sendError(HttpExchange ex, int code, String message) throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("status", "error");
		body.addProperty("data", message);
		send(ex, code, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
