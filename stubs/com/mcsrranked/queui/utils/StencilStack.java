// Stand-in for QueUI's StencilStack: keeps the stack of stencil masks; no drawing happens on the stand-in host.
package com.mcsrranked.queui.utils;

import java.util.ArrayDeque;
import java.util.Deque;

public final class StencilStack {
    public enum Mode {
        INSIDE,
        OUTSIDE
    }

    private static final Deque<Mode> STACK = new ArrayDeque<>();

    private StencilStack() {
    }

    /** Starts writing a new mask. */
    public static void push() {
        STACK.push(Mode.INSIDE);
    }

    /** Ends writing the mask; what follows is drawn inside or outside it. */
    public static void endWrite(Mode mode) {
        if (!STACK.isEmpty()) {
            STACK.pop();
        }
        STACK.push(mode);
    }

    public static void pop() {
        if (!STACK.isEmpty()) {
            STACK.pop();
        }
    }
}
