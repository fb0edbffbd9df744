// Stand-in for Minecraft 1.16.1's StringRenderable (class_5348): something that reads as a plain string.
package net.minecraft;

public interface class_5348 {
    String getString();
}
