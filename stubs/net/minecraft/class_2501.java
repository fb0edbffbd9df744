// Stand-in for Minecraft 1.16.1's LongArrayTag (class_2501).
package net.minecraft;

/**
 * Lacks the game's toString, which prints the longs as SNBT.
 */
public class class_2501 implements class_2520 {
	private long[] value;

	public class_2501(long[] value) {
		this.value = value;
	}

	public long[] method_10615() {
		return this.value;
	}

	@Override
	public byte method_10711() {
		return 12;
	}

	@Override
	public class_2520 method_10707() {
		return new class_2501(this.value.clone());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2501 && java.util.Arrays.equals(((class_2501) o).value, this.value);
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(this.value);
	}
}
