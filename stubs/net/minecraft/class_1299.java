// Stand-in for Minecraft 1.16.1's EntityType (class_1299): an entity kind with its id, size and constructor.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_1299<T extends class_1297> {
	/**
	 * Only the fourteen types below are registered, so any other vanilla id looks up as empty
	 * here, where Minecraft's registry finds it.
	 */
	private static final Map<String, class_1299<?>> BY_ID = new HashMap<>();

	public static final class_1299<class_1642> field_6051 = register("zombie", class_1642::new, class_1311.field_6302, 0.6F, 1.95F, true);
	public static final class_1299<class_1590> field_6050 = register("zombified_piglin", class_1590::new, class_1311.field_6302, 0.6F, 1.95F, true);
	public static final class_1299<class_1308> field_6099 = register("blaze", null, class_1311.field_6302, 0.6F, 1.8F, true);
	public static final class_1299<class_1308> field_6102 = register("magma_cube", null, class_1311.field_6302, 2.04F, 2.04F, true);
	public static final class_1299<class_1308> field_6125 = register("silverfish", null, class_1311.field_6302, 0.4F, 0.3F, true);
	public static final class_1299<class_1308> field_6137 = register("skeleton", null, class_1311.field_6302, 0.6F, 1.99F, true);
	public static final class_1299<class_1308> field_6076 = register("wither_skeleton", null, class_1311.field_6302, 0.7F, 2.4F, true);
	public static final class_1299<class_1308> field_6079 = register("spider", null, class_1311.field_6302, 1.4F, 0.9F, true);
	public static final class_1299<class_1308> field_6085 = register("cow", null, class_1311.field_6294, 0.9F, 1.4F, true);
	public static final class_1299<class_1308> field_6093 = register("pig", null, class_1311.field_6294, 0.9F, 0.9F, true);
	public static final class_1299<class_1472> field_6115 = register("sheep", class_1472::new, class_1311.field_6294, 0.9F, 1.3F, true);
	public static final class_1299<class_1308> field_6132 = register("chicken", null, class_1311.field_6294, 0.4F, 0.7F, true);
	public static final class_1299<class_1657> field_6097 = register("player", null, class_1311.field_17715, 0.6F, 1.8F, false);
	public static final class_1299<class_1542> field_6052 = register("item", null, class_1311.field_17715, 0.25F, 0.25F, true);

	private final String id;
	private final class_4049<T> factory;
	private final class_1311 spawnGroup;
	private final float width;
	private final float height;
	private final boolean summonable;

	public class_1299(String id, class_4049<T> factory, class_1311 spawnGroup, float width, float height, boolean summonable) {
		this.id = id;
		this.factory = factory;
		this.spawnGroup = spawnGroup;
		this.width = width;
		this.height = height;
		this.summonable = summonable;
	}

	private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, class_1311 group, float width, float height, boolean summonable) {
		class_1299<T> type = new class_1299<>("minecraft:" + id, factory, group, width, height, summonable);
		BY_ID.put(type.id, type);
		return type;
	}

	/**
	 * Gives the namespaced id as a string such as "minecraft:zombie", where Minecraft's method
	 * returns an identifier object.
	 */
	public static String method_5890(class_1299<?> type) {
		return type.id;
	}

	public static Optional<class_1299<?>> method_5898(String id) {
		return Optional.ofNullable(BY_ID.get(id.contains(":") ? id : "minecraft:" + id));
	}

	public static Optional<class_1299<?>> method_17684(class_2487 tag) {
		return method_5898(tag.method_10558("id"));
	}

	// types without a stand-in entity class create nothing
	public T method_5883(class_1937 world) {
		return this.factory == null ? null : this.factory.create(this, world);
	}

	public class_1311 method_5891() {
		return this.spawnGroup;
	}

	public float method_17685() {
		return this.width;
	}

	public float method_17686() {
		return this.height;
	}

	public boolean method_5896() {
		return this.summonable;
	}

	public class_238 method_17683(double x, double y, double z) {
		float half = this.width / 2.0F;
		return new class_238(x - half, y, z - half, x + half, y + this.height, z + half);
	}

	@Override
	public String toString() {
		return this.id;
	}

	public interface class_4049<T extends class_1297> {
		T create(class_1299<T> type, class_1937 world);
	}
}
