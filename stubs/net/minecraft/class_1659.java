// Stand-in for Minecraft 1.16.1's ChatVisibility (class_1659).
package net.minecraft;

public enum class_1659 {
    /** FULL */
    field_7538,
    /** HIDDEN */
    field_7536;
}
