// Stand-in for Minecraft 1.16.1's MobSpawnerEntry (class_1952): a spawner's weighted entity tag.
package net.minecraft;

public class class_1952 extends class_3549.class_3550 {
	private final class_2487 entityTag;

	public class_1952(int weight, class_2487 entityTag) {
		super(weight);
		this.entityTag = entityTag;
	}

	public class_2487 method_8678() {
		return this.entityTag;
	}
}
