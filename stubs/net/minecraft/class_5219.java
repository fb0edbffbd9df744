// Stand-in for Minecraft 1.16.1's SaveProperties (class_5219).
package net.minecraft;

import java.util.Set;

public interface class_5219 {
	Set<String> method_27432();

	/** addServerBrand */
	void method_24285(String brand, boolean modded);

	class_5285 method_28057();

	class_5268 method_27859();

	class_1928 method_146();
}
