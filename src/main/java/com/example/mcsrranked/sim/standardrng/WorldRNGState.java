package com.example.mcsrranked.sim.standardrng;

import com.example.mcsrranked.sim.world.SeedSeparateHelper;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_5285;
import net.minecraft.server.MinecraftServer;

/**
 * One random stream per {@link Type} for the whole server, seeded from the RNG seed, so the same seed
 * gives the same rolls in the same order. Kept on the overworld; each stream's position is saved.
 */
public class WorldRNGState extends class_18 {

	public enum Type {
		SPAWN,
		SHEEP_SHEARS,
		WOLF_TAME,
		VILLAGE_CURING,
		TRIDENT_DROP,
		TRIDENT_DURATION,
		BLAZE_SPAWN,
		BLAZE_SPAWN_COOLDOWN,
		BLAZE_SPAWN_POSITION,
		MAGMA_CUBE_SPAWN,
		SILVERFISH_SPAWN,
		PHANTOM,
		RAIN_WITH_THUNDER,
		DRAGON_PERCH,
		DRAGON_STRAFE,
		DRAGON_ANGLE
	}

	private final long rngSeed;
	private final Map<Type, AccessibleRandom> randoms = new EnumMap<>(Type.class);

	public WorldRNGState(long rngSeed) {
		super("ranked_rng");
		this.rngSeed = rngSeed;
	}

	public static WorldRNGState fromServer(MinecraftServer server) {
		class_3218 overworld = server.method_30002();
		// The seed is fixed when the state is first created. A saved state gets its stream
		// positions back through method_77.
		return overworld.method_17983().method_17924(() -> new WorldRNGState(getRNGSeed(server, overworld)), "ranked_rng");
	}

	private static long getRNGSeed(MinecraftServer server, class_3218 overworld) {
		class_5285 generatorOptions = server.method_27728().method_28057();
		// The separate RNG seed exists only where the seed mixin applies. Otherwise the
		// overworld's world seed is used.
		if (generatorOptions instanceof SeedSeparateHelper) {
			return ((SeedSeparateHelper) generatorOptions).ss$getRNGSeed();
		}
		return overworld.method_8412();
	}

	public synchronized AccessibleRandom getRandom(Type type) {
		// the caller draws from the stream, so its position has to be saved
		this.method_80();
		return this.randoms.computeIfAbsent(type, t -> {
			AccessibleRandom random = new AccessibleRandom();
			// Each stream starts from rngSeed mixed with the hash of its Type name, so each type
			// gets its own stream. Renaming a Type changes its rolls.
			random.seed.set(AccessibleRandom.initialScramble(this.rngSeed ^ ((long) t.name().hashCode() * 0x9E3779B97F4A7C15L)));
			return random;
		});
	}

	@Override
	public void method_77(class_2487 tag) {
		for (Type type : Type.values()) {
			// A Type missing from the save keeps a fresh stream seeded from rngSeed.
			if (tag.method_10545(type.name())) {
				this.getRandom(type).seed.set(tag.method_10537(type.name()));
			}
		}
	}

	@Override
	public class_2487 method_75(class_2487 tag) {
		for (Map.Entry<Type, AccessibleRandom> entry : this.randoms.entrySet()) {
			tag.method_10544(entry.getKey().name(), entry.getValue().getSeed());
		}
		return tag;
	}
}
