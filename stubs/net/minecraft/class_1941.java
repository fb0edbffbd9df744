// Stand-in for Minecraft 1.16.1's CollisionView (class_1941).
package net.minecraft;

public interface class_1941 extends class_1922 {
	// no collision shapes here: a box collides when a block inside it blocks movement
	default boolean method_18026(class_238 box) {
		int minX = (int) Math.floor(box.field_1323);
		int minY = (int) Math.floor(box.field_1322);
		int minZ = (int) Math.floor(box.field_1321);
		int maxX = (int) Math.ceil(box.field_1320);
		int maxY = (int) Math.ceil(box.field_1325);
		int maxZ = (int) Math.ceil(box.field_1324);
		for (int x = minX; x < maxX; x++) {
			for (int y = minY; y < maxY; y++) {
				for (int z = minZ; z < maxZ; z++) {
					if (this.method_8320(new class_2338(x, y, z)).method_26207().method_15801()) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
