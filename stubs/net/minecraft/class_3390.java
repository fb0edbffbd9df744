// Stand-in for Minecraft 1.16.1's NetherFortressGenerator (class_3390) and its BridgePlatform piece (class_3402).
package net.minecraft;

public class class_3390 {
	public static class class_3402 extends class_3443 {
		public class_3402(class_3341 boundingBox) {
			super(boundingBox);
		}
	}
}
