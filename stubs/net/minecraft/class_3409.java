// Stand-in for Minecraft 1.16.1's OceanRuinGenerator (class_3409) and its Piece (class_3410).
package net.minecraft;

public class class_3409 {
	public static class class_3410 extends class_3443 {
		public class_3410(class_3341 boundingBox) {
			super(boundingBox);
		}
	}
}
