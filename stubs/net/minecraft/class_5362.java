// Stand-in for Minecraft 1.16.1's ExplosionBehavior (class_5362).
package net.minecraft;

public interface class_5362 {
}
