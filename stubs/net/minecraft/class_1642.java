// Stand-in for Minecraft 1.16.1's ZombieEntity (class_1642).
package net.minecraft;

public class class_1642 extends class_1588 {
	public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
		super(type, world);
	}

	public class_1642(class_1937 world) {
		this(class_1299.field_6051, world);
	}

	@Override
	protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) {
		// No head is dropped on a charged creeper kill, unlike Minecraft.
		super.method_6099(source, lootingMultiplier, allowDrops);
	}
}
