// Stand-in for Minecraft 1.16.1's Block (class_2248): a block kind with its material and default state.
package net.minecraft;

public class class_2248 extends class_4970 {
	private final boolean air;
	private final class_2680 defaultState;

	public class_2248(class_3614 material) {
		this(material, false);
	}

	protected class_2248(class_3614 material, boolean air) {
		super(material);
		this.air = air;
		this.defaultState = new class_2680(this);
	}

	public class_2680 method_9564() {
		return this.defaultState;
	}

	boolean method_9538() {
		return this.air;
	}

	public class_3610 method_9545(class_2680 state) {
		return class_3612.field_15906.method_15785();
	}
}
