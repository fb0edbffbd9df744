package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.BastionSeedType;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.PlayerStatus;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchCompletion;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.example.mcsrranked.sim.model.SimMatchTimeline;
import com.example.mcsrranked.sim.util.UuidUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** Save/load mock match history for the local simulator. */
public final class SimMatchPersistence {
    /**
     * Static helpers only; never instantiated.
     */
    private SimMatchPersistence() {}

    /**
     * A null list yields an empty array, never null.
     */
    public static JsonArray toJsonArray(List<SimMatchData> matches) {
        JsonArray arr = new JsonArray();
        if (matches == null) return arr;
        for (SimMatchData m : matches) {
            arr.add(toJson(m));
        }
        return arr;
    }

    /**
     * Anything that is not an array gives an empty list. Non-object entries are skipped, and
     * entries whose parse fails are dropped, so the result can be shorter than the input.
     */
    public static List<SimMatchData> fromJsonArray(JsonElement el) {
        List<SimMatchData> out = new ArrayList<>();
        if (el == null || !el.isJsonArray()) return out;
        for (JsonElement e : el.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            SimMatchData m = fromJson(e.getAsJsonObject());
            if (m != null) out.add(m);
        }
        return out;
    }

    private static JsonObject toJson(SimMatchData m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.getId());
        // Stored in whole seconds, so milliseconds are lost; fromJson multiplies back by 1000. A
        // null date is written as 0, which reloads as the epoch.
        o.addProperty("date", m.getDate() != null ? m.getDate().getTime() / 1000L : 0L);
        o.addProperty("type", m.getType().name());
        // Omitted rather than written as null when there is no winner; the loader treats a missing
        // key and a JSON null the same way.
        if (m.getWinner() != null) o.addProperty("winner", m.getWinner().toString());
        o.addProperty("time", m.getResultTimeMs());
        o.addProperty("forfeited", m.isForfeited());
        o.addProperty("decayed", m.isDecayed());
        o.addProperty("seedType", m.getSeedType().name());
        o.addProperty("bastionType", m.getBastionType().name());
        JsonArray players = new JsonArray();
        for (OnlinePlayer p : m.getPlayers()) {
            JsonObject po = new JsonObject();
            po.addProperty("uuid", p.getUUID().toString());
            po.addProperty("nick", p.getNickname());
            po.addProperty("elo", p.getElo());
            po.addProperty("country", p.getCountry());
            players.add(po);
        }
        o.add("players", players);
        JsonArray changes = new JsonArray();
        for (SimEloChange c : m.getEloChanges()) {
            JsonObject co = new JsonObject();
            // The stored "after" goes through decodeEloDelta on load, so the loaded change is a
            // delta rather than this raw value.
            co.addProperty("uuid", c.getUuid().toString());
            co.addProperty("before", c.getBefore());
            co.addProperty("after", c.getAfter());
            changes.add(co);
        }
        o.add("eloChanges", changes);
        JsonArray completions = new JsonArray();
        for (SimMatchCompletion c : m.getCompletions()) {
            JsonObject co = new JsonObject();
            co.addProperty("uuid", c.getUuid().toString());
            co.addProperty("time", c.getTimeMs());
            completions.add(co);
        }
        o.add("completions", completions);
        JsonArray timelines = new JsonArray();
        for (SimMatchTimeline t : m.getTimelines()) {
            JsonObject to = new JsonObject();
            to.addProperty("uuid", t.getUuid().toString());
            to.addProperty("type", t.getType());
            to.addProperty("time", t.getTime());
            timelines.add(to);
        }
        o.add("timelines", timelines);
        return o;
    }

    /**
     * Returns null if any required read throws, for example a player, Elo row or completion
     * without "uuid", or an Elo row without "before" or "after". One bad sub-entry discards the
     * whole match.
     */
    private static SimMatchData fromJson(JsonObject o) {
        try {
            // Without a stored id, one is made from the clock: at 1,723,456,789,012 ms this gives
            // 789,012. Such ids are not unique across loads.
            int id = o.has("id") ? o.get("id").getAsInt() : (int) (System.currentTimeMillis() % 1_000_000L);
            // The seconds value is scaled to milliseconds. A missing date becomes the current
            // time, truncated to the second.
            Date date = new Date((o.has("date") ? o.get("date").getAsLong() : System.currentTimeMillis() / 1000L) * 1000L);
            MatchType type = MatchType.RANKED;
            if (o.has("type")) {
                try {
                    // An unknown or misspelled name keeps the RANKED default instead of failing
                    // the match.
                    type = MatchType.valueOf(o.get("type").getAsString());
                } catch (Exception ignored) {}
            }
            UUID winner = null;
            if (o.has("winner") && !o.get("winner").isJsonNull()) {
                winner = UuidUtils.parse(o.get("winner").getAsString());
            }
            long time = o.has("time") ? o.get("time").getAsLong() : 0L;
            boolean forfeited = o.has("forfeited") && o.get("forfeited").getAsBoolean();
            boolean decayed = o.has("decayed") && o.get("decayed").getAsBoolean();
            OverworldSeedType seed = OverworldSeedType.UNKNOWN;
            BastionSeedType bastion = BastionSeedType.UNKNOWN;
            if (o.has("seedType")) {
                try {
                    seed = OverworldSeedType.valueOf(o.get("seedType").getAsString());
                } catch (Exception ignored) {}
            }
            if (o.has("bastionType")) {
                try {
                    bastion = BastionSeedType.valueOf(o.get("bastionType").getAsString());
                } catch (Exception ignored) {}
            }

            List<OnlinePlayer> players = new ArrayList<>();
            if (o.has("players") && o.get("players").isJsonArray()) {
                for (JsonElement pe : o.getAsJsonArray("players")) {
                    if (!pe.isJsonObject()) continue;
                    JsonObject po = pe.getAsJsonObject();
                    UUID uuid = UuidUtils.parse(po.get("uuid").getAsString());
                    String nick = po.has("nick") ? po.get("nick").getAsString() : "Player";
                    int elo = po.has("elo") ? po.get("elo").getAsInt() : 1000;
                    String country = po.has("country") ? po.get("country").getAsString() : "xx";
                    // toJson never writes "spectator", so players saved by this class always
                    // reload as non-spectators.
                    boolean spectator = po.has("spectator") && po.get("spectator").getAsBoolean();
                    // Tier is derived from the stored Elo, and loaded players are always marked
                    // OFFLINE.
                    players.add(new OnlinePlayer(uuid, nick, elo, country, PlayerTier.fromScore(elo),
                            spectator, false, PlayerStatus.OFFLINE));
                }
            }

            List<SimEloChange> changes = new ArrayList<>();
            if (o.has("eloChanges") && o.get("eloChanges").isJsonArray()) {
                for (JsonElement ce : o.getAsJsonArray("eloChanges")) {
                    if (!ce.isJsonObject()) continue;
                    JsonObject co = ce.getAsJsonObject();
                    int before = co.get("before").getAsInt();
                    int afterRaw = co.get("after").getAsInt();
                    // Whether "after" is relative or absolute is decided per row by
                    // decodeEloDelta, not by any flag in the file.
                    int delta = decodeEloDelta(before, afterRaw);
                    changes.add(new SimEloChange(UuidUtils.parse(co.get("uuid").getAsString()), before, delta));
                }
            }

            List<SimMatchCompletion> completions = new ArrayList<>();
            if (o.has("completions") && o.get("completions").isJsonArray()) {
                for (JsonElement ce : o.getAsJsonArray("completions")) {
                    if (!ce.isJsonObject()) continue;
                    JsonObject co = ce.getAsJsonObject();
                    completions.add(new SimMatchCompletion(
                            UuidUtils.parse(co.get("uuid").getAsString()),
                            co.get("time").getAsLong()));
                }
            }
            List<SimMatchTimeline> timelines = new ArrayList<>();
            if (o.has("timelines") && o.get("timelines").isJsonArray()) {
                for (JsonElement te : o.getAsJsonArray("timelines")) {
                    if (!te.isJsonObject()) continue;
                    JsonObject to = te.getAsJsonObject();
                    UUID uuid = UuidUtils.parse(to.get("uuid").getAsString());
                    String typeRaw = to.has("type") ? to.get("type").getAsString() : "";
                    long timelineTime = to.has("time") ? to.get("time").getAsLong() : 0L;
                    // Rows whose UUID does not parse or that have no type are dropped one by one,
                    // unlike players and completions, where a bad row fails the whole match.
                    if (uuid == null || typeRaw.isEmpty()) continue;
                    timelines.add(new SimMatchTimeline(uuid, typeRaw, timelineTime));
                }
            }
            return new SimMatchData(id, date, type, winner, time, forfeited, decayed,
                    players, changes, seed, bastion, completions, timelines);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Blank input returns null. Malformed JSON or a non-object line throws from Gson here, because
     * only fromJson catches exceptions.
     */
    public static SimMatchData parseLine(String line) {
        if (line == null || line.trim().isEmpty()) return null;
        return fromJson(new JsonParser().parse(line).getAsJsonObject());
    }

    /**
     * Turns a stored {@code after} value into an Elo delta, accepting either a
     * relative ({@code before + change}) or an absolute rating.
     */
    static int decodeEloDelta(int before, int afterRaw) {
        // Every path except the first returns this same diff. For before 1500 and after 1530, the
        // result is 30.
        int diff = afterRaw - before;
        // Only this branch changes the result. For before 1000 and after 4000, diff is 3000; it
        // lies in [800, 3500], so the result is 3000 - 1000 = 2000.
        if (afterRaw > 3500 && diff > 400) {
            int newElo = diff;
            if (newElo >= 800 && newElo <= 3500) {
                return newElo - before;
            }
        }
        if (diff >= -200 && diff <= 200) {
            return diff;
        }
        if (afterRaw >= 800 && afterRaw <= 3500) {
            return afterRaw - before;
        }
        return diff;
    }

    /** Recomputes stored Elo deltas; returns true if any match was changed. */
    static boolean repairCorruptEloChanges(List<SimMatchData> matches) {
        boolean changed = false;
        List<SimMatchData> rebuilt = new ArrayList<>();
        for (SimMatchData m : matches) {
            SimMatchData fixed = repairMatchElo(m);
            if (fixed != m) changed = true;
            rebuilt.add(fixed);
        }
        // Clearing and refilling only on change leaves an untouched list as it was.
        if (changed) {
            matches.clear();
            matches.addAll(rebuilt);
        }
        return changed;
    }

    private static SimMatchData repairMatchElo(SimMatchData m) {
        if (m == null) return null;
        List<SimEloChange> fixed = new ArrayList<>();
        boolean changed = false;
        for (SimEloChange c : m.getEloChanges()) {
            int before = c.getBefore();
            int after = c.getAfter();
            int delta = decodeEloDelta(before, after);
            // A null stored change counts as 0 in this comparison.
            if (delta != (c.getChange() == null ? 0 : c.getChange())) changed = true;
            fixed.add(new SimEloChange(c.getUuid(), before, delta));
        }
        if (!changed) return m;
        // Only the Elo rows are replaced; every other field comes from the original match through
        // the builder.
        return m.toBuilder().eloChanges(fixed).build();
    }

    /**
     * Replaces one player UUID with another across winners, players, Elo rows,
     * completions and timelines of the stored matches.
     */
    static void remapPlayerUuid(List<SimMatchData> matches, UUID from, UUID to) {
        // A null argument or identical UUIDs make this a no-op. The list is updated in place by
        // index.
        if (matches == null || from == null || to == null || from.equals(to)) return;
        for (int i = 0; i < matches.size(); i++) {
            SimMatchData m = matches.get(i);
            SimMatchData remapped = remapMatchUuid(m, from, to);
            // Only the changed slots are written, so unchanged match objects keep their identity.
            if (remapped != m) matches.set(i, remapped);
        }
    }

    private static SimMatchData remapMatchUuid(SimMatchData m, UUID from, UUID to) {
        // Null entries pass through unchanged.
        if (m == null) return null;
        boolean changed = false;
        UUID winner = m.getWinner();
        if (from.equals(winner)) {
            winner = to;
            changed = true;
        }
        List<OnlinePlayer> players = new ArrayList<>();
        for (OnlinePlayer p : m.getPlayers()) {
            if (p != null && from.equals(p.getUUID())) {
                // Every player field except the UUID is copied.
                players.add(new OnlinePlayer(to, p.getNickname(), p.getElo(), p.getEloRank(),
                        p.getCountry(), p.getTier(), p.isSpectator(), p.isBot(),
                        p.getStatus(), p.getRoleType()));
                changed = true;
            } else {
                players.add(p);
            }
        }
        List<SimEloChange> changes = new ArrayList<>();
        for (SimEloChange c : m.getEloChanges()) {
            if (from.equals(c.getUuid())) {
                // A null change is stored as 0 in the remapped row.
                changes.add(new SimEloChange(to, c.getBefore(), c.getChange() == null ? 0 : c.getChange()));
                changed = true;
            } else {
                changes.add(c);
            }
        }
        List<SimMatchCompletion> completions = new ArrayList<>();
        for (SimMatchCompletion c : m.getCompletions()) {
            if (from.equals(c.getUuid())) {
                completions.add(new SimMatchCompletion(to, c.getTimeMs()));
                changed = true;
            } else {
                completions.add(c);
            }
        }
        List<SimMatchTimeline> timelines = new ArrayList<>();
        for (SimMatchTimeline t : m.getTimelines()) {
            if (from.equals(t.getUuid())) {
                timelines.add(new SimMatchTimeline(to, t.getType(), t.getTime()));
                changed = true;
            } else {
                timelines.add(t);
            }
        }
        // The same instance is returned when no field referenced the UUID, which the caller relies
        // on to skip the write.
        if (!changed) return m;
        return m.toBuilder()
                .winner(winner)
                .players(players)
                .eloChanges(changes)
                .completions(completions)
                .timelines(timelines)
                .build();
    }
}
