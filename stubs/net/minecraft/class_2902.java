// Stand-in for Minecraft 1.16.1's Heightmap (class_2902) and its Type (class_2903): the top block heights of a chunk's 16x16 columns.
package net.minecraft;

public class class_2902 {
	private final class_2791 chunk;
	private final class_2903 type;
	private final int[] heights = new int[256];

	public class_2902(class_2791 chunk, class_2903 type) {
		this.chunk = chunk;
		this.type = type;
	}

	public int method_12603(int x, int z) {
		return this.heights[(x & 15) + (z & 15) * 16];
	}

	public void method_12602(int x, int z, int height) {
		this.heights[(x & 15) + (z & 15) * 16] = height;
	}

	// 9 bits per column, 7 columns per long (the 1.16 packing of the save format)
	public long[] method_12598() {
		long[] packed = new long[37];
		for (int i = 0; i < 256; i++) {
			packed[i / 7] |= (this.heights[i] & 0x1FFL) << ((i % 7) * 9);
		}
		return packed;
	}

	public enum class_2903 {
		field_13194("WORLD_SURFACE_WG"),
		field_13202("WORLD_SURFACE"),
		field_13195("OCEAN_FLOOR_WG"),
		field_13200("OCEAN_FLOOR"),
		field_13197("MOTION_BLOCKING"),
		field_13203("MOTION_BLOCKING_NO_LEAVES");

		private final String name;

		class_2903(String name) {
			this.name = name;
		}

		public String method_12605() {
			return this.name;
		}
	}
}
