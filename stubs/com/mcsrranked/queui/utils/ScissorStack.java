// Stand-in for QueUI's ScissorStack: keeps the stack of clip rectangles; no drawing happens on the stand-in host.
package com.mcsrranked.queui.utils;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.class_4587;

public final class ScissorStack {
    private static final Deque<int[]> STACK = new ArrayDeque<>();

    private ScissorStack() {
    }

    public static void push(class_4587 matrices, int x1, int y1, int x2, int y2) {
        STACK.push(new int[]{x1, y1, x2, y2});
    }

    public static void pop() {
        if (!STACK.isEmpty()) {
            STACK.pop();
        }
    }
}
