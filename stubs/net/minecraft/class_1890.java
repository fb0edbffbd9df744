// Stand-in for Minecraft 1.16.1's EnchantmentHelper (class_1890): no enchantments exist in the stand-in.
package net.minecraft;

public class class_1890 {
	public static boolean method_8221(class_1799 stack) {
		return false;
	}
}
