// Stand-in for Minecraft 1.16.1's ChunkRegion (class_3233): the world seen around a chunk being generated.
package net.minecraft;

import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Forwards every query and change to the whole server world and ignores the chunk list, unlike the
 * game's class, which limits access to the chunks of the region.
 */
public class class_3233 implements class_5281 {
	private final class_3218 world;
	private final long seed;

	public class_3233(class_3218 world, List<class_2791> chunks) {
		this.world = world;
		this.seed = world.method_8412();
	}

	@Override
	public long method_8412() {
		return this.seed;
	}

	@Override
	public class_1937 method_8410() {
		return this.world;
	}

	@Override
	public Random method_8409() {
		return this.world.method_8409();
	}

	@Override
	public class_1951<class_3611> method_8405() {
		return this.world.method_8405();
	}

	@Override
	public class_1266 method_8404(class_2338 pos) {
		return this.world.method_8404(pos);
	}

	@Override
	public List<? extends class_1657> method_18456() {
		return this.world.method_18456();
	}

	@Override
	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		return this.world.method_8333(except, box, predicate);
	}

	@Override
	public class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
		return this.world.method_8402(chunkX, chunkZ, status, create);
	}

	@Override
	public boolean method_8608() {
		return false;
	}

	@Override
	public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
		return this.world.method_8624(heightmap, x, z);
	}

	@Override
	public class_2874 method_8597() {
		return this.world.method_8597();
	}

	@Override
	public class_1959 method_23753(class_2338 pos) {
		return this.world.method_23753(pos);
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		return this.world.method_8320(pos);
	}

	@Override
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		return this.world.method_8652(pos, state, flags);
	}

	@Override
	public boolean method_8649(class_1297 entity) {
		return this.world.method_8649(entity);
	}
}
