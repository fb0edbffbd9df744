package com.example.mcsrranked.sim.gui;

import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Small helpers for resolving and probing assets under the
 * {@code mcsrranked} resource namespace.
 */
public final class ResourceUtils {

    private ResourceUtils() {}

    /**
     * Build an identifier for {@code path} under the {@code mcsrranked} namespace.
     */
    public static class_2960 id(String path) {
        return new class_2960("mcsrranked", path);
    }

    /**
     * Probe whether the resource manager can serve {@code id}.
     *
     * <p>Returns {@code false} for null IDs, when the client instance
     * is not available, or on any exception.
     */
    public static boolean hasResource(class_2960 id) {
        class_310 client = class_310.method_1551();
        if (client == null || id == null) return false;
        try {
            // Any exception thrown by the probe is reported as false, so callers cannot tell a
            // failure from a missing resource.
            return client.method_1478().method_18234(id);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Convenience wrapper: build an id under the {@code mcsrranked}
     * namespace and probe for it.
     */
    public static boolean hasMcsrranked(String path) {
        return hasResource(id(path));
    }
}
