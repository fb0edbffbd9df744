// Stand-in for Minecraft 1.16.1's MobEntity (class_1308): a mob with navigation, target and pathfinding penalties.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1308 extends class_1309 {
	private final Map<class_7, Float> pathfindingPenalties = new EnumMap<>(class_7.class);
	protected class_1408 field_6189;
	private class_1309 target;

	protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		this.field_6189 = this.method_5965(world);
	}

	protected class_1408 method_5965(class_1937 world) {
		return new class_1409(this, world);
	}

	public class_1408 method_5942() {
		return this.field_6189;
	}

	public class_1309 method_5968() {
		return this.target;
	}

	public void method_5980(class_1309 target) {
		this.target = target;
	}

	public float method_5944(class_7 type) {
		Float penalty = this.pathfindingPenalties.get(type);
		return penalty == null ? type.method_11() : penalty;
	}

	public void method_5941(class_7 type, float penalty) {
		this.pathfindingPenalties.put(type, penalty);
	}

	public class_1315 method_5943(class_1936 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData, class_2487 entityTag) {
		return entityData;
	}

	// no spawn rules and no collision here
	public boolean method_5979(class_1936 world, class_3730 spawnReason) {
		return true;
	}

	public boolean method_5957(class_4538 world) {
		return true;
	}

	@Override
	protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) {
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = this.method_6118(slot);
			// Every non-empty slot without the vanishing curse drops here, while Minecraft also
			// weighs each slot's drop chance, looting and the allowDrops flag.
			if (!stack.method_7960() && !class_1890.method_8221(stack)) {
				this.method_5775(stack);
				this.method_5673(slot, class_1799.field_8037);
			}
		}
	}
}
