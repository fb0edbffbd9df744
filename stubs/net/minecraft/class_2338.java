// Stand-in for Minecraft 1.16.1's BlockPos (class_2338): an immutable block position.
package net.minecraft;

public class class_2338 extends class_2382 {
	public static final class_2338 field_10980 = new class_2338(0, 0, 0);

	public class_2338(int x, int y, int z) {
		super(x, y, z);
	}

	public class_2338(double x, double y, double z) {
		super(x, y, z);
	}

	public class_2338(class_2382 pos) {
		this(pos.method_10263(), pos.method_10264(), pos.method_10260());
	}

	public long method_10063() {
		return method_10064(this.method_10263(), this.method_10264(), this.method_10260());
	}

	// 26 bits x, 26 bits z, 12 bits y
	public static long method_10064(int x, int y, int z) {
		return (((long) x & 0x3FFFFFFL) << 38) | (((long) z & 0x3FFFFFFL) << 12) | ((long) y & 0xFFFL);
	}

	/** fromLong */
	public static class_2338 method_10092(long packed) {
		return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
	}

	public class_2338 method_10069(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new class_2338(this.method_10263() + dx, this.method_10264() + dy, this.method_10260() + dz);
	}

	public class_2338 method_10084() {
		return this.method_10079(class_2350.field_11036, 1);
	}

	public class_2338 method_10074() {
		return this.method_10079(class_2350.field_11033, 1);
	}

	public class_2338 method_10093(class_2350 direction) {
		return this.method_10079(direction, 1);
	}

	public class_2338 method_10079(class_2350 direction, int distance) {
		return distance == 0 ? this : new class_2338(this.method_10263() + direction.method_10148() * distance, this.method_10264() + direction.method_10164() * distance, this.method_10260() + direction.method_10165() * distance);
	}

	public class_2338 method_10062() {
		return this;
	}

	public static class class_2339 extends class_2338 {
		public class_2339() {
			this(0, 0, 0);
		}

		public class_2339(int x, int y, int z) {
			super(x, y, z);
		}

		public class_2339 method_10103(int x, int y, int z) {
			this.method_20787(x);
			this.method_10099(y);
			this.method_20788(z);
			return this;
		}

		@Override
		public class_2338 method_10062() {
			return new class_2338(this);
		}
	}
}
