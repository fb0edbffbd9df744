// Stand-in for Minecraft 1.16.1's ChunkPos (class_1923): a chunk's x and z.
package net.minecraft;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import java.util.Spliterators;
import java.util.Spliterator;
import java.util.function.Consumer;

public class class_1923 {
	public final int field_9181;
	public final int field_9180;

	public class_1923(int x, int z) {
		this.field_9181 = x;
		this.field_9180 = z;
	}

	public class_1923(class_2338 pos) {
		this(pos.method_10263() >> 4, pos.method_10260() >> 4);
	}

	public int method_8326() {
		return this.field_9181 << 4;
	}

	public int method_8328() {
		return this.field_9180 << 4;
	}

	public class_2338 method_8323() {
		return new class_2338(this.method_8326(), 0, this.method_8328());
	}

	// every chunk of the square of the given radius around the center, x first, then z
	public static Stream<class_1923> method_19280(class_1923 center, int radius) {
		return method_19281(new class_1923(center.field_9181 - radius, center.field_9180 - radius), new class_1923(center.field_9181 + radius, center.field_9180 + radius));
	}

	public static Stream<class_1923> method_19281(class_1923 from, class_1923 to) {
		int sizeX = Math.abs(from.field_9181 - to.field_9181) + 1;
		int sizeZ = Math.abs(from.field_9180 - to.field_9180) + 1;
		int stepX = from.field_9181 < to.field_9181 ? 1 : -1;
		int stepZ = from.field_9180 < to.field_9180 ? 1 : -1;
		return StreamSupport.stream(new Spliterators.AbstractSpliterator<class_1923>((long) sizeX * sizeZ, Spliterator.SIZED) {
			private class_1923 pos;

			@Override
			public boolean tryAdvance(Consumer<? super class_1923> action) {
				if (this.pos == null) {
					this.pos = from;
				} else if (this.pos.field_9181 == to.field_9181) {
					if (this.pos.field_9180 == to.field_9180) {
						return false;
					}
					this.pos = new class_1923(from.field_9181, this.pos.field_9180 + stepZ);
				} else {
					this.pos = new class_1923(this.pos.field_9181 + stepX, this.pos.field_9180);
				}
				action.accept(this.pos);
				return true;
			}
		}, false);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof class_1923)) {
			return false;
		}
		class_1923 p = (class_1923) o;
		return this.field_9181 == p.field_9181 && this.field_9180 == p.field_9180;
	}

	@Override
	public int hashCode() {
		int i = 1664525 * this.field_9181 + 1013904223;
		int j = 1664525 * (this.field_9180 ^ -559038737) + 1013904223;
		return i ^ j;
	}

	@Override
	public String toString() {
		return "[" + this.field_9181 + ", " + this.field_9180 + "]";
	}
}
