/*
 * Builds the positional argument array for a match init, along with default queue options.
 * buildInit turns the players into a JSON array, adds an all-false ready array of the same length
 * and nine header values, and then appendMatchOption adds 18 option fields. The values carry no
 * names, so the order of the add calls is what defines each field.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.model.BotDifficulty;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchOption;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayerPermission;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds match init payloads.
 * <p>
 * Ordering: type id, code, players, host uuid, two empty strings, 8, permission, ready flags, match option.
 * </p>
 */
public final class RankedMatchInitBuilder {
    private RankedMatchInitBuilder() {
    }

    /**
     * Builds the full ordered argument array for a match init.
     */
    public static Object[] buildInit(
            MatchType type,
            String code,
            List<OnlinePlayer> players,
            OnlinePlayer host,
            PlayerPermission permission,
            MatchOption option
    ) {
        JsonArray playersArray = new JsonArray();
        // Preconditions: players, host, type and permission must be non-null, because each is
        // dereferenced without a check; the list order of the players is kept in the array.
        for (OnlinePlayer player : players) {
            playersArray.add(player.toJson());
        }

        JsonArray ready = new JsonArray();
        // One false per player, aligned by index with playersArray.
        for (int index = 0; index < players.size(); index++) {
            ready.add(false);
        }

        List<Object> args = new ArrayList<>();
        args.add(type.getID());
        args.add(code != null ? code : "");
        args.add(playersArray);
        args.add(host.getUUID().toString());
        args.add("");
        args.add("");
        args.add(8);
        args.add(permission.toString());
        args.add(ready);
        // A null option is replaced by a default MatchOption, so the option fields are always
        // present.
        appendMatchOption(args, option != null ? option : new MatchOption());
        // Nine header values plus 18 option values give 27 elements.
        return args.toArray();
    }

    /**
     * Appends the match option fields.
     */
    public static void appendMatchOption(List<Object> args, MatchOption opt) {
        // The four seeds go out in the order overworld, nether, end, rng, each passed through
        // encodeWireSeed.
        args.add(MatchOption.encodeWireSeed(opt.getOverworldSeed()));
        args.add(MatchOption.encodeWireSeed(opt.getNetherSeed()));
        args.add(MatchOption.encodeWireSeed(opt.getTheEndSeed()));
        args.add(MatchOption.encodeWireSeed(opt.getRngSeed()));
        args.add(opt.isAvailableFakePlayer());
        args.add(opt.getFakePlayerLevel().getLevel());
        // The flag is written as two separate elements, the values at indexes 0 and 1.
        args.add(opt.getFlag().getFlagValue(0));
        args.add(opt.getFlag().getFlagValue(1));
        args.add(opt.getCategoryId());
        // Null strings become "", so none of these text fields is null on the wire.
        args.add(opt.getCommand() != null ? opt.getCommand() : "");
        args.add(opt.getRoomName() != null ? opt.getRoomName() : "");
        args.add(opt.getWaitingImageUrl() != null ? opt.getWaitingImageUrl() : "");
        args.add(opt.getManualMaxPlayers());
        args.add(opt.getCompletions());
        args.add(opt.getTimeLimit());
        args.add(opt.getTimeAttack());
        args.add(opt.getSeedType().getFlagValue());
        args.add(opt.getGameModePayload());
    }

    /**
     * Default queue option: a fresh option (the seeds come from the pool) plus simulator bot settings.
     */
    public static MatchOption defaultQueueOption(MatchType type) {
        MatchOption opt = new MatchOption();
        // A bot is offered only for CASUAL queues with the bot-queue setting on; its level comes
        // from mapBotDifficulty.
        if (type == MatchType.CASUAL && SimulatorOptions.get().isBotQueueCasual()) {
            opt.setAvailableFakePlayer(true);
            opt.setFakePlayerLevel(mapBotDifficulty(SimulatorOptions.get().getBotDifficulty()));
        }
        // Every type except PRIVATE gets DISPLAY_SEED_TYPE set.
        if (type != MatchType.PRIVATE) {
            opt.getFlag().set(MatchFlag.Type.DISPLAY_SEED_TYPE, true);
        }
        return opt;
    }

    public static BotDifficulty mapBotDifficulty(SimulatorOptions.BotDifficulty cfg) {
        // Any config value other than EASY or HARD maps to NORMAL; a null cfg throws
        // NullPointerException from the switch.
        return switch (cfg) {
            case EASY -> BotDifficulty.EASY;
            case HARD -> BotDifficulty.HARD;
            default -> BotDifficulty.NORMAL;
        };
    }
}
