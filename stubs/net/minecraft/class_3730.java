// Stand-in for Minecraft 1.16.1's SpawnReason (class_3730).
package net.minecraft;

public enum class_3730 {
	field_16459,
	field_16472,
	field_16469
}
