// Stand-in for Minecraft 1.16.1's MinecraftServer: the worlds, save properties, players and tick count of a server (no server loop).
package net.minecraft.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import net.minecraft.class_1255;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2794;
import net.minecraft.class_2874;
import net.minecraft.class_3218;
import net.minecraft.class_32;
import net.minecraft.class_3324;
import net.minecraft.class_3949;
import net.minecraft.class_5219;
import net.minecraft.class_5268;
import net.minecraft.class_5311;
import net.minecraft.class_5321;

public abstract class MinecraftServer extends class_1255<Runnable> implements AutoCloseable {
	protected final class_32.class_5143 field_23784;
	protected final class_5219 field_24372;
	private final Thread serverThread;
	private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
	private class_3324 playerManager;
	private int ticks;
	private volatile boolean running = true;
	private boolean stopped;

	protected MinecraftServer(Thread serverThread, class_32.class_5143 session, class_5219 saveProperties) {
		super("Server");
		this.serverThread = serverThread;
		this.field_23784 = session;
		this.field_24372 = saveProperties;
	}

	// loads the worlds; true when the server can run
	protected abstract boolean method_3823();

	@Override
	protected Runnable method_16211(Runnable runnable) {
		// This stub queues tasks unwrapped. Minecraft wraps each one in a task stamped with the
		// current tick count.
		return runnable;
	}

	@Override
	protected boolean method_18856(Runnable task) {
		// Any queued task may run at once in this stub. Minecraft can hold a task back for a few
		// ticks.
		return true;
	}

	@Override
	protected Thread method_3777() {
		return this.serverThread;
	}

	public class_5219 method_27728() {
		return this.field_24372;
	}

	public class_1928 method_3767() {
		return this.field_24372.method_146();
	}

	// the three dimensions of the save, each holding its properties, seed and an empty generator
	protected void method_3786(class_3949 progressListener) {
		class_5268 properties = this.field_24372.method_27859();
		long seed = this.field_24372.method_28057().method_28028();
		this.addWorld(class_1937.field_25179, class_2874.field_24753, new class_2874(false, false), properties, progressListener, seed);
		this.addWorld(class_1937.field_25180, class_2874.field_24754, new class_2874(true, false), properties, progressListener, seed);
		this.addWorld(class_1937.field_25181, class_2874.field_24755, new class_2874(false, true), properties, progressListener, seed);
	}

	private void addWorld(class_5321<class_1937> key, class_5321<class_2874> dimensionKey, class_2874 dimensionType, class_5268 properties, class_3949 progressListener, long seed) {
		class_2794 generator = new class_2794(new class_5311(class_5311.field_24823)) {
		};
		this.worlds.put(key, new class_3218(this, this, this.field_23784, properties, key, dimensionKey, dimensionType, progressListener, generator, false, seed, Collections.emptyList(), key == class_1937.field_25179));
	}

	public class_3218 method_3847(class_5321<class_1937> key) {
		return this.worlds.get(key);
	}

	public class_3218 method_30002() {
		return this.worlds.get(class_1937.field_25179);
	}

	public class_3324 method_3760() {
		return this.playerManager;
	}

	public void method_3846(class_3324 playerManager) {
		this.playerManager = playerManager;
	}

	public int method_3780() {
		return this.ticks;
	}

	// one server tick: the tick counter advances and queued tasks run
	public void method_3748(BooleanSupplier shouldKeepTicking) {
		// A tick here only counts up and runs queued tasks. Minecraft's tick also ticks every
		// world and the players, and autosaves.
		this.ticks++;
		this.method_5383();
	}

	public boolean method_3806() {
		return this.running;
	}

	public boolean method_3750() {
		return this.stopped;
	}

	public void method_3782() {
		// Stopping here only sets the flags and closes the worlds. Minecraft's shutdown first
		// saves the players and the worlds.
		this.running = false;
		this.stopped = true;
		this.worlds.values().forEach(class_3218::close);
	}

	@Override
	public void close() {
		this.method_3782();
	}
}
