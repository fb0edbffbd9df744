// Stand-in for Minecraft 1.16.1's WorldRenderer (class_761): a mixin target only; nothing is rendered here.
package net.minecraft;

public class class_761 implements AutoCloseable {
    @Override
    public void close() {
    }
}
