// Stand-in for Minecraft 1.16.1's ReentrantThreadExecutor (class_4093): while it runs its queued tasks, new tasks queue up
// behind them even when sent from its own thread.
package net.minecraft;

public abstract class class_4093<R extends Runnable> extends class_1255<R> {
    private int runningTasks;

    protected class_4093(String name) {
        super(name);
    }

    /** hasRunningTasks */
    public boolean method_18860() {
        return this.runningTasks != 0;
    }

    @Override
    protected boolean shouldExecuteAsync() {
        return this.method_18860() || super.shouldExecuteAsync();
    }

    @Override
    protected boolean method_16075() {
        this.runningTasks++;
        try {
            return super.method_16075();
        } finally {
            this.runningTasks--;
        }
    }
}
