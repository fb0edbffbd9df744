// Stand-in for Minecraft 1.16.1's ResourcePack (class_3262).
package net.minecraft;

public interface class_3262 extends AutoCloseable {
	@Override
	void close();
}
