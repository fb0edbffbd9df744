// Stand-in for Minecraft 1.16.1's Resource (class_3298): one asset file, opened from the class path.
package net.minecraft;

import java.io.Closeable;
import java.io.InputStream;

public interface class_3298 extends Closeable {
    /** getId */
    class_2960 method_14483();

    /** getInputStream */
    InputStream method_14482();
}
