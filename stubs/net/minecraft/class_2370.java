// Stand-in for Minecraft 1.16.1's SimpleRegistry (class_2370): a registry type (no entries kept here).
package net.minecraft;

public class class_2370<T> {
}
