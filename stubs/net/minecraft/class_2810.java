// Stand-in for Minecraft 1.16.1's StructureHolder (class_2810): a chunk's structure starts by feature.
package net.minecraft;

public interface class_2810 {
	class_3449<?> method_12181(class_3195<?> feature);

	void method_12184(class_3195<?> feature, class_3449<?> start);
}
