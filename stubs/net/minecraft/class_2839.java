// Stand-in for Minecraft 1.16.1's ProtoChunk (class_2839): a chunk being generated, holding its blocks, heightmaps and structure starts.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class class_2839 implements class_2791 {
	private final class_1923 pos;
	private final Map<class_2338, class_2680> blocks = new HashMap<>();
	private final Map<class_2902.class_2903, class_2902> heightmaps = new EnumMap<>(class_2902.class_2903.class);
	private final Map<class_3195<?>, class_3449<?>> structureStarts = new HashMap<>();
	private class_2806 status = class_2806.field_12798;

	public class_2839(class_1923 pos) {
		this.pos = pos;
	}

	@Override
	public class_1923 method_12004() {
		return this.pos;
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		class_2680 state = this.blocks.get(pos);
		return state == null ? class_2246.field_10124.method_9564() : state;
	}

	public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) {
		// Gives null where no block was set yet, whereas the game gives the old state, air there;
		// heightmaps are not updated here, unlike the game.
		return this.blocks.put(pos.method_10062(), state);
	}

	@Override
	public class_2902 method_12032(class_2902.class_2903 type) {
		return this.heightmaps.computeIfAbsent(type, t -> new class_2902(this, t));
	}

	@Override
	public class_2806 method_12009() {
		return this.status;
	}

	public void method_12308(class_2806 status) {
		this.status = status;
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
