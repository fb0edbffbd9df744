// Stand-in for Minecraft 1.16.1's LivingEntity (class_1309): an entity with equipment.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

	protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
	}

	public class_1799 method_6118(class_1304 slot) {
		class_1799 stack = this.equipment.get(slot);
		return stack == null ? class_1799.field_8037 : stack;
	}

	@Override
	public void method_5673(class_1304 slot, class_1799 stack) {
		this.equipment.put(slot, stack);
	}

	// living entities drop nothing of their own; mobs drop their equipment
	protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) {
	}
}
