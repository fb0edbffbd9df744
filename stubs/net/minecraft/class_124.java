// Stand-in for Minecraft 1.16.1's Formatting (class_124): the colour and decoration codes; toString gives the section-sign code.
package net.minecraft;

public enum class_124 {
    field_1074("BLACK", '0'),
    field_1077("DARK_GREEN", '2'),
    field_1064("DARK_PURPLE", '5'),
    field_1065("GOLD", '6'),
    field_1080("GRAY", '7'),
    field_1063("DARK_GRAY", '8'),
    field_1078("BLUE", '9'),
    field_1060("GREEN", 'a'),
    field_1075("AQUA", 'b'),
    field_1061("RED", 'c'),
    field_1076("LIGHT_PURPLE", 'd'),
    field_1054("YELLOW", 'e'),
    field_1068("WHITE", 'f'),
    field_1067("BOLD", 'l'),
    field_1073("UNDERLINE", 'n'),
    field_1056("ITALIC", 'o');

    private final String formattingName;
    private final char code;

    class_124(String formattingName, char code) {
        this.formattingName = formattingName;
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + this.code;
    }
}
