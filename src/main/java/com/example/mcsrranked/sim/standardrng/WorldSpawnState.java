/*
 * Keeps a reproducible queue of spawn picks for a world, along with spawner directions per block
 * position and a list of lava lake records, stored under the key "spawn_rng". Each pick reseeds
 * one shared class_2919 from the raw seed plus its roll index times 2000. It then chooses an entry
 * with class_3549.method_15446 and rolls a count within that entry's bounds. The constructor
 * pre-fills ten picks, and pickNextSpawn tops the queue up before polling its head. The tag read
 * and write methods store nothing.
 */
package com.example.mcsrranked.sim.standardrng;

import com.example.mcsrranked.sim.standardrng.interfaces.SpawnPickMarker;
import com.example.mcsrranked.sim.world.CloneableState;
import com.google.common.collect.Lists;
import com.google.common.collect.Queues;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2919;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3549;

public class WorldSpawnState extends class_18 implements CloneableState<WorldSpawnState> {

	/**
	 * Lookahead size: the queue never holds fewer than this many picks after a poll.
	 */
	private static final int QUEUE_STACK_COUNT = 10;

	private final long rawSeed;
	private final class_2919 fortressRandom;
	private final Queue<SpawnPick> fortressPool;

	private final Map<class_2338, class_2350> spawnerDirections;
	/**
	 * Next roll index; it feeds the seed and is stamped on each new pick, so it only grows.
	 */
	private int fortressRolls = 0;

	private final List<LavaLakeInfo> lakeList = Lists.newCopyOnWriteArrayList();

	public WorldSpawnState(long seed) {
		super("spawn_rng");
		this.spawnerDirections = new ConcurrentHashMap<>();

		this.rawSeed = seed;
		this.fortressRandom = new class_2919();
		this.fortressPool = Queues.newArrayDeque();

		for (int i = 0; i < QUEUE_STACK_COUNT; i++) {
			this.drawNewSpawnPick();
		}
	}

	public static WorldSpawnState fromWorld(class_3218 world) {
		return world.method_17983()
				.method_17924(() -> new WorldSpawnState(world.method_8412()), "spawn_rng");
	}

	/**
	 * Nothing is read here, and method_75 returns the tag untouched, so picks, directions and
	 * lakes are not kept in the tag.
	 */
	@Override
	public void method_77(class_2487 tag) {

	}

	@Override
	public class_2487 method_75(class_2487 tag) {
		return tag;
	}

	/**
	 * A drawn entry with its rolled count and roll index; triggered starts false and entities
	 * gathers the markers tied to this pick.
	 */
	public static final class SpawnPick {
		private final class_1959.class_1964 entry;
		private final int count;
		private final int rollIndex;
		private boolean triggered;

		private final List<SpawnPickMarker> entities = Lists.newCopyOnWriteArrayList();

		SpawnPick(class_1959.class_1964 entry, int count, int rollIndex) {
			this.entry = entry;
			this.count = count;
			this.rollIndex = rollIndex;
		}

		public class_1959.class_1964 getEntry() {
			return this.entry;
		}

		public int getCount() {
			return this.count;
		}

		public List<SpawnPickMarker> getEntities() {
			return this.entities;
		}

		public boolean hasTriggered() {
			return this.triggered;
		}

		public void trigger() {
			this.triggered = true;
		}
	}

	public void drawNewSpawnPick() {
		// each roll reseeds from the world seed so picks are reproducible
		this.fortressRandom.setSeed(this.rawSeed + (long) this.fortressRolls * 2000L);
		// Roll 3, for example, seeds with rawSeed + 6000.
		class_1959.class_1964 pickedEntry = class_3549.method_15446(this.fortressRandom,
				class_3195.field_24855.method_13149());
		// With field_9388 = 2 and field_9387 = 4, nextInt(3) gives 0 to 2, so count is 2 to 4.
		int count = pickedEntry.field_9388
				+ this.fortressRandom.nextInt(1 + pickedEntry.field_9387 - pickedEntry.field_9388);
		this.fortressPool.add(new SpawnPick(pickedEntry, count, this.fortressRolls++));
	}

	/**
	 * Re-queues at the tail as a new pick with the same roll index, so triggered and entities
	 * start fresh.
	 */
	public void addOldSpawnPick(SpawnPick spawnPick) {
		this.fortressPool.add(new SpawnPick(spawnPick.entry, spawnPick.count, spawnPick.rollIndex));
	}

	/**
	 * Same as above, but the given number replaces the rolled count.
	 */
	public void addOldSpawnPick(SpawnPick spawnPick, int entities) {
		this.fortressPool.add(new SpawnPick(spawnPick.entry, entities, spawnPick.rollIndex));
	}

	public SpawnPick pickNextSpawn() {
		// Ten picks are queued from construction, so the first call draws roll 10, making eleven,
		// then returns roll 0.
		while (this.fortressPool.size() <= WorldSpawnState.QUEUE_STACK_COUNT) {
			this.drawNewSpawnPick();
		}
		return this.fortressPool.poll();
	}

	public List<LavaLakeInfo> getLavaLakeList() {
		return this.lakeList;
	}

	public class_2350 getSpawnerDirection(class_2338 blockPos) {
		// Positions never set return field_11043.
		return this.spawnerDirections.getOrDefault(blockPos, class_2350.field_11043);
	}

	public void setSpawnerDirection(class_2338 blockPos, class_2350 direction) {
		this.spawnerDirections.put(blockPos, direction);
		this.method_80();
	}

	public void addLavaLake(class_1937 world, LavaLakeInfo lavaLakeInfo) {
		// A lake is added only as the first entry, with a null world, or when world.method_18456()
		// is empty.
		if (getLavaLakeList().isEmpty() || (world == null) || world.method_18456().isEmpty()) {
			getLavaLakeList().add(lavaLakeInfo);
		}
	}

	@Override
	public WorldSpawnState copy() {
		WorldSpawnState state;
		// The new state redraws picks from roll 0, so consumed picks, triggers and spawner
		// directions are not carried over.
		state = new WorldSpawnState(this.rawSeed);

		for (LavaLakeInfo lavaLakeInfo : this.getLavaLakeList()) {
			// A null world makes each lake copy go in.
			state.addLavaLake(null, lavaLakeInfo.copyForReset());
		}

		return state;
	}
}
