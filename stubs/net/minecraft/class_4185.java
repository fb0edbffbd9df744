// Stand-in for Minecraft 1.16.1's ButtonWidget (class_4185): a pressable button that calls its press action.
package net.minecraft;

public class class_4185 extends class_4264 {
    protected final class_4241 field_22767;

    public class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    @Override
    public void method_25306() {
        this.field_22767.onPress(this);
    }

    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        super.method_25359(matrices, mouseX, mouseY, delta);
        if (this.method_25367()) {
            this.method_25352(matrices, mouseX, mouseY);
        }
    }

    /** PressAction */
    public interface class_4241 {
        void onPress(class_4185 button);
    }
}
