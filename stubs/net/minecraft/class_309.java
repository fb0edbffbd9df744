// Stand-in for Minecraft 1.16.1's Keyboard (class_309): passes key presses and typed characters to the current screen,
// remembers the modifier keys held, and keeps the clipboard in memory (there is no window system here).
package net.minecraft;

public class class_309 {
    private static volatile int heldModifiers;

    private final class_310 client;
    private String clipboard = "";
    private boolean repeatEvents;

    public class_309(class_310 client) {
        this.client = client;
    }

    /** Whether a modifier (GLFW mask: 1 shift, 2 control, 4 alt) is held in the last key event. */
    static boolean isModifierDown(int mask) {
        return (heldModifiers & mask) != 0;
    }

    /** onKey: action 1 = press, 2 = repeat, 0 = release; mods is the GLFW modifier mask */
    public void method_1466(long window, int key, int scancode, int action, int mods) {
        // The window handle is ignored; the game's Keyboard acts only on events for its own
        // window.
        heldModifiers = action == 0 ? 0 : mods;
        class_437 screen = this.client.field_1755;
        if (screen == null) {
            return;
        }
        if (action == 1 || action == 2 && this.repeatEvents) {
            screen.method_25404(key, scancode, mods);
        } else if (action == 0) {
            screen.method_16803(key, scancode, mods);
        }
    }

    /** onChar */
    public void method_1457(long window, int codePoint, int modifiers) {
        class_437 screen = this.client.field_1755;
        if (screen == null) {
            return;
        }
        if (Character.charCount(codePoint) == 1) {
            screen.method_25400((char) codePoint, modifiers);
        } else {
            for (char c : Character.toChars(codePoint)) {
                screen.method_25400(c, modifiers);
            }
        }
    }

    /** enableRepeatEvents */
    public void method_1462(boolean repeatEvents) {
        this.repeatEvents = repeatEvents;
    }

    /** getClipboard */
    public String method_1460() {
        return this.clipboard;
    }

    /** setClipboard */
    public void method_1455(String text) {
        this.clipboard = text == null ? "" : text;
    }
}
