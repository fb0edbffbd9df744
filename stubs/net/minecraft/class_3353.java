// Stand-in for Minecraft 1.16.1's MineshaftGenerator (class_3353) and its MineshaftCorridor piece (class_3354).
package net.minecraft;

public class class_3353 {
	public static class class_3354 extends class_3443 {
		public class_3354(class_3341 boundingBox) {
			super(boundingBox);
		}
	}
}
