// Stand-in for Minecraft 1.16.1's DoubleTag (class_2489).
package net.minecraft;

/**
 * Lacks the game's toString, which prints a value such as 1.5d.
 */
public class class_2489 implements class_2520 {
	private final double value;

	private class_2489(double value) {
		this.value = value;
	}

	public static class_2489 method_23241(double value) {
		return new class_2489(value);
	}

	public double method_10697() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return 6;
	}

	@Override
	public class_2520 method_10707() {
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2489 && ((class_2489) o).value == this.value;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(this.value);
	}
}
