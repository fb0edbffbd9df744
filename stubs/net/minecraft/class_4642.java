// Stand-in for Minecraft 1.16.1's SpringFeatureConfig (class_4642).
package net.minecraft;

import java.util.Set;

public class class_4642 implements class_3037 {
	public final class_3610 field_21283;
	public final boolean field_21284;
	public final int field_21285;
	public final int field_21286;
	public final Set<class_2248> field_21287;

	public class_4642(class_3610 state, boolean requiresBlockBelow, int rockCount, int holeCount, Set<class_2248> validBlocks) {
		this.field_21283 = state;
		this.field_21284 = requiresBlockBelow;
		this.field_21285 = rockCount;
		this.field_21286 = holeCount;
		this.field_21287 = validBlocks;
	}
}
