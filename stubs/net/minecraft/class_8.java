// Stand-in for Minecraft 1.16.1's PathNodeMaker (class_8): turns a world's blocks into path node types for a mob.
package net.minecraft;

public abstract class class_8 {
	protected boolean field_25;

	public void method_15(boolean canEnterOpenDoors) {
		this.field_25 = canEnterOpenDoors;
	}

	public abstract class_7 method_25(class_1922 world, int x, int y, int z);
}
