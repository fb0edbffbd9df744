// Stand-in for Minecraft 1.16.1's ConfirmChatLinkScreen (class_407): asks whether to open a link; Open answers true, Cancel false.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

/**
 * This stub has no Copy button, unlike the real screen.
 */
public class class_407 extends class_410 {
    private final String link;

    public class_407(BooleanConsumer callback, String link, boolean trusted) {
        super(callback, new class_2588(trusted ? "chat.link.confirmTrusted" : "chat.link.confirm"), new class_2585(link),
                new class_2588("chat.link.open"), new class_2588("gui.cancel"));
        this.link = link;
    }
}
