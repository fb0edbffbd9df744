// Stand-in for Minecraft 1.16.1's Scoreboard (class_269).
package net.minecraft;

public class class_269 {
}
