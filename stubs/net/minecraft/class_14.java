// Stand-in for Minecraft 1.16.1's LandPathNodeMaker (class_14): node types for walking mobs, from the blocks at and around a position.
package net.minecraft;

public class class_14 extends class_8 {
	@Override
	public class_7 method_25(class_1922 world, int x, int y, int z) {
		class_2338.class_2339 pos = new class_2338.class_2339(x, y, z);
		class_7 type = method_58(world, pos);
		if (type == class_7.field_7 && y >= 1) {
			class_7 below = method_58(world, pos.method_10074());
			type = below != class_7.field_12 && below != class_7.field_7 && below != class_7.field_18 && below != class_7.field_14 ? class_7.field_12 : class_7.field_7;
		}
		if (type == class_7.field_12) {
			type = method_59(world, pos.method_10103(x, y, z), type);
		}
		return type;
	}

	// a walkable node next to lava or fire becomes a danger node
	public static class_7 method_59(class_1922 world, class_2338.class_2339 pos, class_7 type) {
		int x = pos.method_10263();
		int y = pos.method_10264();
		int z = pos.method_10260();
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				for (int dz = -1; dz <= 1; dz++) {
					if (dx == 0 && dz == 0) {
						continue;
					}
					pos.method_10103(x + dx, y + dy, z + dz);
					class_7 near = method_58(world, pos);
					if (near == class_7.field_14 || near == class_7.field_3) {
						pos.method_10103(x, y, z);
						return class_7.field_5;
					}
				}
			}
		}
		pos.method_10103(x, y, z);
		return type;
	}

	/**
	 * Blocks are sorted only by air, two particular materials and one material flag, while
	 * Minecraft's method also checks fences, doors, rails, cactus, fire and more.
	 */
	protected static class_7 method_58(class_1922 world, class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		class_3614 material = state.method_26207();
		if (state.method_26215()) {
			return class_7.field_7;
		}
		if (material == class_3614.field_15922) {
			return class_7.field_14;
		}
		if (material == class_3614.field_15920) {
			return class_7.field_18;
		}
		return material.method_15801() ? class_7.field_22 : class_7.field_7;
	}
}
