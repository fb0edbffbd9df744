// Stand-in for Minecraft 1.16.1's GameMenuScreen (class_433): the pause menu (its buttons come from the mod's mixin, not applied here).
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(showMenu ? new class_2588("menu.game") : new class_2588("menu.paused"));
        this.showMenu = showMenu;
    }
}
