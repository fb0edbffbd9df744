// Stand-in for Minecraft 1.16.1's Tag (class_2520): an NBT value.
package net.minecraft;

public interface class_2520 {
	byte method_10711();

	class_2520 method_10707();
}
