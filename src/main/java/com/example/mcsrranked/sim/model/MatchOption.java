/*
 * Holds the editable settings of a custom match: option flags, seed-type bits, category, room
 * text, player and time limits, per-dimension seeds, bot settings and a game mode. Setters
 * normalize their input (null strings become empty, negatives are clamped, blank room names become
 * null), so most getters need no null checks. Wire payloads are decoded into an existing instance
 * through MatchOptionWireCodec. The game mode has its own "type:data" text form, written by
 * getGameModePayload and read by applyGameModePayload. Seeds are kept as strings, with empty
 * meaning unset, and converted to longs only on request.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.local.MatchOptionWireCodec;
import com.example.mcsrranked.sim.local.SocketPayload;
import com.example.mcsrranked.sim.model.gamemode.DefaultGameMode;
import com.example.mcsrranked.sim.model.gamemode.GameMode;
import com.example.mcsrranked.sim.model.gamemode.MostPercentGameMode;
import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;
import com.example.mcsrranked.sim.util.EasyBitFlag;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MatchOption {
    private final MatchFlag flag = MatchFlag.empty();
    private final EasyBitFlag seedType = new EasyBitFlag(0);
    /**
     * "any" is the default, and the only category for which canActiveFakePlayer can return true.
     */
    private String categoryId = "any";
    private String command = "";
    /**
     * Null by default; getRoomName treats null and blank alike as no room name.
     */
    private String roomName;
    private String waitingImageUrl = "";
    private int manualMaxPlayers = 2;
    private int completions;
    private int timeLimit = 0;
    private int timeAttack = 0;
    /**
     * Empty means unset; isSetSeed looks only at the three dimension seeds, never at rngSeed.
     */
    private String overworldSeed = "";
    private String netherSeed = "";
    private String theEndSeed = "";
    private String rngSeed = "";
    private boolean availableFakePlayer = false;
    private BotDifficulty fakePlayerLevel = BotDifficulty.RANDOM;
    private GameMode gameMode = new DefaultGameMode();

    public MatchOption() {
    }

    /**
     * A null or exhausted payload leaves every field at its default without calling the codec.
     */
    public MatchOption(final SocketPayload payload) {
        if (payload == null || !payload.hasNext()) {
            return;
        }
        applyEditPayload(payload);
    }

    /**
     * Can also be called on an existing option to apply a later edit payload.
     */
    public void applyEditPayload(final SocketPayload payload) {
        MatchOptionWireCodec.decodeInto(this, payload);
    }

    public MatchFlag getFlag() {
        return this.flag;
    }

    public EasyBitFlag getSeedType() {
        return this.seedType;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(final String categoryId) {
        // Null or empty becomes "any", so the stored category is never empty through this setter.
        this.categoryId = categoryId == null || categoryId.isEmpty() ? "any" : categoryId;
    }

    public String getCommand() {
        return this.command;
    }

    public void setCommand(final String command) {
        this.command = command == null ? "" : command;
    }

    public String getRoomName() {
        // Returns null for both null and whitespace-only stored values, so callers only need a
        // null check.
        return this.roomName == null || this.roomName.trim().isEmpty() ? null : this.roomName;
    }

    public void setRoomName(final String roomName) {
        if (roomName == null) {
            this.roomName = null;
            return;
        }
        // Stores trimmed text, e.g. "  Lobby " becomes "Lobby"; all-space input is stored as null.
        final String normalized = roomName.trim();
        this.roomName = normalized.isEmpty() ? null : normalized;
    }

    public String getWaitingImageUrl() {
        return this.waitingImageUrl;
    }

    public void setWaitingImageUrl(final String waitingImageUrl) {
        this.waitingImageUrl = waitingImageUrl == null ? "" : waitingImageUrl;
    }

    public int getManualMaxPlayers() {
        return this.manualMaxPlayers;
    }

    public void setManualMaxPlayers(final int manualMaxPlayers) {
        // Negative values become 0; there is no upper bound here.
        this.manualMaxPlayers = Math.max(0, manualMaxPlayers);
    }

    public int getCompletions() {
        return this.completions;
    }

    public void setCompletions(final int completions) {
        // Clamped to 0..100, e.g. 150 becomes 100 and -3 becomes 0.
        this.completions = Math.max(0, Math.min(100, completions));
    }

    public int getTimeLimit() {
        return this.timeLimit;
    }

    public void setTimeLimit(final int timeLimit) {
        this.timeLimit = Math.max(0, timeLimit);
    }

    public int getTimeAttack() {
        return this.timeAttack;
    }

    public void setTimeAttack(final int timeAttack) {
        this.timeAttack = Math.max(0, timeAttack);
    }

    public boolean isSetSeed() {
        return !this.overworldSeed.isEmpty()
            || !this.netherSeed.isEmpty()
            || !this.theEndSeed.isEmpty();
    }

    public String getOverworldSeed() {
        return this.overworldSeed;
    }

    public void setOverworldSeed(final String seed) {
        this.overworldSeed = normalizeSeed(seed);
    }

    public void setOverworldSeed(final long seed) {
        // In the long overloads, 0 is stored as empty (unset); any other value is stored in
        // decimal, e.g. -42 becomes "-42".
        this.overworldSeed = seed == 0L ? "" : Long.toString(seed);
    }

    public String getNetherSeed() {
        return this.netherSeed;
    }

    public void setNetherSeed(final String seed) {
        this.netherSeed = normalizeSeed(seed);
    }

    public void setNetherSeed(final long seed) {
        this.netherSeed = seed == 0L ? "" : Long.toString(seed);
    }

    public String getTheEndSeed() {
        return this.theEndSeed;
    }

    public void setTheEndSeed(final String seed) {
        this.theEndSeed = normalizeSeed(seed);
    }

    public void setTheEndSeed(final long seed) {
        this.theEndSeed = seed == 0L ? "" : Long.toString(seed);
    }

    public String getRngSeed() {
        return this.rngSeed;
    }

    public void setRngSeed(final String seed) {
        this.rngSeed = normalizeSeed(seed);
    }

    public void setRngSeed(final long seed) {
        this.rngSeed = seed == 0L ? "" : Long.toString(seed);
    }

    /**
     * Delegates to resolveSeedLong, so an unset seed gives 0.
     */
    public long resolveOverworldSeedLong() {
        return resolveSeedLong(this.overworldSeed);
    }

    public long resolveNetherSeedLong() {
        return resolveSeedLong(this.netherSeed);
    }

    public long resolveTheEndSeedLong() {
        return resolveSeedLong(this.theEndSeed);
    }

    public long resolveRngSeedLong() {
        return resolveSeedLong(this.rngSeed);
    }

    public GameMode getGameMode() {
        return this.gameMode;
    }

    public void setGameMode(final GameMode gameMode) {
        this.gameMode = gameMode != null ? gameMode : new DefaultGameMode();
    }

    public String getGameModePayload() {
        // Produces "type:data", the form parseGameModePayload splits on its first colon.
        return this.gameMode.getType() + ":" + this.gameMode.toDataString();
    }

    /**
     * A bot can be enabled only for a filtered-seed match with no dimension seed, the "any"
     * category (ignoring case) and the default game mode; any other combination returns false.
     */
    public boolean canActiveFakePlayer() {
        return this.getFlag().isEnableFlag(MatchFlag.Type.FILTERED_SEED)
            && !this.isSetSeed()
            && "any".equalsIgnoreCase(this.categoryId)
            && this.gameMode instanceof DefaultGameMode;
    }

    public boolean isAvailableFakePlayer() {
        return this.availableFakePlayer;
    }

    public void setAvailableFakePlayer(final boolean availableFakePlayer) {
        this.availableFakePlayer = availableFakePlayer;
        // Enabling a bot also guarantees that a difficulty is present, defaulting to RANDOM.
        if (availableFakePlayer && this.fakePlayerLevel == null) {
            this.fakePlayerLevel = BotDifficulty.RANDOM;
        }
    }

    public BotDifficulty getFakePlayerLevel() {
        return this.fakePlayerLevel != null ? this.fakePlayerLevel : BotDifficulty.RANDOM;
    }

    public void setFakePlayerLevel(final BotDifficulty fakePlayerLevel) {
        this.fakePlayerLevel = fakePlayerLevel != null ? fakePlayerLevel : BotDifficulty.RANDOM;
    }

    public MatchOption copy() {
        // Starts from defaults, then copyFrom overwrites every field.
        final MatchOption copy = new MatchOption();
        copy.copyFrom(this);
        return copy;
    }

    public void copyFrom(final MatchOption other) {
        if (other == null) {
            return;
        }
        // Copies flags by raw page value into this instance's own objects, so the copy shares no
        // EasyBitFlag with the source.
        this.flag.setFlagValue(other.flag.getFlagValue(0), other.flag.getFlagValue(1));
        this.seedType.setFlagValue(other.seedType.getFlagValue());
        // Strings and the enum are immutable, so plain assignment is enough; only the flags and
        // the game mode need separate objects.
        this.categoryId = other.categoryId;
        this.command = other.command;
        this.roomName = other.roomName;
        this.waitingImageUrl = other.waitingImageUrl;
        this.manualMaxPlayers = other.manualMaxPlayers;
        this.completions = other.completions;
        this.timeLimit = other.timeLimit;
        this.timeAttack = other.timeAttack;
        this.overworldSeed = other.overworldSeed;
        this.netherSeed = other.netherSeed;
        this.theEndSeed = other.theEndSeed;
        this.rngSeed = other.rngSeed;
        this.availableFakePlayer = other.availableFakePlayer;
        this.fakePlayerLevel = other.fakePlayerLevel;
        // The game mode is rebuilt rather than shared, so later edits to one option's mode do not
        // change the other's.
        this.gameMode = cloneGameMode(other.gameMode);
    }

    /**
     * Recognizes ScoutRouteGameMode and MostPercentGameMode and copies the listed settings of
     * each; any other mode, including a DefaultGameMode, comes back as a new DefaultGameMode.
     */
    private static GameMode cloneGameMode(final GameMode source) {
        if (source instanceof ScoutRouteGameMode) {
            final ScoutRouteGameMode s = (ScoutRouteGameMode) source;
            final ScoutRouteGameMode copy = new ScoutRouteGameMode();
            copy.setScoutTime(s.getScoutTime());
            copy.setEnableFreeScout(s.isEnableFreeScout());
            copy.setEnableCheat(s.isEnableCheat());
            copy.setEnableSeed(s.isEnableSeed());
            copy.setAllowMultipleCompletions(s.isAllowMultipleCompletions());
            copy.setResetTimer(s.shouldResetTimer());
            return copy;
        }
        if (source instanceof MostPercentGameMode) {
            final MostPercentGameMode m = (MostPercentGameMode) source;
            final MostPercentGameMode copy = new MostPercentGameMode();
            copy.setEliminationTime(m.getEliminationTime());
            copy.setEliminationPlayers(m.getEliminationPlayers());
            copy.setEnableResetScore(m.isEnableResetScore());
            copy.setEnableDisplayScore(m.isEnableDisplayScore());
            return copy;
        }
        return new DefaultGameMode();
    }

    public void applyGameModePayload(final String payload) {
        parseGameModePayload(payload);
    }

    private void parseGameModePayload(final String payload) {
        if (payload == null || payload.isEmpty()) {
            this.gameMode = new DefaultGameMode();
            return;
        }
        // Splits on the first colon only, so the data may hold further colons, e.g. "most:a:b"
        // gives type "most" and data "a:b"; with no colon the whole text is the type and the data
        // is empty.
        final int sep = payload.indexOf(':');
        final String type = sep < 0 ? payload : payload.substring(0, sep);
        final String data = sep < 0 ? "" : payload.substring(sep + 1);
        final SocketPayload modePayload = payloadFromData(data);
        // Type names are case-sensitive; an unknown type such as "MOST" yields a DefaultGameMode,
        // and its data is ignored.
        if ("most".equals(type)) {
            this.gameMode = new MostPercentGameMode(modePayload);
        } else if ("scout".equals(type)) {
            this.gameMode = new ScoutRouteGameMode(modePayload);
        } else {
            this.gameMode = new DefaultGameMode();
        }
    }

    private static SocketPayload payloadFromData(final String data) {
        if (data == null || data.isEmpty()) {
            return new SocketPayload();
        }
        // Limit -1 keeps trailing empty fields, e.g. "a::" becomes "a", "", "", which preserves
        // field positions for the game mode constructors.
        return new SocketPayload((Object[]) data.split(":", -1));
    }

    /**
     * Wire seeds are Base64 of UTF-8 text. Null, empty or the literal "null" mean unset, and input
     * that fails to decode as Base64 is kept as trimmed text instead of throwing.
     */
    public static String decodeWireSeed(final String value) {
        if (value == null || value.isEmpty() || "null".equalsIgnoreCase(value)) {
            return "";
        }
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8).trim();
        } catch (final Exception ignored) {
            return value.trim();
        }
    }

    /**
     * Returns null rather than an empty string for an unset seed; encodeWireSeedLong does the same
     * for 0.
     */
    public static String encodeWireSeed(final String seed) {
        if (seed == null || seed.isEmpty()) {
            return null;
        }
        return Base64.getEncoder().encodeToString(seed.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeWireSeedLong(final long seed) {
        if (seed == 0L) {
            return null;
        }
        return encodeWireSeed(Long.toString(seed));
    }

    /**
     * Tries three readings in order: a plain decimal number, then Base64 text holding a decimal
     * number, then the string's hashCode. Any non-empty text therefore yields some long, e.g. "
     * 123 " gives 123 after trimming, while a word that is neither form gives its hashCode widened
     * from int.
     */
    public static long resolveSeedLong(final String internalSeed) {
        if (internalSeed == null || internalSeed.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(internalSeed.trim());
        } catch (final NumberFormatException ignored) {
            try {
                final byte[] decoded = Base64.getDecoder().decode(internalSeed);
                return Long.parseLong(new String(decoded, StandardCharsets.UTF_8).trim());
            } catch (final Exception ignored2) {
                return internalSeed.hashCode();
            }
        }
    }

    private static String normalizeSeed(final String seed) {
        return nullToEmpty(seed);
    }

    private static String nullToEmpty(final String value) {
        // The literal text "null", in any case, also counts as unset, matching decodeWireSeed.
        return value == null || "null".equalsIgnoreCase(value) ? "" : value;
    }
}
