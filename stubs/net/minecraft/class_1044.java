// Stand-in for Minecraft 1.16.1's AbstractTexture (class_1044): a texture known to the texture manager (no GPU side here).
package net.minecraft;

public abstract class class_1044 {
    /** clearGlId: frees what the texture holds */
    public void method_4528() {
    }
}
