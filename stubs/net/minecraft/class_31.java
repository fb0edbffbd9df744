// Stand-in for Minecraft 1.16.1's LevelProperties (class_31): a level's game rules, generator options, server brands and weather timers.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Returns a level's game rules and generator options, collects server brands in insertion order
 * and stores weather timers.
 */
public class class_31 implements class_5268, class_5219 {
	private final class_1928 gameRules;
	private final class_5285 generatorOptions;
	private final Set<String> serverBrands = new LinkedHashSet<>();
	private boolean raining;
	private int rainTime;
	private int thunderTime;

	public class_31(class_1940 levelInfo, class_5285 generatorOptions) {
		this.gameRules = levelInfo.method_27343();
		this.generatorOptions = generatorOptions;
	}

	@Override
	public class_1928 method_146() {
		return this.gameRules;
	}

	@Override
	public class_5285 method_28057() {
		return this.generatorOptions;
	}

	@Override
	public class_5268 method_27859() {
		return this;
	}

	@Override
	public Set<String> method_27432() {
		return this.serverBrands;
	}

	@Override
	public void method_24285(String brand, boolean modded) {
		this.serverBrands.add(brand);
	}

	@Override
	public boolean method_156() {
		return this.raining;
	}

	@Override
	public int method_190() {
		return this.rainTime;
	}

	@Override
	public void method_164(int rainTime) {
		this.rainTime = rainTime;
	}

	@Override
	public void method_173(int thunderTime) {
		this.thunderTime = thunderTime;
	}
}
