// Stand-in for Minecraft 1.16.1's DesertTempleGenerator (class_3346).
package net.minecraft;

public class class_3346 extends class_3443 {
	public class_3346(class_3341 boundingBox) {
		super(boundingBox);
	}
}
