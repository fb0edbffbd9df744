// Stand-in for Minecraft 1.16.1's PiglinBrain (class_4838).
package net.minecraft;

public class class_4838 {
}
