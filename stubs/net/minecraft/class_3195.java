// Stand-in for Minecraft 1.16.1's StructureFeature (class_3195): a structure kind with its own monster spawns.
package net.minecraft;

import java.util.Collections;
import java.util.List;

public class class_3195<C extends class_3037> {
	// the nether fortress spawn list of 1.16.1 (weight, min and max group size)
	public static final class_3195<class_3111> field_24855 = new class_3195<>("fortress", java.util.Arrays.asList(
			new class_1959.class_1964(class_1299.field_6099, 10, 2, 3),
			new class_1959.class_1964(class_1299.field_6050, 5, 4, 4),
			new class_1959.class_1964(class_1299.field_6076, 8, 5, 5),
			new class_1959.class_1964(class_1299.field_6137, 2, 5, 5),
			new class_1959.class_1964(class_1299.field_6102, 3, 4, 4)));
	public static final class_3195<class_3111> field_24858 = new class_3195<>("village", Collections.emptyList());
	public static final class_3195<class_3111> field_24860 = new class_3195<>("bastion_remnant", Collections.emptyList());

	private final String name;
	private final List<class_1959.class_1964> monsterSpawns;

	public class_3195(String name, List<class_1959.class_1964> monsterSpawns) {
		this.name = name;
		this.monsterSpawns = monsterSpawns;
	}

	public List<class_1959.class_1964> method_13149() {
		return this.monsterSpawns;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
