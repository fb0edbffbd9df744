// Stand-in for QueUI's QueUIAnimation: one timed phase of an animation; progress goes 0..1 over its duration.
package com.mcsrranked.queui.gui.animate;

import net.minecraft.class_4587;

public abstract class QueUIAnimation {
    private final int duration;
    private long startTime = -1L;

    public QueUIAnimation(int durationMs) {
        this.duration = Math.max(0, durationMs);
    }

    public int getDuration() {
        return this.duration;
    }

    void start(long now) {
        this.startTime = now;
    }

    void reset() {
        this.startTime = -1L;
    }

    boolean isStarted() {
        return this.startTime >= 0L;
    }

    boolean isDone(long now) {
        return this.isStarted() && now - this.startTime >= this.duration;
    }

    /** Linear progress of this phase, 0 before it starts and 1 once its time is over; callers ease it. */
    public float getProgress() {
        if (this.startTime < 0L) {
            return 0.0F;
        }
        if (this.duration == 0) {
            return 1.0F;
        }
        long elapsed = System.currentTimeMillis() - this.startTime;
        return Math.max(0.0F, Math.min(1.0F, elapsed / (float) this.duration));
    }

    public abstract void render(class_4587 matrixStack, int mouseX, int mouseY);
}
