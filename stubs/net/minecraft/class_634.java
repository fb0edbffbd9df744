// Stand-in for Minecraft 1.16.1's ClientPlayNetworkHandler (class_634): the client's connection to its server, with the advancement handler.
package net.minecraft;

public class class_634 {
	private final class_632 advancementHandler;

	public class_634() {
		// Leaves the advancement handler null; Minecraft always creates one.
		this(null);
	}

	public class_634(class_632 advancementHandler) {
		this.advancementHandler = advancementHandler;
	}

	public class_632 method_2869() {
		return this.advancementHandler;
	}
}
