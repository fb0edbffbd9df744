// Stand-in for Minecraft 1.16.1's BlockBox (class_3341): an inclusive box of block positions.
package net.minecraft;

public class class_3341 {
	public int field_14381;
	public int field_14380;
	public int field_14379;
	public int field_14378;
	public int field_14377;
	public int field_14376;

	public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.field_14381 = minX;
		this.field_14380 = minY;
		this.field_14379 = minZ;
		this.field_14378 = maxX;
		this.field_14377 = maxY;
		this.field_14376 = maxZ;
	}

	public static class_3341 method_14666(int x1, int y1, int z1, int x2, int y2, int z2) {
		return new class_3341(Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2), Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2));
	}

	public boolean method_14662(class_2382 pos) {
		return pos.method_10263() >= this.field_14381 && pos.method_10263() <= this.field_14378
				&& pos.method_10260() >= this.field_14379 && pos.method_10260() <= this.field_14376
				&& pos.method_10264() >= this.field_14380 && pos.method_10264() <= this.field_14377;
	}

	public boolean method_14657(class_3341 other) {
		return this.field_14378 >= other.field_14381 && this.field_14381 <= other.field_14378
				&& this.field_14376 >= other.field_14379 && this.field_14379 <= other.field_14376
				&& this.field_14377 >= other.field_14380 && this.field_14380 <= other.field_14377;
	}

	public void method_14668(class_3341 other) {
		this.field_14381 = Math.min(this.field_14381, other.field_14381);
		this.field_14380 = Math.min(this.field_14380, other.field_14380);
		this.field_14379 = Math.min(this.field_14379, other.field_14379);
		this.field_14378 = Math.max(this.field_14378, other.field_14378);
		this.field_14377 = Math.max(this.field_14377, other.field_14377);
		this.field_14376 = Math.max(this.field_14376, other.field_14376);
	}

	@Override
	public String toString() {
		return "(" + this.field_14381 + ", " + this.field_14380 + ", " + this.field_14379 + "; " + this.field_14378 + ", " + this.field_14377 + ", " + this.field_14376 + ")";
	}
}
