// Stand-in for Minecraft 1.16.1's GameJoinS2CPacket (class_2678).
package net.minecraft;

public class class_2678 {
}
