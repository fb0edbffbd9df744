// Stand-in for Minecraft 1.16.1's AbstractPressableButtonWidget (class_4264): a click, or Enter/Space while focused, presses it.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        this.method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (this.field_22763 && this.field_22764) {
            if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
                class_310 client = class_310.method_1551();
                // When there is no client, this stub skips the click sound and still presses the
                // button. Minecraft's button always fetches the client's sound manager and plays
                // the sound first.
                if (client != null) {
                    this.method_25354(client.method_1483());
                }
                this.method_25306();
                return true;
            }
        }
        return false;
    }
}
