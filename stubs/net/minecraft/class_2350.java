// Stand-in for Minecraft 1.16.1's Direction (class_2350) with its Axis (class_2351) and AxisDirection (class_2352).
package net.minecraft;

public enum class_2350 {
	field_11033(class_2351.field_11052, class_2352.field_11060, 0, -1, 0),
	field_11036(class_2351.field_11052, class_2352.field_11056, 0, 1, 0),
	field_11043(class_2351.field_11051, class_2352.field_11060, 0, 0, -1),
	field_11035(class_2351.field_11051, class_2352.field_11056, 0, 0, 1),
	field_11039(class_2351.field_11048, class_2352.field_11060, -1, 0, 0),
	field_11034(class_2351.field_11048, class_2352.field_11056, 1, 0, 0);

	private final class_2351 axis;
	private final class_2352 direction;
	private final int offsetX;
	private final int offsetY;
	private final int offsetZ;

	class_2350(class_2351 axis, class_2352 direction, int offsetX, int offsetY, int offsetZ) {
		this.axis = axis;
		this.direction = direction;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
	}

	public class_2351 method_10166() {
		return this.axis;
	}

	public class_2352 method_10171() {
		return this.direction;
	}

	public int method_10148() {
		return this.offsetX;
	}

	public int method_10164() {
		return this.offsetY;
	}

	public int method_10165() {
		return this.offsetZ;
	}

	public enum class_2351 implements java.util.function.Predicate<class_2350> {
		field_11048,
		field_11052,
		field_11051;

		@Override
		public boolean test(class_2350 direction) {
			return direction != null && direction.method_10166() == this;
		}
	}

	public enum class_2352 {
		field_11056(1),
		field_11060(-1);

		private final int offset;

		class_2352(int offset) {
			this.offset = offset;
		}

		public int method_10181() {
			return this.offset;
		}
	}
}
