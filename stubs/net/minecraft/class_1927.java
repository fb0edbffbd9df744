// Stand-in for Minecraft 1.16.1's Explosion (class_1927) and its DestructionType (class_4179).
package net.minecraft;

public class class_1927 {
	private final class_1937 world;
	private final class_1297 entity;
	private final double x;
	private final double y;
	private final double z;
	private final float power;
	private final class_4179 destructionType;

	/**
	 * createFire is not kept in this stub, unlike Minecraft's Explosion, which stores it.
	 */
	public class_1927(class_1937 world, class_1297 entity, double x, double y, double z, float power, boolean createFire, class_4179 destructionType) {
		this.world = world;
		this.entity = entity;
		this.x = x;
		this.y = y;
		this.z = z;
		this.power = power;
		this.destructionType = destructionType;
	}

	public enum class_4179 {
		field_18685,
		field_18686,
		field_18687
	}
}
