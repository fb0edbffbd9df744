// Stand-in for Minecraft 1.16.1's GenerationStep (class_2893) and its Feature steps (class_2895).
package net.minecraft;

public class class_2893 {
	/**
	 * No constants here; the game's GenerationStep.Feature lists ten generation steps.
	 */
	public enum class_2895 {
	}
}
