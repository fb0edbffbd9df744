// Stand-in for Minecraft 1.16.1's Vec3i (class_2382): an integer position.
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
	private int x;
	private int y;
	private int z;

	public class_2382(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public class_2382(double x, double y, double z) {
		this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public int method_10263() {
		return this.x;
	}

	public int method_10264() {
		return this.y;
	}

	public int method_10260() {
		return this.z;
	}

	protected void method_20787(int x) {
		this.x = x;
	}

	protected void method_10099(int y) {
		this.y = y;
	}

	protected void method_20788(int z) {
		this.z = z;
	}

	public double method_10262(class_2382 other) {
		double dx = this.x - other.method_10263();
		double dy = this.y - other.method_10264();
		double dz = this.z - other.method_10260();
		return dx * dx + dy * dy + dz * dz;
	}

	public boolean method_19771(class_2382 other, double distance) {
		return this.method_10262(other) < distance * distance;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof class_2382)) {
			return false;
		}
		class_2382 v = (class_2382) o;
		return this.method_10263() == v.method_10263() && this.method_10264() == v.method_10264() && this.method_10260() == v.method_10260();
	}

	@Override
	public int hashCode() {
		return (this.method_10264() + this.method_10260() * 31) * 31 + this.method_10263();
	}

	@Override
	public int compareTo(class_2382 o) {
		if (this.method_10264() != o.method_10264()) {
			return Integer.compare(this.method_10264(), o.method_10264());
		}
		if (this.method_10260() != o.method_10260()) {
			return Integer.compare(this.method_10260(), o.method_10260());
		}
		return Integer.compare(this.method_10263(), o.method_10263());
	}

	@Override
	public String toString() {
		// Prints as [x, y, z]; the game's Vec3i builds its text with Guava's
		// MoreObjects.toStringHelper, so x, y and z appear as named fields there.
		return "[" + this.method_10263() + ", " + this.method_10264() + ", " + this.method_10260() + "]";
	}
}
