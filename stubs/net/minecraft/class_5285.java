// Stand-in for Minecraft 1.16.1's GeneratorOptions (class_5285): the world seed.
package net.minecraft;

import java.util.OptionalLong;
import java.util.Random;

public class class_5285 {
	private final long seed;

	public class_5285(long seed) {
		this.seed = seed;
	}

	// a random seed
	public static class_5285 method_28009() {
		return new class_5285(new Random().nextLong());
	}

	public class_5285 method_28024(boolean hardcore, OptionalLong seed) {
		// The hardcore flag is ignored here, unlike Minecraft.
		return new class_5285(seed.orElse(this.seed));
	}

	public long method_28028() {
		return this.seed;
	}
}
