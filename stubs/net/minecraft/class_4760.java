// Stand-in for Minecraft 1.16.1's HoglinEntity (class_4760).
package net.minecraft;

public class class_4760 extends class_1308 {
	public class_4760(class_1299<? extends class_4760> type, class_1937 world) {
		super(type, world);
	}
}
