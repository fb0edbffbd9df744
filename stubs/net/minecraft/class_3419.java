// Stand-in for Minecraft 1.16.1's SoundCategory (class_3419).
package net.minecraft;

public enum class_3419 {
    /** MASTER */
    field_15250,
    /** BLOCKS */
    field_15245,
    /** HOSTILE */
    field_15251;
}
