// Stand-in for Minecraft 1.16.1's GameRenderer (class_757): a mixin target only; nothing is rendered here.
package net.minecraft;

public class class_757 implements AutoCloseable {
    @Override
    public void close() {
    }
}
