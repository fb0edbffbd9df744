// Stand-in for Minecraft 1.16.1's World (class_1937): a dimension's blocks, entities and properties as set on it (no simulation).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1936, AutoCloseable {
	public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_5321.method_29180(new class_2960("dimension")), new class_2960("overworld"));
	public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_5321.method_29180(new class_2960("dimension")), new class_2960("the_nether"));
	public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_5321.method_29180(new class_2960("dimension")), new class_2960("the_end"));

	public final Random field_9229 = new Random();
	public final boolean field_9236;
	protected final class_5269 field_9232;
	private final class_5321<class_1937> registryKey;
	private final class_5321<class_2874> dimensionRegistryKey;
	private final class_2874 dimension;
	private final Map<class_2338, class_2680> blocks = new HashMap<>();
	private final Map<class_1923, class_2818> chunks = new HashMap<>();
	private final List<class_1297> entities = new ArrayList<>();
	private final class_1959 biome = new class_1959(class_1959.class_1961.field_9371);

	protected class_1937(class_5269 properties, class_5321<class_1937> registryKey, class_5321<class_2874> dimensionRegistryKey, class_2874 dimensionType, Supplier<class_3695> profiler, boolean isClient, boolean debugWorld, long seed) {
		this.field_9232 = properties;
		this.registryKey = registryKey;
		this.dimensionRegistryKey = dimensionRegistryKey;
		this.dimension = dimensionType;
		this.field_9236 = isClient;
	}

	public class_5321<class_1937> method_27983() {
		return this.registryKey;
	}

	@Override
	public class_2874 method_8597() {
		return this.dimension;
	}

	public class_1928 method_8450() {
		return this.field_9232.method_146();
	}

	public MinecraftServer method_8503() {
		return null;
	}

	@Override
	public boolean method_8608() {
		return this.field_9236;
	}

	@Override
	public class_1937 method_8410() {
		return this;
	}

	@Override
	public Random method_8409() {
		return this.field_9229;
	}

	// no sound output
	public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
	}

	public class_2818 method_8497(int chunkX, int chunkZ) {
		return this.chunks.computeIfAbsent(new class_1923(chunkX, chunkZ), pos -> new class_2818(this, pos));
	}

	@Override
	public class_2791 method_8402(int chunkX, int chunkZ, class_2806 status, boolean create) {
		class_1923 pos = new class_1923(chunkX, chunkZ);
		return create ? this.method_8497(chunkX, chunkZ) : this.chunks.get(pos);
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		// Unset positions read as air at any height, while Minecraft's World gives void air
		// outside the build height.
		class_2680 state = this.blocks.get(pos);
		return state == null ? class_2246.field_10124.method_9564() : state;
	}

	@Override
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		// This stores the state at any height with no block updates and always returns true, while
		// Minecraft's World returns false outside the build height.
		this.blocks.put(pos.method_10062(), state);
		return true;
	}

	@Override
	public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
		// This ignores the heightmap type and scans the blocks, while Minecraft's World reads that
		// chunk heightmap.
		for (int y = 255; y >= 0; y--) {
			if (!this.method_8320(new class_2338(x, y, z)).method_26215()) {
				return y + 1;
			}
		}
		return 0;
	}

	@Override
	public class_1959 method_23753(class_2338 pos) {
		return this.biome;
	}

	@Override
	public class_1266 method_8404(class_2338 pos) {
		return new class_1266(0.0F);
	}

	// nothing is ticked here, so scheduled ticks are dropped
	@Override
	public class_1951<class_3611> method_8405() {
		return (pos, fluid, delay) -> {
		};
	}

	@Override
	public boolean method_8649(class_1297 entity) {
		if (!this.entities.contains(entity)) {
			this.entities.add(entity);
		}
		return true;
	}

	@Override
	public List<? extends class_1657> method_18456() {
		return this.entities.stream().filter(e -> e instanceof class_1657 && !e.field_5988).map(e -> (class_1657) e).collect(Collectors.toList());
	}

	@Override
	public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
		List<class_1297> list = new ArrayList<>();
		for (class_1297 e : this.entities) {
			// This tests the entity's position, not its bounding box as Minecraft's World does.
			if (e != except && !e.field_5988 && box.method_1008(e.method_23317(), e.method_23318(), e.method_23321()) && (predicate == null || predicate.test(e))) {
				list.add(e);
			}
		}
		return list;
	}

	@Override
	public void close() {
	}
}
