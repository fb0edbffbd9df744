// Stand-in for Minecraft 1.16.1's Biome (class_1959) with its Category (class_1961) and SpawnEntry (class_1964): a biome's category and spawn lists.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1959 {
	private final class_1961 category;
	private final Map<class_1311, List<class_1964>> spawns = new EnumMap<>(class_1311.class);

	public class_1959(class_1961 category) {
		this.category = category;
	}

	public class_1961 method_8688() {
		return this.category;
	}

	public List<class_1964> method_8700(class_1311 group) {
		return this.spawns.computeIfAbsent(group, g -> new ArrayList<>());
	}

	public void method_8710(class_1311 group, class_1964 entry) {
		this.method_8700(group).add(entry);
	}

	public enum class_1961 {
		field_9371,
		field_9367
	}

	public static class class_1964 extends class_3549.class_3550 {
		public final class_1299<?> field_9389;
		public final int field_9388;
		public final int field_9387;

		public class_1964(class_1299<?> type, int weight, int minGroupSize, int maxGroupSize) {
			super(weight);
			this.field_9389 = type;
			this.field_9388 = minGroupSize;
			this.field_9387 = maxGroupSize;
		}

		@Override
		public String toString() {
			return class_1299.method_5890(this.field_9389) + "*(" + this.field_9388 + "-" + this.field_9387 + "):" + this.field_15774;
		}
	}
}
