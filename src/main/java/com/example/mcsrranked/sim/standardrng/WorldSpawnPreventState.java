/*
 * A persistent per-world list of block boxes. containsBlockPos reports whether a position lies in
 * any of them, and saving stores them through BlockBoxUtils as six longs per box.
 */
package com.example.mcsrranked.sim.standardrng;

import com.example.mcsrranked.sim.util.BlockBoxUtils;
import com.google.common.collect.Lists;

import java.util.List;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3341;

/**
 * Boxes of a world (desert temples) where mob spawns are vetoed.
 */
public class WorldSpawnPreventState extends class_18 {
	/**
	 * Copy-on-write, so containsBlockPos can iterate while addBlockBox appends from another thread
	 * without a concurrent modification error.
	 */
	private final List<class_3341> boxes = Lists.newCopyOnWriteArrayList();

	public WorldSpawnPreventState() {
		super("spawn_prevent");
	}

	public static WorldSpawnPreventState fromWorld(class_3218 world) {
		return world.method_17983().method_17924(WorldSpawnPreventState::new, "spawn_prevent");
	}

	public boolean containsBlockPos(class_2338 pos) {
		for (class_3341 box : this.boxes) {
			if (box.method_14662(pos)) return true;
		}
		return false;
	}

	public void addBlockBox(class_3341 box) {
		this.boxes.add(box);
		this.method_80();
	}

	@Override
	public void method_77(class_2487 tag) {
		// Clears first, so loading replaces the list instead of adding to it.
		this.boxes.clear();
		this.boxes.addAll(BlockBoxUtils.fromLongArray(tag.method_10565("Boxes")));
	}

	@Override
	public class_2487 method_75(class_2487 tag) {
		tag.method_10564("Boxes", BlockBoxUtils.toLongArray(this.boxes));
		return tag;
	}
}
