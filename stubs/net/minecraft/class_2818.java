// Stand-in for Minecraft 1.16.1's WorldChunk (class_2818): a loaded chunk of a world; its blocks are the world's.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class class_2818 implements class_2791 {
	private final class_1937 world;
	private final class_1923 pos;
	private final Map<class_2902.class_2903, class_2902> heightmaps = new EnumMap<>(class_2902.class_2903.class);
	private final Map<class_3195<?>, class_3449<?>> structureStarts = new HashMap<>();

	public class_2818(class_1937 world, class_1923 pos) {
		this.world = world;
		this.pos = pos;
	}

	@Override
	public class_1923 method_12004() {
		return this.pos;
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		// Any position, even one outside this chunk, reads the world's block, whereas the game's
		// chunk masks x and z into its own sections.
		return this.world.method_8320(pos);
	}

	@Override
	public class_2902 method_12032(class_2902.class_2903 type) {
		return this.heightmaps.computeIfAbsent(type, t -> new class_2902(this, t));
	}

	@Override
	public class_2806 method_12009() {
		return class_2806.field_12803;
	}

	@Override
	public class_3449<?> method_12181(class_3195<?> feature) {
		return this.structureStarts.get(feature);
	}

	@Override
	public void method_12184(class_3195<?> feature, class_3449<?> start) {
		this.structureStarts.put(feature, start);
	}
}
