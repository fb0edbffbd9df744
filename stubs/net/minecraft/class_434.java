// Stand-in for Minecraft 1.16.1's DownloadingTerrainScreen (class_434): shown while the client joins a world.
package net.minecraft;

public class class_434 extends class_437 {
    public class_434() {
        super(class_2585.field_24366);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // No dirt background is drawn here, unlike Minecraft.
        this.method_27534(matrices, this.field_22793, new class_2588("multiplayer.downloadingTerrain"), this.field_22789 / 2, this.field_22790 / 2 - 50, 16777215);
        super.method_25394(matrices, mouseX, mouseY, delta);
    }
}
