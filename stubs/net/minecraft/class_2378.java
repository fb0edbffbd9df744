// Stand-in for Minecraft 1.16.1's Registry (class_2378): identifiers mapped to values, in registration order;
// registering an identifier twice fails.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2378<T> {
    /** SOUND_EVENT */
    public static final class_2378<class_3414> field_11156 = new class_2378<class_3414>() {
    };

    private final Map<class_2960, T> entries = new LinkedHashMap<>();

    protected class_2378() {
    }

    /** register */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        synchronized (registry.entries) {
            if (registry.entries.containsKey(id)) {
                throw new IllegalStateException("Duplicate registration for " + id);
            }
            registry.entries.put(id, entry);
        }
        return entry;
    }

    /** get */
    public T method_10223(class_2960 id) {
        synchronized (this.entries) {
            return this.entries.get(id);
        }
    }
}
