// Stand-in for Minecraft 1.16.1's StructureAccessor (class_5138): finds structure starts on the chunks that hold them.
package net.minecraft;

public class class_5138 {
	private final class_1936 world;

	public class_5138(class_1936 world) {
		this.world = world;
	}

	public class_3449<?> method_26975(class_4076 pos, class_3195<?> feature, class_2810 holder) {
		return holder.method_12181(feature);
	}

}
