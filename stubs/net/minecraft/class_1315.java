// Stand-in for Minecraft 1.16.1's EntityData (class_1315).
package net.minecraft;

public interface class_1315 {
}
