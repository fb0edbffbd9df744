// Stand-in for Minecraft 1.16.1's PathNodeNavigator (class_13): a node maker and the range it searches.
package net.minecraft;

public class class_13 {
	private final class_8 pathNodeMaker;
	private final int range;

	public class_13(class_8 pathNodeMaker, int range) {
		this.pathNodeMaker = pathNodeMaker;
		this.range = range;
	}
}
