// Stand-in for Minecraft 1.16.1's WorldGenerationProgressTracker (class_3953): counts the chunks generated around spawn.
package net.minecraft;

public class class_3953 implements class_3949 {
	private final int radius;
	private final int size;
	private int generatedChunks;
	private boolean started;

	public class_3953(int radius) {
		this.radius = radius;
		this.size = radius * 2 + 1;
	}

	@Override
	public void method_17669(class_1923 spawnPos) {
		this.started = true;
		this.generatedChunks = 0;
	}

	@Override
	public void method_17670(class_1923 pos, class_2806 status) {
		if (this.started && status == class_2806.field_12803) {
			this.generatedChunks++;
		}
	}

	@Override
	public void method_17671() {
		this.started = false;
	}

	public int method_17679() {
		return Math.min(100, this.generatedChunks * 100 / (this.size * this.size));
	}

}
