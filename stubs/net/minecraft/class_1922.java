// Stand-in for Minecraft 1.16.1's BlockView (class_1922): block states by position.
package net.minecraft;

public interface class_1922 {
	class_2680 method_8320(class_2338 pos);

	default class_3610 method_8316(class_2338 pos) {
		return this.method_8320(pos).method_26227();
	}
}
