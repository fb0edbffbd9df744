// Stand-in for Minecraft 1.16.1's Vec3d (class_243): a point or vector with double coordinates.
package net.minecraft;

public class class_243 implements class_2374 {
	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	public class_243 method_18805(double x, double y, double z) {
		return new class_243(this.field_1352 * x, this.field_1351 * y, this.field_1350 * z);
	}

	@Override
	public double method_10216() {
		return this.field_1352;
	}

	@Override
	public double method_10214() {
		return this.field_1351;
	}

	@Override
	public double method_10215() {
		return this.field_1350;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof class_243)) {
			return false;
		}
		class_243 v = (class_243) o;
		return Double.compare(v.field_1352, this.field_1352) == 0 && Double.compare(v.field_1351, this.field_1351) == 0 && Double.compare(v.field_1350, this.field_1350) == 0;
	}

	@Override
	public int hashCode() {
		// Objects.hash starts from 1, so the result is the game's Vec3d hash plus 29791; the game
		// folds the three per-axis double hashes by 31 starting from the x hash.
		return java.util.Objects.hash(this.field_1352, this.field_1351, this.field_1350);
	}

	@Override
	public String toString() {
		return "(" + this.field_1352 + ", " + this.field_1351 + ", " + this.field_1350 + ")";
	}
}
