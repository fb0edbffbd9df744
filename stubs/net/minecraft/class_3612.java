// Stand-in for Minecraft 1.16.1's Fluids (class_3612).
package net.minecraft;

public class class_3612 {
	public static final class_3611 field_15906 = new class_3611(null);
	public static final class_3611 field_15910 = new class_3611(class_2246.field_10382);
	public static final class_3611 field_15908 = new class_3611(class_2246.field_10164);
}
