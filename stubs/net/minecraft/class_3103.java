// Stand-in for Minecraft 1.16.1's DungeonFeature (class_3103): places nothing in the stand-in.
package net.minecraft;

import java.util.Random;

public class class_3103 extends class_3031<class_3111> {
	@Override
	public boolean method_13151(class_5281 world, class_5138 accessor, class_2794 generator, Random random, class_2338 pos, class_3111 config) {
		// Always false; Minecraft's DungeonFeature places a dungeon.
		return false;
	}
}
