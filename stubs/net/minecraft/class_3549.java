// Stand-in for Minecraft 1.16.1's WeightedPicker (class_3549) and its Entry (class_3550): picks an entry with probability by weight.
package net.minecraft;

import java.util.List;
import java.util.Random;

public class class_3549 {
	public static int method_15445(List<? extends class_3550> entries) {
		int sum = 0;
		for (class_3550 entry : entries) {
			sum += entry.field_15774;
		}
		return sum;
	}

	public static <T extends class_3550> T method_15446(Random random, List<T> entries) {
		return method_15447(random, entries, method_15445(entries));
	}

	public static <T extends class_3550> T method_15447(Random random, List<T> entries, int totalWeight) {
		if (totalWeight <= 0) {
			throw new IllegalArgumentException("total weight must be positive");
		}
		return method_15444(entries, random.nextInt(totalWeight));
	}

	public static <T extends class_3550> T method_15444(List<T> entries, int weight) {
		for (T entry : entries) {
			weight -= entry.field_15774;
			if (weight < 0) {
				return entry;
			}
		}
		return null;
	}

	public static class class_3550 {
		protected final int field_15774;

		public class_3550(int weight) {
			this.field_15774 = weight;
		}
	}
}
