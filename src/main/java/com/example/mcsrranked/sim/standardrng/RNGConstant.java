package com.example.mcsrranked.sim.standardrng;

import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.standardrng.pathing.WorldPiglinPathState;
import com.google.common.collect.ImmutableSet;

import java.util.Collection;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2963;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

/**
 * Shared spawn and generation constants, and the veto checks used by the ranked game rules.
 */
public final class RNGConstant {
	// Spawn reasons whose randomness is taken from the block position (chunk generation)
	public static final Collection<class_3730> WHITELISTED_SPAWN_REASONS = ImmutableSet.of(class_3730.field_16472);

	public static final class_2963 LAVA_FEATURE_CONFIG = new class_2963(class_2246.field_10164.method_9564());

	// Block entities (dungeon spawners, chests) closer than this to the world origin are removed with the clean spawn rule
	private static final int CLEAN_SPAWN_RADIUS = 128;

	private RNGConstant() {
	}

	/**
	 * Vetoes a monster spawn inside a bastion (the boxes kept in {@link WorldPiglinPathState})
	 * while the game rule NO_MONSTER_SPAWN_IN_BASTION is on, whatever the spawn reason.
	 */
	public static boolean shouldCancelBastionSpawn(class_1937 world, class_2338 pos, class_3730 spawnReason) {
		// Only server worlds hold the bastion boxes, so a client world never vetoes.
		if (!(world instanceof class_3218)) return false;
		if (!world.method_8450().method_8355(RankedGameRules.NO_MONSTER_SPAWN_IN_BASTION)) return false;
		// Only the bastion boxes recorded in this world's WorldPiglinPathState count.
		return WorldPiglinPathState.fromWorld((class_3218) world).containsBlockPos(pos);
	}

	/**
	 * Vetoes a generated block entity (spawner, chest) near the world origin while the game rule
	 * CLEAN_SPAWN_BLOCK_ENTITIES is on.
	 */
	public static boolean shouldCancelBlockEntity(class_1937 world, class_2382 pos) {
		// A null world never vetoes. Only x and z are tested, at any height: with radius 128, x
		// and z must both lie in -127..127.
		if (world == null || !world.method_8450().method_8355(RankedGameRules.CLEAN_SPAWN_BLOCK_ENTITIES)) return false;
		return Math.abs(pos.method_10263()) < CLEAN_SPAWN_RADIUS && Math.abs(pos.method_10260()) < CLEAN_SPAWN_RADIUS;
	}
}
