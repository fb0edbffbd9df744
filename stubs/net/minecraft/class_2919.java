// Stand-in for Minecraft 1.16.1's ChunkRandom (class_2919): the Random that world generation reseeds per chunk and per feature.
package net.minecraft;

import java.util.Random;

public class class_2919 extends Random {
	public class_2919() {
	}

	public class_2919(long seed) {
		super(seed);
	}

	public long method_12661(long worldSeed, int blockX, int blockZ) {
		this.setSeed(worldSeed);
		long a = this.nextLong() | 1L;
		long b = this.nextLong() | 1L;
		long seed = (long) blockX * a + (long) blockZ * b ^ worldSeed;
		this.setSeed(seed);
		return seed;
	}

	public long method_12664(long populationSeed, int index, int step) {
		long seed = populationSeed + (long) index + (long) (10000 * step);
		this.setSeed(seed);
		return seed;
	}

}
