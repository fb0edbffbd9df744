// Stand-in for Minecraft 1.16.1's PhaseManager (class_1526): the ender dragon's current phase.
package net.minecraft;

public class class_1526 {
	private final class_1510 dragon;
	private class_1521 current;

	public class_1526(class_1510 dragon) {
		this.dragon = dragon;
		this.method_6863(class_1527.field_7079);
	}

	public void method_6863(class_1527<?> type) {
		if (this.current == null || type != this.current.method_6849()) {
			this.current = type.method_6869(this.dragon);
		}
	}

	public class_1521 method_6864() {
		return this.current;
	}
}
