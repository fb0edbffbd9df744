// Stand-in for Minecraft 1.16.1's ChunkManager (class_2802).
package net.minecraft;

public abstract class class_2802 implements AutoCloseable {
	@Override
	public void close() {
	}
}
