// Stand-in for Minecraft 1.16.1's EnderDragonEntity (class_1510).
package net.minecraft;

public class class_1510 extends class_1308 {
	private final class_1526 phaseManager;

	/**
	 * No body parts are built here, unlike Minecraft's dragon.
	 */
	public class_1510(class_1299<? extends class_1510> type, class_1937 world) {
		super(type, world);
		this.phaseManager = new class_1526(this);
	}

	public class_1526 method_6831() {
		return this.phaseManager;
	}
}
