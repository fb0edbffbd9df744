// Stand-in for Minecraft 1.16.1's AbstractButtonWidget (class_339): a positioned widget with a message; clicks inside it
// (left button, while active and visible) reach onClick; rendering draws its message through the TextRenderer.
package net.minecraft;

public abstract class class_339 extends class_332 implements class_4068, class_364 {
    /** WIDGETS_LOCATION */
    public static final class_2960 field_22757 = new class_2960("textures/gui/widgets.png");

    /** width */
    protected int field_22758;
    /** height */
    protected int field_22759;
    /** x */
    public int field_22760;
    /** y */
    public int field_22761;
    /** message */
    private class_2561 message;
    /** hovered */
    protected boolean field_22762;
    /** active */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    /** alpha */
    protected float field_22765 = 1.0F;
    private boolean focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** getYImage */
    protected int method_25356(boolean hovered) {
        int i = 1;
        if (!this.field_22763) {
            i = 0;
        } else if (hovered) {
            i = 2;
        }
        return i;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        if (this.field_22764) {
            this.field_22762 = mouseX >= this.field_22760 && mouseY >= this.field_22761
                    && mouseX < this.field_22760 + this.field_22758 && mouseY < this.field_22761 + this.field_22759;
            this.method_25359(matrices, mouseX, mouseY, delta);
        }
    }

    /** renderButton: draws the message centred (the button texture itself draws nothing) */
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        class_310 client = class_310.method_1551();
        // With no client instance, a new TextRenderer is made so rendering still works; Minecraft
        // takes the renderer from the client with no null check.
        class_327 textRenderer = client != null ? client.field_1772 : new class_327();
        int color = this.field_22763 ? 16777215 : 10526880;
        this.method_27534(matrices, textRenderer, this.getMessage(), this.field_22760 + this.field_22758 / 2,
                this.field_22761 + (this.field_22759 - 8) / 2, color | class_3532.method_15386(this.field_22765 * 255.0F) << 24);
    }

    /** renderToolTip */
    public void method_25352(class_4587 matrices, int mouseX, int mouseY) {
    }

    /** onClick */
    public void method_25348(double mouseX, double mouseY) {
    }

    /** onRelease */
    public void method_25357(double mouseX, double mouseY) {
    }

    /** onDrag */
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
    }

    /** playDownSound */
    public void method_25354(class_1144 soundManager) {
        // Plays the click at volume 1.0, whereas Minecraft's button uses the two-argument master
        // factory, whose volume is 0.25.
        soundManager.method_4873(class_1109.method_4757(class_3417.field_15015, 1.0F, 1.0F));
    }

    /** isValidClickButton */
    protected boolean method_25351(int button) {
        return button == 0;
    }

    /** clicked */
    protected boolean method_25361(double mouseX, double mouseY) {
        return this.field_22763 && this.field_22764 && mouseX >= this.field_22760 && mouseY >= this.field_22761
                && mouseX < this.field_22760 + this.field_22758 && mouseY < this.field_22761 + this.field_22759;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (this.field_22763 && this.field_22764) {
            if (this.method_25351(button) && this.method_25361(mouseX, mouseY)) {
                class_310 client = class_310.method_1551();
                // The click sound is skipped when there is no client instance; Minecraft always
                // plays it before onClick.
                if (client != null) {
                    this.method_25354(client.method_1483());
                }
                this.method_25348(mouseX, mouseY);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (this.method_25351(button)) {
            this.method_25357(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (this.method_25351(button)) {
            this.method_25349(mouseX, mouseY, deltaX, deltaY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return this.field_22763 && this.field_22764 && mouseX >= this.field_22760 && mouseY >= this.field_22761
                && mouseX < this.field_22760 + this.field_22758 && mouseY < this.field_22761 + this.field_22759;
    }

    @Override
    public boolean method_25407(boolean lookForwards) {
        if (this.field_22763 && this.field_22764) {
            this.focused = !this.focused;
            this.method_25366(this.focused);
            return this.focused;
        }
        return false;
    }

    /** onFocusedChanged */
    protected void method_25366(boolean focused) {
    }

    /** isHovered */
    public boolean method_25367() {
        return this.field_22762 || this.focused;
    }

    /** isFocused */
    public boolean method_25370() {
        return this.focused;
    }

    /** setFocused */
    protected void method_25365(boolean focused) {
        this.focused = focused;
    }

    /** getWidth */
    public int method_25368() {
        return this.field_22758;
    }

    /** setWidth */
    public void method_25358(int width) {
        this.field_22758 = width;
    }

    /** getHeight */
    public int method_25364() {
        return this.field_22759;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return this.message;
    }

    private class_2561 getMessage() {
        return this.method_25369();
    }
}
