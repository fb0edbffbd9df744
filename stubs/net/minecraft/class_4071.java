// Stand-in for Minecraft 1.16.1's Overlay (class_4071): drawn over everything instead of the screen while it is set.
package net.minecraft;

public abstract class class_4071 extends class_332 implements class_4068 {
}
