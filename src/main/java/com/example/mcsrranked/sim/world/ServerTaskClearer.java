/*
 * One hook, ranked$stopAllTasks, through which the implementer's tasks are stopped.
 */
package com.example.mcsrranked.sim.world;

public interface ServerTaskClearer {
    void ranked$stopAllTasks();
}
