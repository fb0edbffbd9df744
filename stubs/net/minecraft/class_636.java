// Stand-in for Minecraft 1.16.1's ClientPlayerInteractionManager (class_636): the client player's game mode.
package net.minecraft;

public class class_636 {
    private class_1934 gameMode = class_1934.field_9215;

    /** setGameMode */
    public void method_2907(class_1934 gameMode) {
        this.gameMode = gameMode;
    }
}
