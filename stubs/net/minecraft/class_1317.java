// Stand-in for Minecraft 1.16.1's SpawnRestriction (class_1317) and its Location (class_1319): where each entity type may spawn.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class class_1317 {
	private static final Map<class_1299<?>, class_1319> LOCATIONS = new HashMap<>();

	public static void method_20637(class_1299<?> type, class_1319 location) {
		LOCATIONS.put(type, location);
	}

	public static class_1319 method_6159(class_1299<?> type) {
		return LOCATIONS.getOrDefault(type, class_1319.field_19425);
	}

	// no per-type spawn predicates are registered in the stand-in
	public static <T extends class_1297> boolean method_20638(class_1299<T> type, class_1936 world, class_3730 reason, class_2338 pos, Random random) {
		return true;
	}

	public enum class_1319 {
		field_6317,
		field_6318,
		field_19425
	}
}
