// Stand-in for Minecraft 1.16.1's ServerResourceManager (class_5350): the data packs a server was loaded with.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class class_5350 implements AutoCloseable {
	private final class_2170.class_5364 environment;
	private final int functionPermissionLevel;

	public class_5350(class_2170.class_5364 environment, int functionPermissionLevel) {
		this.environment = environment;
		this.functionPermissionLevel = functionPermissionLevel;
	}

	// nothing is read from the packs here
	public static CompletableFuture<class_5350> method_29466(List<class_3262> packs, class_2170.class_5364 environment, int functionPermissionLevel, Executor prepareExecutor, Executor applyExecutor) {
		return CompletableFuture.supplyAsync(() -> new class_5350(environment, functionPermissionLevel), prepareExecutor);
	}

	@Override
	public void close() {
	}
}
