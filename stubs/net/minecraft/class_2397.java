// Stand-in for Minecraft 1.16.1's LeavesBlock (class_2397).
package net.minecraft;

/**
 * Unlike the game's LeavesBlock, this takes no settings and has no distance or persistent state.
 */
public class class_2397 extends class_2248 {
	public class_2397() {
		super(class_3614.field_15923);
	}
}
