// Stand-in for Minecraft 1.16.1's AccessibilityOptionsScreen (class_4189): the accessibility page, here only with Done back to its parent.
package net.minecraft;

public class class_4189 extends class_4667 {
    public class_4189(class_437 parent, class_315 options) {
        super(parent, options, new class_2588("options.accessibility.title"));
    }
}
