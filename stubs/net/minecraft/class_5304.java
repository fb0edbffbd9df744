// Stand-in for Minecraft 1.16.1's Spawner (class_5304): a special spawner a server world runs.
package net.minecraft;

public interface class_5304 {
}
