// Stand-in for Minecraft 1.16.1's LevelLoadingScreen (class_3928): shown while a world is generated.
package net.minecraft;

public class class_3928 extends class_437 {
    private final class_3953 progressProvider;

    public class_3928(class_3953 progressProvider) {
        super(class_2585.field_24366);
        this.progressProvider = progressProvider;
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
