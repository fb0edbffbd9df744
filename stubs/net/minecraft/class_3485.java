// Stand-in for Minecraft 1.16.1's StructureManager (class_3485): the structure templates of a server.
package net.minecraft;

public class class_3485 {
}
