// Stand-in for Minecraft 1.16.1's StructureStart (class_3449): a structure's start chunk, pieces and box.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_3449<C extends class_3037> {
	protected final List<class_3443> field_15325 = new ArrayList<>();
	protected class_3341 field_15330;
	private final class_3195<C> feature;
	private final int chunkX;
	private final int chunkZ;

	/**
	 * references and seed are ignored; Minecraft stores the reference count and seeds the start's
	 * random.
	 */
	public class_3449(class_3195<C> feature, int chunkX, int chunkZ, class_3341 box, int references, long seed) {
		this.feature = feature;
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
		this.field_15330 = box;
	}

	public List<class_3443> method_14963() {
		return this.field_15325;
	}

	public int method_14967() {
		return this.chunkX;
	}

	public int method_14966() {
		return this.chunkZ;
	}

	public class_2338 method_14962() {
		return new class_2338(this.chunkX << 4, 0, this.chunkZ << 4);
	}

	public boolean method_16657() {
		return !this.field_15325.isEmpty();
	}
}
