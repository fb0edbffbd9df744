// Stand-in for Minecraft 1.16.1's ServerWorldProperties (class_5268).
package net.minecraft;

public interface class_5268 extends class_5269 {
	int method_190();

	void method_164(int rainTime);

	void method_173(int thunderTime);
}
