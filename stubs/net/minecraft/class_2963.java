// Stand-in for Minecraft 1.16.1's SingleStateFeatureConfig (class_2963): a feature config naming one block state.
package net.minecraft;

public class class_2963 implements class_3037 {
	public final class_2680 field_13883;

	public class_2963(class_2680 state) {
		this.field_13883 = state;
	}
}
