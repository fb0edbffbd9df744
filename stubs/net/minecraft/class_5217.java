// Stand-in for Minecraft 1.16.1's WorldProperties (class_5217).
package net.minecraft;

public interface class_5217 {
	boolean method_156();

	class_1928 method_146();
}
