// Stand-in for Minecraft 1.16.1's TitleScreen (class_442): the main menu; its Options button opens the options screen and
// Quit Game asks the launcher to stop (see quitRequested). Singleplayer and Multiplayer are shown but do nothing here.
package net.minecraft;

public class class_442 extends class_437 {
    private static volatile boolean quitRequested;

    public class_442() {
        super(new class_2588("narrator.screen.title"));
    }

    /** Whether Quit Game was pressed. */
    public static boolean quitRequested() {
        return quitRequested;
    }

    @Override
    protected void method_25426() {
        // Only four buttons here; Minecraft also adds Realms, language and accessibility buttons.
        int y = this.field_22790 / 4 + 48;
        this.method_25411(new class_4185(this.field_22789 / 2 - 100, y, 200, 20, new class_2588("menu.singleplayer"), button -> {
        }));
        this.method_25411(new class_4185(this.field_22789 / 2 - 100, y + 24, 200, 20, new class_2588("menu.multiplayer"), button -> {
        }));
        this.method_25411(new class_4185(this.field_22789 / 2 - 100, y + 72 + 12, 98, 20, new class_2588("menu.options"),
                button -> this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690))));
        this.method_25411(new class_4185(this.field_22789 / 2 + 2, y + 72 + 12, 98, 20, new class_2588("menu.quit"),
                button -> quitRequested = true));
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        this.field_22793.method_1720(matrices, "Minecraft 1.16.1", 2.0F, (float) (this.field_22790 - 10), 16777215);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
