// Stand-in for Minecraft 1.16.1's Difficulty (class_1267).
package net.minecraft;

public enum class_1267 {
	field_5805
}
