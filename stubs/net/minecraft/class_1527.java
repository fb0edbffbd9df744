// Stand-in for Minecraft 1.16.1's PhaseType (class_1527): an ender dragon phase kind with its id.
package net.minecraft;

import java.util.function.Function;

public class class_1527<T extends class_1521> {
	public static final class_1527<class_1521> field_7071 = new class_1527<>(2, "LandingApproach", null);
	public static final class_1527<class_1520> field_7073 = new class_1527<>(7, "SittingAttacking", class_1520::new);
	public static final class_1527<class_1521> field_7079 = new class_1527<>(10, "Hover", null);

	private final int id;
	private final String name;
	private final Function<class_1510, T> factory;

	private class_1527(int id, String name, Function<class_1510, T> factory) {
		this.id = id;
		this.name = name;
		this.factory = factory;
	}

	public int method_6871() {
		return this.id;
	}

	// phases without a stand-in class are plain phases that only know their type
	@SuppressWarnings("unchecked")
	public T method_6869(class_1510 dragon) {
		if (this.factory != null) {
			return this.factory.apply(dragon);
		}
		class_1527<T> type = this;
		return (T) (class_1521) () -> type;
	}

	@Override
	public String toString() {
		return this.name + " (#" + this.id + ")";
	}
}
