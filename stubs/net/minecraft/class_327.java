// Stand-in for Minecraft 1.16.1's TextRenderer (class_327): fixed 6 px per character, 9 px lines; nothing is drawn,
// but every draw call records the string (formatting codes removed) and its screen position for the current frame.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_327 {
    /** Width of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    /** fontHeight */
    public final int field_2000 = 9;

    private final List<DrawnText> frame = new ArrayList<>();

    /** One string drawn on the current frame, at screen coordinates (after the matrix transform). */
    public static final class DrawnText {
        public final String text;
        public final int x;
        public final int y;
        public final int width;
        public final int color;

        DrawnText(String text, int x, int y, int width, int color) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.width = width;
            this.color = color;
        }

        @Override
        public String toString() {
            return this.text;
        }
    }

    /** Forgets what was drawn; the client calls it at the start of each frame. */
    public void beginFrame() {
        synchronized (this.frame) {
            this.frame.clear();
        }
    }

    /** Texts drawn since the frame began, in drawing order. */
    public List<DrawnText> getFrameTexts() {
        synchronized (this.frame) {
            return Collections.unmodifiableList(new ArrayList<>(this.frame));
        }
    }

    /** Strings drawn since the frame began, in drawing order. */
    public List<String> getFrameStrings() {
        List<String> out = new ArrayList<>();
        for (DrawnText t : getFrameTexts()) {
            out.add(t.text);
        }
        return out;
    }

    static String stripFormatting(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7' && i + 1 < s.length()) {
                i++;
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private int record(class_4587 matrices, String raw, float x, float y, int color) {
        String text = stripFormatting(raw);
        int width = text.length() * CHAR_WIDTH;
        if (!text.isEmpty()) {
            class_1159 m = matrices == null ? null : matrices.method_23760().method_23761();
            float sx = m == null ? x : m.transformX(x);
            float sy = m == null ? y : m.transformY(y);
            int sw = m == null ? width : Math.round(width * m.scaleX);
            synchronized (this.frame) {
                // The colour is kept as given; the game's TextRenderer draws a colour with
                // near-zero alpha as opaque.
                this.frame.add(new DrawnText(text, Math.round(sx), Math.round(sy), sw, color));
            }
        }
        return (int) x + width + 1;
    }

    /** drawWithShadow(String) */
    public int method_1720(class_4587 matrices, String text, float x, float y, int color) {
        return record(matrices, text, x, y, color);
    }

    /** draw(String) */
    public int method_1729(class_4587 matrices, String text, float x, float y, int color) {
        return record(matrices, text, x, y, color);
    }

    /** drawWithShadow(StringRenderable) */
    public int method_27517(class_4587 matrices, class_5348 text, float x, float y, int color) {
        return record(matrices, text == null ? "" : text.getString(), x, y, color);
    }

    /** draw(StringRenderable) */
    public int method_27528(class_4587 matrices, class_5348 text, float x, float y, int color) {
        return record(matrices, text == null ? "" : text.getString(), x, y, color);
    }

    /** getWidth(String) */
    public int method_1727(String text) {
        return stripFormatting(text).length() * CHAR_WIDTH;
    }

    /** getWidth(StringRenderable) */
    public int method_27525(class_5348 text) {
        return text == null ? 0 : method_1727(text.getString());
    }

    /** wrapLines: splits the text at spaces (and newlines) into lines no wider than {@code width}. */
    public List<class_5348> method_1728(class_5348 text, int width) {
        List<class_5348> lines = new ArrayList<>();
        String s = text == null ? "" : text.getString();
        int maxChars = Math.max(1, width / CHAR_WIDTH);
        for (String paragraph : s.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                while (word.length() > maxChars) {
                    if (line.length() > 0) {
                        lines.add(new class_2585(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(new class_2585(word.substring(0, maxChars)));
                    word = word.substring(maxChars);
                }
                if (line.length() == 0) {
                    line.append(word);
                } else if (line.length() + 1 + word.length() <= maxChars) {
                    line.append(' ').append(word);
                } else {
                    lines.add(new class_2585(line.toString()));
                    line.setLength(0);
                    line.append(word);
                }
            }
            lines.add(new class_2585(line.toString()));
        }
        return lines;
    }
}
