// Stand-in for Minecraft 1.16.1's MutableText (class_5250): a text that can be appended to and formatted.
package net.minecraft;

public interface class_5250 extends class_2561 {
    /** setStyle */
    class_5250 method_10862(class_2583 style);

    /** append(Text) */
    class_5250 method_10852(class_2561 text);

    /** append(String) */
    default class_5250 method_27693(String text) {
        return this.method_10852(new class_2585(text));
    }

    /** formatted(Formatting...) */
    default class_5250 method_27695(class_124... formattings) {
        this.method_10862(this.method_10866().withFormatting(formattings));
        return this;
    }

    /** formatted(Formatting) */
    default class_5250 method_27692(class_124 formatting) {
        this.method_10862(this.method_10866().withFormatting(formatting));
        return this;
    }
}
