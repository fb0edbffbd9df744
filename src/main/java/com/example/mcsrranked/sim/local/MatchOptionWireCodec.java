/*
 * Maps a MatchOption to and from the ordered values of a socket payload. encode always emits
 * eighteen values in a fixed order. decodeInto reads the same order: it always reads the four
 * seeds, then reads each later field only while the payload has more values. A shorter payload
 * therefore leaves the remaining option fields unchanged.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.model.BotDifficulty;
import com.example.mcsrranked.sim.model.MatchOption;

/** MatchOption 필드를 고정된 순서로 인코드/디코드한다. */
public final class MatchOptionWireCodec {

	/**
	 * Static helpers only; no instances.
	 */
	private MatchOptionWireCodec() {
	}

	/** payload에서 MatchOption 필드를 순서대로 복원한다. 시드 이후 필드는 남아 있을 때만 읽는다. */
	public static void decodeInto(MatchOption option, SocketPayload p) {
		// A null option or payload is a no-op.
		if (option == null || p == null) {
			return;
		}
		// The four seeds are read unconditionally, so a payload holding fewer values depends on
		// how getNextString handles running out.
		option.setOverworldSeed(MatchOption.decodeWireSeed(p.getNextString()));
		option.setNetherSeed(MatchOption.decodeWireSeed(p.getNextString()));
		option.setTheEndSeed(MatchOption.decodeWireSeed(p.getNextString()));
		option.setRngSeed(MatchOption.decodeWireSeed(p.getNextString()));
		if (p.hasNext()) {
			option.setAvailableFakePlayer(p.getNextBoolean());
		}
		if (p.hasNext()) {
			option.setFakePlayerLevel(BotDifficulty.byId(p.getNextInteger()));
		}
		if (p.hasNext()) {
			int flagValue0 = p.getNextInteger();
			// The second flag value defaults to 0 when the payload ends after the first.
			int flagValue1 = p.hasNext() ? p.getNextInteger() : 0;
			option.getFlag().setFlagValue(flagValue0, flagValue1);
		}
		if (p.hasNext()) {
			option.setCategoryId(p.getNextString());
		}
		if (p.hasNext()) {
			option.setCommand(p.getNextString());
		}
		if (p.hasNext()) {
			option.setRoomName(p.getNextString());
		}
		if (p.hasNext()) {
			option.setWaitingImageUrl(p.getNextString());
		}
		if (p.hasNext()) {
			option.setManualMaxPlayers(p.getNextInteger());
		}
		if (p.hasNext()) {
			option.setCompletions(p.getNextInteger());
		}
		if (p.hasNext()) {
			option.setTimeLimit(p.getNextInteger());
		}
		if (p.hasNext()) {
			option.setTimeAttack(p.getNextInteger());
		}
		if (p.hasNext()) {
			option.getSeedType().setFlagValue(p.getNextInteger());
		}
		if (p.hasNext()) {
			option.applyGameModePayload(p.getNextString());
		}
	}

	public static Object[] encode(MatchOption option) {
		if (option == null) {
			return new Object[0];
		}
		// The bot level is sent only when fake players are enabled; otherwise it is -1.
		int botArg = option.isAvailableFakePlayer() ? option.getFakePlayerLevel().getLevel() : -1;
		// Null command, room name and image URL are sent as empty strings; category and game-mode
		// payload are sent as they are.
		return new Object[]{
				MatchOption.encodeWireSeed(option.getOverworldSeed()),
				MatchOption.encodeWireSeed(option.getNetherSeed()),
				MatchOption.encodeWireSeed(option.getTheEndSeed()),
				MatchOption.encodeWireSeed(option.getRngSeed()),
				option.isAvailableFakePlayer(),
				botArg,
				option.getFlag().getFlagValue(0),
				option.getFlag().getFlagValue(1),
				option.getCategoryId(),
				option.getCommand() != null ? option.getCommand() : "",
				option.getRoomName() != null ? option.getRoomName() : "",
				option.getWaitingImageUrl() != null ? option.getWaitingImageUrl() : "",
				option.getManualMaxPlayers(),
				option.getCompletions(),
				option.getTimeLimit(),
				option.getTimeAttack(),
				option.getSeedType().getFlagValue(),
				option.getGameModePayload()
		};
	}
}
