// Stand-in for Minecraft 1.16.1's MobSpawnerLogic (class_1917).
package net.minecraft;

public abstract class class_1917 {
}
