// Stand-in for Minecraft 1.16.1's ThreadedAnvilChunkStorage (class_3898).
package net.minecraft;

public class class_3898 {
}
