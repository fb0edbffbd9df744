/*
 * Holds one player's profile and live lobby state, built by the constructors or parsed from JSON
 * by of, and written back by toJson under the same keys. Status, world-gen progress and the
 * waiting flag are not serialized, so a profile read by of always starts ONLINE with those
 * cleared. Rank and role values are clamped on every path that stores them, and setting elo
 * recomputes the tier. isMe reads the client's global LOCAL_PLAYER, so its answer depends on that
 * being set.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.util.UuidUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

public class OnlinePlayer {
    /**
     * Ranks above this, and zero or negative ranks, are stored as 0, meaning no displayed rank;
     * e.g. 150 is kept while 151 becomes 0.
     */
    public static final int TOP_RANK_LIMIT = 150;

    /**
     * Shared placeholder instance; OnlineQueue treats an opponent that is this exact object as not
     * matched, so it is compared by reference, not by content.
     */
    public static final OnlinePlayer DUMMY_PLAYER = new OnlinePlayer(
            new UUID(0, 0),
            "???",
            0,
            "xx",
            PlayerTier.UNRATED,
            false,
            false,
            PlayerStatus.OFFLINE
    );

    /**
     * Marked bot and ONLINE, so isInteractable returns false for it even though it is online.
     */
    public static final OnlinePlayer BOT_PLAYER = new OnlinePlayer(
            UUID.fromString("606e2ff0-ed77-4842-9d6c-e1d3321c7838"),
            "[Ranked Bot]",
            0,
            "xx",
            PlayerTier.UNRATED,
            false,
            true,
            PlayerStatus.ONLINE
    );

    private final UUID uuid;
    private String nickname;
    private int elo;
    private String country;
    private PlayerTier tier;
    private int eloRank;
    private final boolean spectator;
    private final boolean bot;
    private PlayerStatus status;
    private int worldGenProgress;
    private boolean waitingResponse;
    private int roleType;
    /**
     * Starts equal to uuid; the constructor and setter both fall back to uuid when given null.
     */
    private UUID displayUUID;
    private boolean muted;

    /**
     * Delegates with eloRank 0 (no displayed rank) and roleType 0.
     */
    public OnlinePlayer(UUID uuid, String nickname, int elo, String country, PlayerTier tier, boolean spectator, boolean bot, PlayerStatus status) {
        this(uuid, nickname, elo, 0, country, tier, spectator, bot, status, 0);
    }

    public OnlinePlayer(UUID uuid, String nickname, int elo, int eloRank, String country, PlayerTier tier, boolean spectator, boolean bot, PlayerStatus status) {
        this(uuid, nickname, elo, eloRank, country, tier, spectator, bot, status, 0);
    }

    /**
     * eloRank and roleType pass through their normalizers, so out-of-range inputs are replaced
     * rather than rejected; tier is stored as given and not derived from elo.
     */
    public OnlinePlayer(UUID uuid, String nickname, int elo, int eloRank, String country, PlayerTier tier, boolean spectator, boolean bot, PlayerStatus status, int roleType) {
        this.uuid = uuid;
        this.nickname = nickname;
        this.elo = elo;
        this.eloRank = normalizeEloRank(eloRank);
        this.country = country;
        this.tier = tier;
        this.spectator = spectator;
        this.bot = bot;
        this.status = status;
        this.roleType = normalizeRoleType(roleType);
        this.displayUUID = uuid;
    }

    /**
     * Only uuid is required, since its value is read without a has check. Every other key falls
     * back to a default (elo 1200, tier gold_2, country xx), and roleType falls back to a badge
     * key, then 0; e.g. a badge of 5 with no roleType ends up as 3 after clamping.
     */
    public static OnlinePlayer of(String json) {
        JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
        UUID uuid = UuidUtils.parse(obj.get("uuid").getAsString());
        String nickname = obj.has("nickname") ? obj.get("nickname").getAsString() : "Player";
        int elo = obj.has("elo") ? obj.get("elo").getAsInt() : 1200;
        int rank = obj.has("eloRank") ? obj.get("eloRank").getAsInt() : 0;
        String country = obj.has("country") ? obj.get("country").getAsString() : "xx";
        PlayerTier tier = PlayerTier.fromId(obj.has("tier") ? obj.get("tier").getAsString() : "gold_2");
        boolean spectator = obj.has("spectator") && obj.get("spectator").getAsBoolean();
        boolean bot = obj.has("bot") && obj.get("bot").getAsBoolean();
        int roleType = obj.has("roleType") ? obj.get("roleType").getAsInt() : (obj.has("badge") ? obj.get("badge").getAsInt() : 0);
        OnlinePlayer p = new OnlinePlayer(uuid, nickname, elo, rank, country, tier, spectator, bot, PlayerStatus.ONLINE, roleType);
        if (obj.has("displayUUID")) {
            p.setDisplayUUID(UuidUtils.parse(obj.get("displayUUID").getAsString()));
        }
        if (obj.has("muted")) {
            p.setMuted(obj.get("muted").getAsBoolean());
        }
        return p;
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("uuid", uuid.toString());
        obj.addProperty("nickname", nickname);
        obj.addProperty("elo", elo);
        obj.addProperty("eloRank", eloRank);
        obj.addProperty("country", country);
        obj.addProperty("tier", tier.getId());
        obj.addProperty("roleType", roleType);
        obj.addProperty("spectator", spectator);
        obj.addProperty("bot", bot);
        // Writes uuid when displayUUID is null so of always finds a parseable value under this
        // key.
        obj.addProperty("displayUUID", displayUUID != null ? displayUUID.toString() : uuid.toString());
        obj.addProperty("muted", muted);
        return obj;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    public UUID getUUID() { return uuid; }
    public String getUUIDString() { return uuid.toString(); }
    public String getNickname() { return nickname; }
    public int getElo() { return elo; }
    /**
     * Overwrites any tier set earlier through setTier or the constructor with one derived from the
     * new score.
     */
    public void setElo(int elo) {
        this.elo = elo;
        this.tier = PlayerTier.fromScore(elo);
    }
    /**
     * null means derive the tier from the current elo.
     */
    public void setTier(PlayerTier tier) {
        this.tier = tier != null ? tier : PlayerTier.fromScore(elo);
    }
    /**
     * null or empty names are ignored, keeping the previous nickname.
     */
    public void setNickname(String nickname) {
        if (nickname != null && !nickname.isEmpty()) {
            this.nickname = nickname;
        }
    }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country == null ? "xx" : country; }
    public PlayerTier getTier() { return tier; }
    public int getEloRank() { return eloRank; }
    public void setEloRank(int eloRank) { this.eloRank = normalizeEloRank(eloRank); }
    /**
     * Returns null instead of 0 when there is no displayed rank; e.g. a rank of 200 was stored as
     * 0 and yields null here.
     */
    public Integer getDisplayEloRank() { return eloRank > 0 ? eloRank : null; }
    public boolean hasDisplayRank() { return eloRank > 0; }
    public static int normalizeEloRank(int rank) {
        return rank > 0 && rank <= TOP_RANK_LIMIT ? rank : 0;
    }
    public boolean isSpectator() { return spectator; }
    public boolean isBot() { return bot; }
    public PlayerStatus getStatus() { return status; }
    public void setStatus(PlayerStatus status) { this.status = status; }
    public int getWorldGenProgress() { return worldGenProgress; }
    public void setWorldGenProgress(int worldGenProgress) { this.worldGenProgress = worldGenProgress; }
    public boolean isWaitingResponse() { return waitingResponse; }
    public void setWaitingResponse(boolean waitingResponse) { this.waitingResponse = waitingResponse; }
    /**
     * Compares the real uuid only, not the display UUID, and is false while LOCAL_PLAYER is unset.
     */
    public boolean isMe() {
        OnlinePlayer local = MCSRRankedSimulatorClient.LOCAL_PLAYER;
        return local != null && local.getUUID().equals(uuid);
    }
    public boolean isInteractable() { return !bot && status != PlayerStatus.OFFLINE; }

    public UUID getDisplayUUID() {
        return displayUUID != null ? displayUUID : uuid;
    }

    public void setDisplayUUID(UUID displayUUID) {
        this.displayUUID = displayUUID != null ? displayUUID : uuid;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = normalizeRoleType(roleType);
    }

    /**
     * Clamps into 0..3: -2 becomes 0 and 7 becomes 3.
     */
    private static int normalizeRoleType(int roleType) {
        if (roleType < 0) {
            return 0;
        }
        return Math.min(roleType, 3);
    }
}
