// Stand-in for Minecraft 1.16.1's VertexFormat (class_293): a vertex layout (only named here).
package net.minecraft;

public class class_293 {
}
