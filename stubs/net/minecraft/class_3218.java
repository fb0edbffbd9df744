// Stand-in for Minecraft 1.16.1's ServerWorld (class_3218): a server dimension with its server, chunk manager, saved states and seed.
package net.minecraft;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5281 {
	private final MinecraftServer server;
	private final class_3215 chunkManager;
	private final class_26 persistentStateManager;
	private final class_5138 structureAccessor;
	private final long seed;

	public class_3218(MinecraftServer server, Executor workerExecutor, class_32.class_5143 session, class_5268 properties, class_5321<class_1937> registryKey, class_5321<class_2874> dimensionRegistryKey, class_2874 dimensionType, class_3949 progressListener, class_2794 chunkGenerator, boolean debugWorld, long seed, List<class_5304> spawners, boolean shouldTickTime) {
		super(properties, registryKey, dimensionRegistryKey, dimensionType, () -> null, false, debugWorld, seed);
		this.server = server;
		this.chunkManager = new class_3215(this, chunkGenerator);
		File dir = session == null ? null : new File(session.method_27424(registryKey).toFile(), "data");
		this.persistentStateManager = new class_26(dir);
		this.structureAccessor = new class_5138(this);
		this.seed = seed;
	}

	@Override
	public MinecraftServer method_8503() {
		return this.server;
	}

	public class_3215 method_14178() {
		return this.chunkManager;
	}

	public class_26 method_17983() {
		return this.persistentStateManager;
	}

	public class_5138 method_27056() {
		return this.structureAccessor;
	}

	// the world seed is the server's generator seed; the seed given to the constructor stands in without one
	@Override
	public long method_8412() {
		if (this.server != null && this.server.method_27728() != null) {
			return this.server.method_27728().method_28057().method_28028();
		}
		return this.seed;
	}
}
