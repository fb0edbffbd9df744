// Stand-in for Minecraft 1.16.1's WorldView (class_4538).
package net.minecraft;

public interface class_4538 extends class_1941 {
	class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create);

	boolean method_8608();

	int method_8624(class_2902.class_2903 heightmap, int x, int z);

	class_2874 method_8597();

	class_1959 method_23753(class_2338 pos);

	default class_2791 method_22342(int chunkX, int chunkZ, class_2806 status) {
		return this.method_8402(chunkX, chunkZ, status, true);
	}

	default class_2791 method_8392(int chunkX, int chunkZ) {
		return this.method_22342(chunkX, chunkZ, class_2806.field_12803);
	}

	default class_2791 method_22350(class_2338 pos) {
		return this.method_8392(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	default boolean method_22347(class_2338 pos) {
		return this.method_8320(pos).method_26215();
	}
}
