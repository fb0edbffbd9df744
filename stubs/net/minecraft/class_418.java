// Stand-in for Minecraft 1.16.1's DeathScreen (class_418): the "You Died!" screen.
package net.minecraft;

public class class_418 extends class_437 {
    private final class_2561 message;
    private final boolean isHardcore;

    public class_418(class_2561 message, boolean isHardcore) {
        super(new class_2588(isHardcore ? "deathScreen.title.hardcore" : "deathScreen.title"));
        this.message = message;
        this.isHardcore = isHardcore;
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
