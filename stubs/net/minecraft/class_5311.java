// Stand-in for Minecraft 1.16.1's StructuresConfig (class_5311): the stronghold placement a generator uses.
package net.minecraft;

public class class_5311 {
	public static final class_5313 field_24823 = new class_5313(32, 3, 128);
	private final class_5313 stronghold;

	public class_5311(class_5313 stronghold) {
		this.stronghold = stronghold;
	}

	public class_5313 method_28602() {
		return this.stronghold;
	}
}
