// Stand-in for SpongePowered Mixin 0.8's Args: the argument bundle of a @ModifyArgs handler.
package org.spongepowered.asm.mixin.injection.invoke.arg;

public class Args {
    protected final Object[] values;

    public Args(Object[] values) {
        this.values = values;
    }

    public int size() {
        return this.values.length;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(int index) {
        return (T) this.values[index];
    }

    /**
     * No type check here, unlike Mixin's Args.
     */
    public <T> void set(int index, T value) {
        this.values[index] = value;
    }
}
