// Stand-in for Minecraft 1.16.1's ControlsOptionsScreen (class_458): the controls page, here only with Done back to its parent.
package net.minecraft;

public class class_458 extends class_4667 {
    public class_458(class_437 parent, class_315 options) {
        super(parent, options, new class_2588("controls.title"));
    }
}
