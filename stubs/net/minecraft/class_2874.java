// Stand-in for Minecraft 1.16.1's DimensionType (class_2874): the properties of a dimension kind.
package net.minecraft;

public class class_2874 {
	public static final class_5321<class_2874> field_24753 = class_5321.method_29179(class_5321.method_29180(new class_2960("dimension_type")), new class_2960("overworld"));
	public static final class_5321<class_2874> field_24754 = class_5321.method_29179(class_5321.method_29180(new class_2960("dimension_type")), new class_2960("the_nether"));
	public static final class_5321<class_2874> field_24755 = class_5321.method_29179(class_5321.method_29180(new class_2960("dimension_type")), new class_2960("the_end"));

	private final boolean hasCeiling;
	private final boolean hasEnderDragonFight;

	/**
	 * Keeps only two of the game's properties, whose constructor takes many more.
	 */
	public class_2874(boolean hasCeiling, boolean hasEnderDragonFight) {
		this.hasCeiling = hasCeiling;
		this.hasEnderDragonFight = hasEnderDragonFight;
	}

	public boolean method_27998() {
		return this.hasCeiling;
	}

	public boolean method_28540() {
		return this.hasEnderDragonFight;
	}
}
