// Stand-in for Minecraft 1.16.1's Material (class_3614): whether a block blocks movement or is liquid.
package net.minecraft;

public class class_3614 {
	public static final class_3614 field_15959 = new class_3614(false, false);
	public static final class_3614 field_15932 = new class_3614(true, false);
	public static final class_3614 field_15923 = new class_3614(true, false);
	public static final class_3614 field_15922 = new class_3614(false, true);
	public static final class_3614 field_15920 = new class_3614(false, true);

	private final boolean blocksMovement;
	private final boolean liquid;

	public class_3614(boolean blocksMovement, boolean liquid) {
		this.blocksMovement = blocksMovement;
		this.liquid = liquid;
	}

	public boolean method_15801() {
		return this.blocksMovement;
	}

	public boolean method_15797() {
		return this.liquid;
	}
}
