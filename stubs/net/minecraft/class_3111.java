// Stand-in for Minecraft 1.16.1's DefaultFeatureConfig (class_3111).
package net.minecraft;

public class class_3111 implements class_3037 {
	public static final class_3111 field_13603 = new class_3111();
}
