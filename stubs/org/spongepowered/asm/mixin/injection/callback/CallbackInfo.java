// Stand-in for SpongePowered Mixin 0.8's CallbackInfo: the handle an @Inject handler cancels through.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void cancel() {
        if (!this.cancellable) {
            throw new IllegalStateException(this.name + " is not cancellable");
        }
        this.cancelled = true;
    }
}
