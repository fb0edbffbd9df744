// Stand-in for QueUI's AnimationPackage: runs its QueUIAnimation phases one after another, each for its duration.
package com.mcsrranked.queui.gui.animate;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_4587;

public class AnimationPackage {
    private final List<QueUIAnimation> phases;
    private long startTime = -1L;

    private AnimationPackage(List<QueUIAnimation> phases) {
        this.phases = phases;
    }

    public void start() {
        this.startTime = System.currentTimeMillis();
        for (QueUIAnimation phase : this.phases) {
            phase.reset();
        }
        this.update(this.startTime);
    }

    public boolean isStarted() {
        return this.startTime >= 0L;
    }

    public boolean isDone() {
        if (!this.isStarted()) {
            return false;
        }
        long total = 0L;
        for (QueUIAnimation phase : this.phases) {
            total += phase.getDuration();
        }
        return System.currentTimeMillis() - this.startTime >= total;
    }

    /** Renders every phase that has begun; finished phases stay at their end state (progress 1). */
    public void render(class_4587 matrixStack, int mouseX, int mouseY) {
        if (!this.isStarted()) {
            return;
        }
        this.update(System.currentTimeMillis());
        for (QueUIAnimation phase : this.phases) {
            if (!phase.isStarted()) {
                break;
            }
            phase.render(matrixStack, mouseX, mouseY);
        }
    }

    /** Starts each phase when the previous one has ended. */
    private void update(long now) {
        long begin = this.startTime;
        for (QueUIAnimation phase : this.phases) {
            if (now < begin) {
                break;
            }
            if (!phase.isStarted()) {
                phase.start(begin);
            }
            begin += phase.getDuration();
        }
    }

    public static class Builder {
        private final List<QueUIAnimation> phases = new ArrayList<>();

        public Builder add(QueUIAnimation animation) {
            this.phases.add(animation);
            return this;
        }

        public AnimationPackage build() {
            return new AnimationPackage(new ArrayList<>(this.phases));
        }
    }
}
