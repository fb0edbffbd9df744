// Stand-in for Minecraft 1.16.1's ResourcePackProfile (class_3288): a named pack and how to open it.
package net.minecraft;

import java.util.function.Supplier;

public class class_3288 implements AutoCloseable {
	private final String name;
	private final Supplier<class_3262> packFactory;

	public class_3288(String name, Supplier<class_3262> packFactory) {
		this.name = name;
		this.packFactory = packFactory;
	}

	public String method_14463() {
		return this.name;
	}

	public class_3262 method_14458() {
		return this.packFactory.get();
	}

	@Override
	public void close() {
	}
}
