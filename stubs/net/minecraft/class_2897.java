// Stand-in for Minecraft 1.16.1's FlatChunkGenerator (class_2897).
package net.minecraft;

public class class_2897 extends class_2794 {
	public class_2897(class_5311 structuresConfig) {
		super(structuresConfig);
	}
}
