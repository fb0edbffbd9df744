/*
 * Lets callers submit Runnable tasks through the implementing object.
 */
package com.example.mcsrranked.sim.vanillafix;

public interface RenderTaskQueue {
    void ranked$addRenderTask(Runnable runnable);
}
