// Stand-in for Minecraft 1.16.1's ChunkHolder (class_3193) and its Unloaded marker (class_3724).
package net.minecraft;

public class class_3193 {
	public interface class_3724 {
	}
}
