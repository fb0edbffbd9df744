/*
 * Lets callers give the implementing object an updater callback that takes a MinecraftServer.
 */
package com.example.mcsrranked.sim.world;

import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

/**
 * 预初始化世界数据：设置以服务器为参数的更新回调
 */
public interface PreInitWorldData {
    void ranked$setUpdater(Consumer<MinecraftServer> updater);
}
