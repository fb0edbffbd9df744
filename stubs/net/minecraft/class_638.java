// Stand-in for Minecraft 1.16.1's ClientWorld (class_638): the world as the client sees it (a World, class_1937).
package net.minecraft;

import java.util.function.Supplier;

public class class_638 extends class_1937 {
    public class_638(class_5269 properties, class_5321<class_1937> registryKey, class_5321<class_2874> dimensionRegistryKey,
                     class_2874 dimensionType, Supplier<class_3695> profiler, boolean debugWorld, long seed) {
        super(properties, registryKey, dimensionRegistryKey, dimensionType, profiler, true, debugWorld, seed);
    }

    /** disconnect: there is no connection to close in the stand-in */
    public void method_8525() {
    }
}
