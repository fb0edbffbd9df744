/*
 * Pairs a pack manager with a server resource manager and gives access to both. close() releases
 * nothing, so both are freed only by shutdown(), which closes the pack manager first and then the
 * server resource manager.
 */
package com.example.mcsrranked.sim.world;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.class_2170;
import net.minecraft.class_3262;
import net.minecraft.class_3283;
import net.minecraft.class_3288;
import net.minecraft.class_5350;

public final class WorldResourceManager implements AutoCloseable {
    private final class_3283<class_3288> resourcePackManager;
    private final class_5350 serverResourceManager;

    public WorldResourceManager(class_3283<class_3288> resourcePackManager, class_5350 serverResourceManager) {
        this.resourcePackManager = resourcePackManager;
        this.serverResourceManager = serverResourceManager;
    }

    public class_3283<class_3288> getResourcePackManager() {
        return resourcePackManager;
    }

    public class_5350 getServerResourceManager() {
        return serverResourceManager;
    }

    // Intentionally a no-op; resources are released via shutdown().
    @Override
    public void close() {
    }

    public void shutdown() {
        resourcePackManager.close();
        serverResourceManager.close();
    }

    /**
     * Delegates straight to class_5350.method_29466 with every argument unchanged and returns its
     * future; no instance of this class is created or involved.
     */
    public static CompletableFuture<class_5350> createServer(List<class_3262> packs, class_2170.class_5364 environment,
                                                             int functionCompilationLevel, Executor prepareExecutor, Executor applyExecutor) {
        return class_5350.method_29466(packs, environment, functionCompilationLevel, prepareExecutor, applyExecutor);
    }
}
