/*
 * Per-world counters that give each event type at each block position a running index, so the n-th
 * event at a spot can derive the same roll every time. The counters are saved as one compound per
 * type, keyed by the packed position as a decimal string, and loaded back the same way.
 */
package com.example.mcsrranked.sim.standardrng;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

/**
 * Counts events per (type, block position) in a world, so the n-th event at a position always gets the same random.
 */
public class WorldBlockRNGState extends class_18 {

	public enum Type {
		BREAK_OFFSET,
		BREAK_DROP,
		EXPLODE,
		PRIME_TNT
	}

	/**
	 * The outer map is keyed by type and the inner map by packed block position to the next index.
	 * A type only gets its inner map on first use or when loaded.
	 */
	private final Map<Type, Map<Long, Integer>> indexes = new EnumMap<>(Type.class);

	public WorldBlockRNGState() {
		super("block_rng");
	}

	public static WorldBlockRNGState fromWorld(class_3218 world) {
		return world.method_17983().method_17924(WorldBlockRNGState::new, "block_rng");
	}

	/**
	 * Returns the index before the bump: the first call at a position gives 0 and the next gives
	 * 1. Synchronized so two events at one spot never share an index.
	 */
	public synchronized int getAndIncreaseIndex(Type type, class_2338 pos) {
		Map<Long, Integer> counters = this.indexes.computeIfAbsent(type, t -> new HashMap<>());
		int index = counters.getOrDefault(pos.method_10063(), 0);
		counters.put(pos.method_10063(), index + 1);
		this.method_80();
		return index;
	}

	@Override
	public synchronized void method_77(class_2487 tag) {
		for (Type type : Type.values()) {
			class_2487 counters = tag.method_10562(type.name());
			for (String pos : counters.method_10541()) {
				this.indexes.computeIfAbsent(type, t -> new HashMap<>()).put(Long.parseLong(pos), counters.method_10550(pos));
			}
		}
	}

	@Override
	public synchronized class_2487 method_75(class_2487 tag) {
		this.indexes.forEach((type, counters) -> {
			class_2487 counterTag = new class_2487();
			counters.forEach((pos, index) -> counterTag.method_10569(Long.toString(pos), index));
			tag.method_10566(type.name(), counterTag);
		});
		return tag;
	}
}
