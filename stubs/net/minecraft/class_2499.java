// Stand-in for Minecraft 1.16.1's ListTag (class_2499): a list of tags.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
	private final List<class_2520> values = new ArrayList<>();

	@Override
	public class_2520 get(int index) {
		return this.values.get(index);
	}

	@Override
	public class_2520 set(int index, class_2520 tag) {
		return this.values.set(index, tag);
	}

	@Override
	public void add(int index, class_2520 tag) {
		// Accepts a tag of any type, while the game's list keeps one element type and throws
		// UnsupportedOperationException for a tag of another type.
		this.values.add(index, tag);
	}

	@Override
	public class_2520 remove(int index) {
		return this.values.remove(index);
	}

	@Override
	public int size() {
		return this.values.size();
	}

	public double method_10611(int index) {
		if (index >= 0 && index < this.values.size() && this.values.get(index) instanceof class_2489) {
			return ((class_2489) this.values.get(index)).method_10697();
		}
		return 0.0;
	}

	@Override
	public byte method_10711() {
		return 9;
	}

	@Override
	public class_2520 method_10707() {
		class_2499 copy = new class_2499();
		for (class_2520 tag : this.values) {
			copy.add(tag.method_10707());
		}
		return copy;
	}
}
