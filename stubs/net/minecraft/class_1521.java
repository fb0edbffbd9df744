// Stand-in for Minecraft 1.16.1's Phase (class_1521): an ender dragon phase.
package net.minecraft;

public interface class_1521 {
	class_1527<? extends class_1521> method_6849();
}
