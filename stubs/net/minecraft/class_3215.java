// Stand-in for Minecraft 1.16.1's ServerChunkManager (class_3215): holds a server world's chunk generator.
package net.minecraft;

public class class_3215 extends class_2802 {
	private final class_3218 world;
	private final class_2794 chunkGenerator;

	public class_3215(class_3218 world, class_2794 chunkGenerator) {
		this.world = world;
		this.chunkGenerator = chunkGenerator;
	}

	public class_2794 method_12129() {
		return this.chunkGenerator;
	}
}
