// Stand-in for Minecraft 1.16.1's InputUtil (class_3675): keys by GLFW key code. A printable key reads as its character
// (as GLFW names it on a US layout); other keys as their "key.keyboard.<name>" translation.
package net.minecraft;

import java.util.Locale;

public class class_3675 {
    /** fromKeyCode */
    public static class_306 method_15985(int keyCode, int scanCode) {
        // The scan code is ignored here, and the key always comes from keyCode. The game builds
        // the key from the scan code when keyCode is -1.
        return new class_306(keyCode);
    }

    /** Key */
    public static final class class_306 {
        private final int code;

        class_306(int code) {
            this.code = code;
        }

        /** getLocalizedText */
        public class_2561 method_27445() {
            // The game asks GLFW for the printable name under the current keyboard layout. This
            // stub uses a fixed table, so every layout reads the same.
            String printable = printable(this.code);
            return printable != null ? new class_2585(printable) : new class_2588("key.keyboard." + name(this.code));
        }

        private static String printable(int code) {
            if (code >= 65 && code <= 90 || code >= 48 && code <= 57) {
                return String.valueOf((char) code).toLowerCase(Locale.ROOT);
            }
            switch (code) {
                case 39: return "'";
                case 44: return ",";
                case 45: return "-";
                case 46: return ".";
                case 47: return "/";
                case 59: return ";";
                case 61: return "=";
                case 91: return "[";
                case 92: return "\\";
                case 93: return "]";
                case 96: return "`";
                default: return null;
            }
        }

        private static String name(int code) {
            String p = printable(code);
            if (p != null) {
                return p;
            }
            if (code >= 290 && code <= 314) {
                return "f" + (code - 289);
            }
            switch (code) {
                case 32: return "space";
                case 256: return "escape";
                case 257: return "enter";
                case 258: return "tab";
                case 259: return "backspace";
                case 260: return "insert";
                case 261: return "delete";
                case 262: return "right";
                case 263: return "left";
                case 264: return "down";
                case 265: return "up";
                case 340: return "left.shift";
                case 341: return "left.control";
                case 342: return "left.alt";
                case 344: return "right.shift";
                case 345: return "right.control";
                case 346: return "right.alt";
                // Keys not listed, such as caps lock or keypad keys, get key.keyboard.unknown
                // here, where the game gives each its own translation key.
                default: return "unknown";
            }
        }
    }
}
