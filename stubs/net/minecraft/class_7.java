// Stand-in for Minecraft 1.16.1's PathNodeType (class_7) with each type's default pathfinding penalty.
package net.minecraft;

public enum class_7 {
	field_22(-1.0F),
	field_7(0.0F),
	field_12(0.0F),
	field_14(-1.0F),
	field_18(8.0F),
	field_3(16.0F),
	field_5(8.0F),
	field_17(-1.0F),
	field_11(-1.0F),
	field_21326(8.0F);

	private final float defaultPenalty;

	class_7(float defaultPenalty) {
		this.defaultPenalty = defaultPenalty;
	}

	public float method_11() {
		return this.defaultPenalty;
	}
}
