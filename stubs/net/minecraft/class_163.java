// Stand-in for Minecraft 1.16.1's AdvancementManager (class_163): advancements by identifier.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_163 {
    private final Map<class_2960, class_161> advancements = new HashMap<>();

    /** add */
    public void add(class_161 advancement) {
        this.advancements.put(advancement.method_688(), advancement);
    }

    /** get: null when unknown */
    public class_161 method_716(class_2960 id) {
        return this.advancements.get(id);
    }
}
