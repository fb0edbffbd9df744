// Stand-in for Minecraft 1.16.1's EnderDragonFight (class_2881).
package net.minecraft;

public class class_2881 {
}
