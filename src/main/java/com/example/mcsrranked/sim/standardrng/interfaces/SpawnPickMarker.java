package com.example.mcsrranked.sim.standardrng.interfaces;

import com.example.mcsrranked.sim.standardrng.WorldSpawnState;

import net.minecraft.class_1308;

/**
 * Ties an implementer to a WorldSpawnState.SpawnPick through ranked$initMarker and exposes its
 * class_1308 through ranked$getEntity.
 */
public interface SpawnPickMarker {

    void ranked$initMarker(WorldSpawnState.SpawnPick spawnPick);

    class_1308 ranked$getEntity();

}
