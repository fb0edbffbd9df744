// Stand-in for Minecraft 1.16.1's PlayerListHud (class_355): the tab list (a mixin target only).
package net.minecraft;

public class class_355 extends class_332 {
}
