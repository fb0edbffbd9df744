/*
 * Holds three positions: spawn, actual and nether. Each setter stores its value and then calls
 * method_80. method_75 writes every non-null position under its own key, and method_77 reads them
 * back. fromServer gets the shared instance by name through server.method_30002().method_17983().
 */
package com.example.mcsrranked.sim.standardrng;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.server.MinecraftServer;

/**
 * Remembers the player's first overworld position (spawn), the first portal position and the nether position.
 */
public class WorldPortalState extends class_18 {
	private class_2338 spawnPos;
	private class_2338 actualPos;
	private class_2338 netherPos;

	public WorldPortalState() {
		// fromServer passes the same "portal_state" name to method_17924, so the two strings must
		// stay identical.
		super("portal_state");
	}

	public static WorldPortalState fromServer(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(WorldPortalState::new, "portal_state");
	}

	public class_2338 getSpawnPos() {
		return this.spawnPos;
	}

	public void setSpawnPos(class_2338 spawnPos) {
		this.spawnPos = spawnPos;
		this.method_80();
	}

	public class_2338 getActualPos() {
		return this.actualPos;
	}

	public void setActualPos(class_2338 actualPos) {
		this.actualPos = actualPos;
		this.method_80();
	}

	public class_2338 getNetherPos() {
		return this.netherPos;
	}

	public void setNetherPos(class_2338 netherPos) {
		this.netherPos = netherPos;
		this.method_80();
	}

	@Override
	public void method_77(class_2487 tag) {
		// A key missing from the tag leaves its field null, so a position that was never set stays
		// unset after loading.
		this.spawnPos = readPos(tag, "SpawnPos");
		this.actualPos = readPos(tag, "ActualPos");
		this.netherPos = readPos(tag, "NetherPos");
	}

	@Override
	public class_2487 method_75(class_2487 tag) {
		// writePos skips null fields. An unset position therefore saves as an absent key and loads
		// back as null.
		writePos(tag, "SpawnPos", this.spawnPos);
		writePos(tag, "ActualPos", this.actualPos);
		writePos(tag, "NetherPos", this.netherPos);
		return tag;
	}

	private static class_2338 readPos(class_2487 tag, String key) {
		return tag.method_10545(key) ? class_2338.method_10092(tag.method_10537(key)) : null;
	}

	private static void writePos(class_2487 tag, String key, class_2338 pos) {
		if (pos != null) {
			// Stores the position as the single value from method_10063, which readPos turns back
			// into a position with method_10092.
			tag.method_10544(key, pos.method_10063());
		}
	}
}
