// Stand-in for Minecraft 1.16.1's CommandManager (class_2170) and its RegistrationEnvironment (class_5364).
package net.minecraft;

public class class_2170 {
	public enum class_5364 {
		field_25419,
		field_25420,
		field_25421
	}
}
