// Stand-in for Minecraft 1.16.1's Items (class_1802): the item types the mod names.
package net.minecraft;

public class class_1802 {
    /** AIR */
    public static final class_1792 field_8162 = new class_1792(0);
    /** NETHER_STAR */
    public static final class_1792 field_8137 = new class_1792(0);
    /** COMMAND_BLOCK_MINECART */
    public static final class_1792 field_8220 = new class_1792(0);
    /** COMPASS */
    public static final class_1792 field_8251 = new class_1792(0);
    /** ENDER_EYE */
    public static final class_1792 field_8449 = new class_1792(0);
    /** GOLDEN_APPLE */
    public static final class_1792 field_8463 = new class_1792(0);
    /** CRAFTING_TABLE */
    public static final class_1792 field_8465 = new class_1792(0);
    /** DIAMOND */
    public static final class_1792 field_8477 = new class_1792(0);
    /** TRIDENT */
    public static final class_1792 field_8547 = new class_1792(250);
    /** WRITABLE_BOOK */
    public static final class_1792 field_8674 = new class_1792(0);
    /** EMERALD */
    public static final class_1792 field_8687 = new class_1792(0);
    /** GOLD_INGOT */
    public static final class_1792 field_8695 = new class_1792(0);
}
