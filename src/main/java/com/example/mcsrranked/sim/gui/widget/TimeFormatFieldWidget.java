/*
 * Text field for a duration that reports each edit as seconds through onChange, parsing the text
 * with parseSeconds and colouring it red when it is non-empty but not a valid time. setTime writes
 * the formatted form of a second count back into the field.
 */
package com.example.mcsrranked.sim.gui.widget;

import java.util.function.Consumer;

import net.minecraft.class_2585;
import net.minecraft.class_327;
import net.minecraft.class_342;

import org.jetbrains.annotations.Nullable;

/**
 * Text field for a duration written as {@code m:ss} (or {@code h:mm:ss}, or plain seconds).
 * Every edit reports the duration in seconds, or null while the text is empty or not a time.
 */
public class TimeFormatFieldWidget extends class_342 {
    private static final int VALID_COLOR = 0xE0E0E0;
    private static final int INVALID_COLOR = 0xFF5555;

    public TimeFormatFieldWidget(class_327 textRenderer, int x, int y, int width, int height, Consumer<Integer> onChange) {
        super(textRenderer, x, y, width, height, class_2585.field_24366);
        // At most 8 characters, enough for h:mm:ss with two hour digits, such as 10:00:00.
        this.method_1880(8);
        // Only digits and colons can be typed; the shape of the time is checked by parseSeconds.
        this.method_1890(s -> s.matches("[0-9:]*"));
        this.method_1863(text -> {
            Integer seconds = parseSeconds(text);
            this.method_1868(seconds != null || text.isEmpty() ? VALID_COLOR : INVALID_COLOR);
            // Null is reported for both empty and invalid text; only the colour tells them apart.
            onChange.accept(seconds);
        });
    }

    /** Shows the given duration in seconds. */
    public void setTime(int seconds) {
        this.method_1852(formatSeconds(seconds));
    }

    static String formatSeconds(int seconds) {
        // Negative input shows as 0:00; 3725 gives 1:02:05 and 125 gives 2:05.
        int total = Math.max(0, seconds);
        int hours = total / 3600;
        int minutes = total / 60 % 60;
        int secs = total % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, secs) : String.format("%d:%02d", minutes, secs);
    }

    @Nullable
    static Integer parseSeconds(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Limit -1 keeps trailing empty parts, so "5:" fails the empty-part check below.
        String[] parts = text.split(":", -1);
        if (parts.length > 3) {
            return null;
        }
        int total = 0;
        for (int i = 0; i < parts.length; i++) {
            // Each part must hold 1 to 4 characters, so "::" and "12345" both give null.
            if (parts[i].isEmpty() || parts[i].length() > 4) {
                return null;
            }
            int value = Integer.parseInt(parts[i]);
            // Parts after the first must be below 60, while the first part has no cap: "90:00"
            // gives 5400 and "1:60" gives null.
            if (i > 0 && value >= 60) {
                return null;
            }
            // "1:02:05" gives (1 * 60 + 2) * 60 + 5 = 3725.
            total = total * 60 + value;
        }
        return total;
    }
}
