// Stand-in for Minecraft 1.16.1's PlayerAdvancementTracker (class_2985).
package net.minecraft;

public class class_2985 {
}
