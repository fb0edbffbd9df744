// Stand-in for Minecraft 1.16.1's PersistentState (class_18): saved data with an id and a dirty flag.
package net.minecraft;

public abstract class class_18 {
	private final String key;
	private boolean dirty;

	public class_18(String key) {
		this.key = key;
	}

	public abstract void method_77(class_2487 tag);

	public abstract class_2487 method_75(class_2487 tag);

	public void method_80() {
		this.method_78(true);
	}

	public void method_78(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean method_79() {
		return this.dirty;
	}

	public String method_82() {
		return this.key;
	}
}
