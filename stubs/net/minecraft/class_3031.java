// Stand-in for Minecraft 1.16.1's Feature (class_3031): a placeable world-generation feature (nothing is placed here).
package net.minecraft;

import java.util.Random;

public abstract class class_3031<FC extends class_3037> {
	public static final class_3031<class_2963> field_13573 = new class_3085();

	public abstract boolean method_13151(class_5281 world, class_5138 accessor, class_2794 generator, Random random, class_2338 pos, FC config);
}
