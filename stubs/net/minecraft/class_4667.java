// Stand-in for Minecraft 1.16.1's GameOptionsScreen (class_4667): an options page with a Done button back to its parent.
package net.minecraft;

public class class_4667 extends class_437 {
    protected final class_437 field_21335;
    protected final class_315 field_21336;

    public class_4667(class_437 parent, class_315 gameOptions, class_2561 title) {
        super(title);
        this.field_21335 = parent;
        this.field_21336 = gameOptions;
    }

    @Override
    protected void method_25426() {
        this.method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 - 27, 200, 20, new class_2588("gui.done"),
                button -> this.method_25419()));
    }

    /**
     * Closing here only returns to the parent. Minecraft's options page also writes the options to
     * disk when it is removed.
     */
    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.field_21335);
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_27534(matrices, this.field_22793, this.field_22785, this.field_22789 / 2, 15, 16777215);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
