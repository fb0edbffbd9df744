// Stand-in for Minecraft 1.16.1's FluidState (class_3610): a fluid and the block state it shows as.
package net.minecraft;

public class class_3610 {
	private final class_3611 fluid;
	private final class_2680 blockState;

	public class_3610(class_3611 fluid, class_2680 blockState) {
		this.fluid = fluid;
		this.blockState = blockState;
	}

	public class_3611 method_15772() {
		return this.fluid;
	}

	public class_2680 method_15759() {
		return this.blockState;
	}

}
