// Stand-in for Minecraft 1.16.1's DoorBlock (class_2323).
package net.minecraft;

public class class_2323 extends class_2248 {
	public class_2323(class_3614 material) {
		super(material);
	}
}
