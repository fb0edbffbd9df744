// Stand-in for Minecraft 1.16.1's CompoundTag (class_2487): named NBT values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements class_2520 {
	// booleans, numbers and strings are held as Java values, other tags as tags
	private final Map<String, Object> entries = new HashMap<>();

	public Set<String> method_10541() {
		return this.entries.keySet();
	}

	public boolean method_10545(String key) {
		return this.entries.containsKey(key);
	}

	public class_2520 method_10566(String key, class_2520 tag) {
		Object old = this.entries.put(key, tag);
		return old instanceof class_2520 ? (class_2520) old : null;
	}

	/**
	 * Values put as booleans, numbers or strings give null here, whereas the game stores them as
	 * tags and returns those.
	 */
	public class_2520 method_10580(String key) {
		Object value = this.entries.get(key);
		return value instanceof class_2520 ? (class_2520) value : null;
	}

	public void method_10556(String key, boolean value) {
		this.entries.put(key, value);
	}

	public boolean method_10577(String key) {
		Object value = this.entries.get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value instanceof Number && ((Number) value).byteValue() != 0;
	}

	public void method_10569(String key, int value) {
		this.entries.put(key, value);
	}

	public int method_10550(String key) {
		Object value = this.entries.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public void method_10544(String key, long value) {
		this.entries.put(key, value);
	}

	public long method_10537(String key) {
		Object value = this.entries.get(key);
		return value instanceof Number ? ((Number) value).longValue() : 0L;
	}

	public void method_10549(String key, double value) {
		this.entries.put(key, value);
	}

	public double method_10574(String key) {
		Object value = this.entries.get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
	}

	public void method_10582(String key, String value) {
		this.entries.put(key, value);
	}

	public String method_10558(String key) {
		Object value = this.entries.get(key);
		return value instanceof String ? (String) value : "";
	}

	public void method_10564(String key, long[] value) {
		this.entries.put(key, new class_2501(value));
	}

	public long[] method_10565(String key) {
		Object value = this.entries.get(key);
		return value instanceof class_2501 ? ((class_2501) value).method_10615() : new long[0];
	}

	public class_2487 method_10562(String key) {
		Object value = this.entries.get(key);
		return value instanceof class_2487 ? (class_2487) value : new class_2487();
	}

	public class_2499 method_10554(String key, int type) {
		Object value = this.entries.get(key);
		if (value instanceof class_2499) {
			class_2499 list = (class_2499) value;
			if (list.isEmpty() || list.get(0).method_10711() == type) {
				return list;
			}
		}
		return new class_2499();
	}

	public void method_10551(String key) {
		this.entries.remove(key);
	}

	@Override
	public byte method_10711() {
		return 10;
	}

	@Override
	public class_2487 method_10707() {
		class_2487 copy = new class_2487();
		for (Map.Entry<String, Object> e : this.entries.entrySet()) {
			Object v = e.getValue();
			copy.entries.put(e.getKey(), v instanceof class_2520 ? ((class_2520) v).method_10707() : v);
		}
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2487 && ((class_2487) o).entries.equals(this.entries);
	}

	@Override
	public int hashCode() {
		return this.entries.hashCode();
	}

	@Override
	public String toString() {
		// Prints Java map syntax such as {a=1}, not the game's SNBT form such as {a:1}.
		return this.entries.toString();
	}
}
