// Stand-in for Minecraft 1.16.1's NetherFossilFeature (class_4785) and its Start (class_4786).
package net.minecraft;

public class class_4785 {
	public static class class_4786 extends class_3449<class_3111> {
		public class_4786(class_3195<class_3111> feature, int chunkX, int chunkZ, class_3341 box, int references, long seed) {
			super(feature, chunkX, chunkZ, box, references, seed);
		}
	}
}
