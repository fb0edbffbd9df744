// Stand-in for Minecraft 1.16.1's ElementListWidget (class_4265): an entry list whose entries hold their own child
// elements (buttons...), which receive the clicks made on the entry.
package net.minecraft;

import java.util.List;

public abstract class class_4265<E extends class_4265.class_4266<E>> extends class_350<E> {
    public class_4265(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
        super(client, width, height, top, bottom, itemHeight);
    }

    /** Entry */
    public abstract static class class_4266<E extends class_4265.class_4266<E>> extends class_350.class_351<E> implements class_4069 {
        private class_364 focused;
        private boolean dragging;

        @Override
        public boolean method_25397() {
            return this.dragging;
        }

        @Override
        public void method_25398(boolean dragging) {
            this.dragging = dragging;
        }

        @Override
        public void method_25395(class_364 focused) {
            this.focused = focused;
        }

        @Override
        public class_364 method_25399() {
            return this.focused;
        }

        @Override
        public abstract List<? extends class_364> method_25396();
    }
}
