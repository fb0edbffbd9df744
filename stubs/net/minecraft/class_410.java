// Stand-in for Minecraft 1.16.1's ConfirmScreen (class_410): a title, a message and yes/no buttons that call the callback
// with true/false; ESC answers false.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_410 extends class_437 {
    private final class_2561 message;
    protected class_2561 field_2401;
    protected class_2561 field_2399;
    protected final BooleanConsumer field_2403;

    public class_410(BooleanConsumer callback, class_2561 title, class_2561 message) {
        this(callback, title, message, new class_2588("gui.yes"), new class_2588("gui.no"));
    }

    public class_410(BooleanConsumer callback, class_2561 title, class_2561 message, class_2561 yesTranslated, class_2561 noTranslated) {
        super(title);
        this.field_2403 = callback;
        this.message = message;
        this.field_2401 = yesTranslated;
        this.field_2399 = noTranslated;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_25411(new class_4185(this.field_22789 / 2 - 155, this.field_22790 / 6 + 96, 150, 20, this.field_2401,
                button -> this.field_2403.accept(true)));
        this.method_25411(new class_4185(this.field_22789 / 2 - 155 + 160, this.field_22790 / 6 + 96, 150, 20, this.field_2399,
                button -> this.field_2403.accept(false)));
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.method_25420(matrices);
        this.method_27534(matrices, this.field_22793, this.field_22785, this.field_22789 / 2, 70, 16777215);
        int y = 90;
        for (class_5348 line : this.field_22793.method_1728(this.message, this.field_22789 - 50)) {
            this.method_27534(matrices, this.field_22793, line, this.field_22789 / 2, y, 16777215);
            y += 9;
        }
        super.method_25394(matrices, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            this.field_2403.accept(false);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
