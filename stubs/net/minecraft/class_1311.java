// Stand-in for Minecraft 1.16.1's SpawnGroup (class_1311).
package net.minecraft;

public enum class_1311 {
	field_6302,
	field_6294,
	field_6303,
	field_6300,
	field_24460,
	field_17715
}
