// Stand-in for Minecraft 1.16.1's ItemRenderer (class_918): item icons draw nothing.
package net.minecraft;

public class class_918 {
    /** renderInGui */
    public void method_27953(class_1799 stack, int x, int y) {
    }
}
