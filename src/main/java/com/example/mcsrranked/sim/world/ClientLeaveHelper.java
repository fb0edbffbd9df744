/*
 * Declares two hooks: cancel client tasks and reset a world cache.
 */
package com.example.mcsrranked.sim.world;

public interface ClientLeaveHelper {
    void mcsrranked$cancelClientTasks();

    void mcsrranked$resetWorldCache();
}
