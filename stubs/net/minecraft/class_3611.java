// Stand-in for Minecraft 1.16.1's Fluid (class_3611): a fluid kind with its default fluid state.
package net.minecraft;

public class class_3611 {
	private final class_3610 defaultState;

	public class_3611(class_2248 block) {
		this.defaultState = new class_3610(this, block == null ? class_2246.field_10124.method_9564() : block.method_9564());
	}

	public class_3610 method_15785() {
		return this.defaultState;
	}
}
