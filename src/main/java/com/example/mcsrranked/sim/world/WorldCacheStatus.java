/*
 * Three cache states for a world: none, caching, or ready.
 */
package com.example.mcsrranked.sim.world;

public enum WorldCacheStatus {
    NONE,
    CACHING,
    READY
}
