// Stand-in for Minecraft 1.16.1's WorldAccess (class_1936).
package net.minecraft;

import java.util.Random;

public interface class_1936 extends class_1924, class_4538, class_1945 {
	class_1937 method_8410();

	Random method_8409();

	class_1951<class_3611> method_8405();

	class_1266 method_8404(class_2338 pos);

	default int method_24853() {
		return this.method_8597().method_27998() ? 128 : 256;
	}
}
