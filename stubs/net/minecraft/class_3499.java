// Stand-in for Minecraft 1.16.1's Structure (class_3499): a structure template.
package net.minecraft;

public class class_3499 {
}
