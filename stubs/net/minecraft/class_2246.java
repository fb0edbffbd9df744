// Stand-in for Minecraft 1.16.1's Blocks (class_2246): the few blocks the code names.
package net.minecraft;

public class class_2246 {
	public static final class_2248 field_10124 = new class_2248(class_3614.field_15959, true);
	public static final class_2248 field_10382 = new FluidBlock(class_3614.field_15920);
	public static final class_2248 field_10164 = new FluidBlock(class_3614.field_15922);

	private static class FluidBlock extends class_2248 {
		FluidBlock(class_3614 material) {
			super(material);
		}

		@Override
		public class_3610 method_9545(class_2680 state) {
			// Every state gives the fluid's default state, while Minecraft's FluidBlock picks one
			// by the state's level.
			return (this == field_10164 ? class_3612.field_15908 : class_3612.field_15910).method_15785();
		}
	}
}
