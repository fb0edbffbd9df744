// Stand-in for Minecraft 1.16.1's GameMode (class_1934).
package net.minecraft;

public enum class_1934 {
    /** SURVIVAL */
    field_9215,
    /** SPECTATOR */
    field_9219;
}
