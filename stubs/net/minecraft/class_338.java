// Stand-in for Minecraft 1.16.1's ChatHud (class_338): the chat messages, newest first (100 kept), drawn with the HUD.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 extends class_332 {
    private final class_310 client;
    private final List<class_2561> messages = new ArrayList<>();
    private int scrolledLines;

    public class_338(class_310 client) {
        this.client = client;
    }

    /** addMessage */
    public void method_1812(class_2561 message) {
        synchronized (this.messages) {
            this.messages.add(0, message);
            while (this.messages.size() > 100) {
                this.messages.remove(this.messages.size() - 1);
            }
        }
    }

    /** resetScroll */
    public void method_1817() {
        this.scrolledLines = 0;
    }

    /** The messages, newest first. */
    public List<class_2561> getMessages() {
        synchronized (this.messages) {
            return new ArrayList<>(this.messages);
        }
    }

    /** render: the last 10 messages above the bottom-left corner, unless chat is hidden */
    public void method_1805(class_4587 matrices, int ticks) {
        if (this.client.field_1690.field_1877 == class_1659.field_7536) {
            return;
        }
        // ticks is ignored here, so lines never fade as they do in Minecraft.
        List<class_2561> shown = this.getMessages();
        int bottom = this.client.method_22683().method_4502() - 40;
        for (int i = this.scrolledLines; i < Math.min(shown.size(), this.scrolledLines + 10); i++) {
            this.client.field_1772.method_27517(matrices, shown.get(i), 2.0F, (float) (bottom - (i - this.scrolledLines) * 9), 16777215);
        }
    }
}
