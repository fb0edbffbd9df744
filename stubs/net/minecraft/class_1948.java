// Stand-in for Minecraft 1.16.1's SpawnHelper (class_1948) with its Runner (class_5259) and Checker (class_5261) callbacks.
package net.minecraft;

public class class_1948 {
	// on the ground: a block below that blocks movement and room for the body; in water: water at the position
	public static boolean method_8660(class_1317.class_1319 location, class_4538 world, class_2338 pos, class_1299<?> type) {
		if (location == class_1317.class_1319.field_19425) {
			return true;
		}
		if (type == null) {
			return false;
		}
		class_2680 state = world.method_8320(pos);
		if (location == class_1317.class_1319.field_6318) {
			return state.method_26207() == class_3614.field_15920;
		}
		return world.method_8320(pos.method_10074()).method_26207().method_15801()
				&& !state.method_26207().method_15801() && !state.method_26207().method_15797()
				&& !world.method_8320(pos.method_10084()).method_26207().method_15801();
	}

	public interface class_5259 {
	}

	public interface class_5261 {
	}
}
