// Stand-in for Minecraft 1.16.1's ChunkSerializer (class_2852): writes a chunk's position, status and heightmaps to a tag.
package net.minecraft;

public class class_2852 {
	public static class_2487 method_12410(class_3218 world, class_2791 chunk) {
		class_1923 pos = chunk.method_12004();
		class_2487 root = new class_2487();
		class_2487 level = new class_2487();
		root.method_10566("Level", level);
		level.method_10569("xPos", pos.field_9181);
		level.method_10569("zPos", pos.field_9180);
		level.method_10582("Status", chunk.method_12009().toString());
		class_2487 heightmaps = new class_2487();
		// All six types are written, creating missing ones; the game writes only those its chunk
		// status lists.
		for (class_2902.class_2903 type : class_2902.class_2903.values()) {
			heightmaps.method_10566(type.method_12605(), new class_2501(chunk.method_12032(type).method_12598()));
		}
		level.method_10566("Heightmaps", heightmaps);
		return root;
	}
}
