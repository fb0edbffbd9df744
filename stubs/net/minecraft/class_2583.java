// Stand-in for Minecraft 1.16.1's Style (class_2583): an immutable colour and bold/italic/underline flags.
package net.minecraft;

public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, false, false, false);

    private final class_124 color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;

    private class_2583(class_124 color, boolean bold, boolean italic, boolean underlined) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
    }

    /** A copy with the given formattings applied in order; a colour replaces the colour. */
    public class_2583 withFormatting(class_124... formattings) {
        class_124 c = this.color;
        boolean b = this.bold, i = this.italic, u = this.underlined;
        for (class_124 f : formattings) {
            switch (f) {
                case field_1067: b = true; break;
                case field_1056: i = true; break;
                case field_1073: u = true; break;
                // Every other formatting, colour or not, becomes the colour here, unlike the
                // game's Style.
                default: c = f; break;
            }
        }
        return new class_2583(c, b, i, u);
    }
}
