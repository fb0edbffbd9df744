// Stand-in for Minecraft 1.16.1's DimensionOptions (class_5363): a dimension's type and chunk generator.
package net.minecraft;

import java.util.function.Supplier;

public class class_5363 {
	private final Supplier<class_2874> dimensionTypeSupplier;
	private final class_2794 chunkGenerator;

	public class_5363(Supplier<class_2874> dimensionTypeSupplier, class_2794 chunkGenerator) {
		this.dimensionTypeSupplier = dimensionTypeSupplier;
		this.chunkGenerator = chunkGenerator;
	}

	public class_2874 method_29570() {
		return this.dimensionTypeSupplier.get();
	}

	public class_2794 method_29571() {
		return this.chunkGenerator;
	}
}
