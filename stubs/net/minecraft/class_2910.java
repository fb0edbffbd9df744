// Stand-in for Minecraft 1.16.1's PhantomSpawner (class_2910).
package net.minecraft;

public class class_2910 implements class_5304 {
}
