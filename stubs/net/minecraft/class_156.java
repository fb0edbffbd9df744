// Stand-in for Minecraft 1.16.1's Util (class_156): the monotonic clock, random picks and the operating system's "open".
package net.minecraft;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.Locale;
import java.util.Random;

public class class_156 {
    /** getMeasuringTimeMs */
    public static long method_658() {
        return System.nanoTime() / 1000000L;
    }

    /** getRandom */
    public static <T> T method_27173(T[] array, Random random) {
        return array[random.nextInt(array.length)];
    }

    /** getOperatingSystem */
    public static class_158 method_668() {
        String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (name.contains("win")) {
            return class_158.field_1133;
        }
        if (name.contains("mac")) {
            return class_158.field_1137;
        }
        if (name.contains("solaris") || name.contains("sunos")) {
            return class_158.field_1134;
        }
        if (name.contains("linux") || name.contains("unix")) {
            return class_158.field_1135;
        }
        return class_158.field_1132;
    }

    /** OperatingSystem */
    public enum class_158 {
        /** LINUX */
        field_1135,
        /** SOLARIS */
        field_1134,
        /** WINDOWS */
        field_1133,
        /** OSX */
        field_1137,
        /** UNKNOWN */
        field_1132;

        /** open(String): hands the URL to the desktop, when there is one; otherwise nothing happens */
        public void method_670(String url) {
            // Uses the AWT desktop browser; Minecraft instead runs the system's open command and
            // logs failures.
            try {
                if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    Desktop.getDesktop().browse(new URI(url));
                }
            } catch (IOException | java.net.URISyntaxException | UnsupportedOperationException | SecurityException ignored) {
                // no browser available
            }
        }
    }
}
