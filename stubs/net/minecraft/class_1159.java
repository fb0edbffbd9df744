// Stand-in for Minecraft 1.16.1's Matrix4f (class_1159): only the 2D scale and translation the GUI uses.
package net.minecraft;

public class class_1159 {
    float scaleX = 1.0F;
    float scaleY = 1.0F;
    float translateX;
    float translateY;

    public class_1159() {
    }

    class_1159(class_1159 other) {
        this.scaleX = other.scaleX;
        this.scaleY = other.scaleY;
        this.translateX = other.translateX;
        this.translateY = other.translateY;
    }

    /** The screen x of a point drawn at (x, y) under this matrix. */
    public float transformX(float x) {
        return this.translateX + this.scaleX * x;
    }

    /** The screen y of a point drawn at (x, y) under this matrix. */
    public float transformY(float y) {
        return this.translateY + this.scaleY * y;
    }
}
