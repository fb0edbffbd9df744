// Stand-in for Minecraft 1.16.1's BlockState (class_2680): a block's state (here: only its block).
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
	public class_2680(class_2248 block) {
		super(block);
	}
}
