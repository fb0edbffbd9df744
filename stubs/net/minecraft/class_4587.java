// Stand-in for Minecraft 1.16.1's MatrixStack (class_4587): a stack of 2D scale/translation matrices (z is ignored).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        this.stack.add(new class_4665(new class_1159()));
    }

    /** push */
    public void method_22903() {
        this.stack.addLast(new class_4665(new class_1159(this.stack.getLast().model)));
    }

    /** pop */
    public void method_22909() {
        // In this stub, popping the last remaining entry does nothing. Minecraft's stack removes
        // it without a check.
        if (this.stack.size() > 1) {
            this.stack.removeLast();
        }
    }

    /** translate */
    public void method_22904(double x, double y, double z) {
        class_1159 m = this.stack.getLast().model;
        // This stub ignores z and keeps only x/y scale and offset. Minecraft multiplies the full
        // 4x4 model matrix.
        m.translateX += m.scaleX * (float) x;
        m.translateY += m.scaleY * (float) y;
    }

    /** scale */
    public void method_22905(float x, float y, float z) {
        class_1159 m = this.stack.getLast().model;
        m.scaleX *= x;
        m.scaleY *= y;
    }

    /** peek */
    public class_4665 method_23760() {
        return this.stack.getLast();
    }

    public static final class class_4665 {
        private final class_1159 model;

        class_4665(class_1159 model) {
            this.model = model;
        }

        /** getModel */
        public class_1159 method_23761() {
            return this.model;
        }
    }
}
