// Stand-in for Minecraft 1.16.1's StrongholdConfig (class_5313): distance, spread and count of strongholds.
package net.minecraft;

public class class_5313 {
	private final int distance;
	private final int spread;
	private final int count;

	public class_5313(int distance, int spread, int count) {
		this.distance = distance;
		this.spread = spread;
		this.count = count;
	}

}
