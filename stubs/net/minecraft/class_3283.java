// Stand-in for Minecraft 1.16.1's ResourcePackManager (class_3283): the pack profiles it was given; closing closes them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3283<T extends class_3288> implements AutoCloseable {
    private final List<T> profiles = new ArrayList<>();

    @SafeVarargs
    public class_3283(T... profiles) {
        for (T profile : profiles) {
            this.profiles.add(profile);
        }
    }

    @Override
    public void close() {
        for (T profile : this.profiles) {
            profile.close();
        }
    }
}
