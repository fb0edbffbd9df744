// Stand-in for Minecraft 1.16.1's VertexConsumer (class_4588): takes vertices (nothing is drawn here).
package net.minecraft;

public interface class_4588 {
	class_4588 method_22912(double x, double y, double z);

	class_4588 method_1336(int red, int green, int blue, int alpha);

	void method_1344();

	default class_4588 method_22918(class_1159 matrix, float x, float y, float z) {
		// The matrix is ignored here; Minecraft transforms the point by it.
		return this.method_22912(x, y, z);
	}

	default class_4588 method_22915(float red, float green, float blue, float alpha) {
		return this.method_1336((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
	}
}
