// Stand-in for Minecraft 1.16.1's ChunkCache (class_1950): a region of a world seen by pathfinding.
package net.minecraft;

public class class_1950 implements class_1922, class_1941 {
	protected final class_1937 field_9251;

	public class_1950(class_1937 world, class_2338 minPos, class_2338 maxPos) {
		// minPos and maxPos are ignored here, unlike Minecraft.
		this.field_9251 = world;
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		return this.field_9251.method_8320(pos);
	}
}
