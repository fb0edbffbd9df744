package com.example.mcsrranked.sim.standardrng.interfaces;

import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

/**
 * Declares one setter taking a callback that receives the MinecraftServer instance.
 */
public interface PreInitWorldData {

    void ranked$setUpdater(Consumer<MinecraftServer> updater);

}
