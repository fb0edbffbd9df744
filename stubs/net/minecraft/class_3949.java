// Stand-in for Minecraft 1.16.1's WorldGenerationProgressListener (class_3949).
package net.minecraft;

public interface class_3949 {
	void method_17669(class_1923 spawnPos);

	void method_17670(class_1923 pos, class_2806 status);

	void method_17671();
}
