// Stand-in for Minecraft 1.16.1's ChunkStatus (class_2806): the named stages of chunk generation.
package net.minecraft;

public class class_2806 {
	/**
	 * Only three of the game's stages exist here; those between structure starts and full are
	 * absent.
	 */
	public static final class_2806 field_12798 = new class_2806("empty");
	public static final class_2806 field_16423 = new class_2806("structure_starts");
	public static final class_2806 field_12803 = new class_2806("full");

	private final String id;

	private class_2806(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return this.id;
	}
}
