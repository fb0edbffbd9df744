// Stand-in for Minecraft 1.16.1's Window (class_1041): a framebuffer size and a GUI scale, giving the scaled (GUI) size.
package net.minecraft;

public class class_1041 {
    private final int framebufferWidth;
    private final int framebufferHeight;
    private final int scaleFactor;

    public class_1041(int framebufferWidth, int framebufferHeight, int scaleFactor) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
        this.scaleFactor = scaleFactor;
    }

    /** getScaledWidth */
    public int method_4486() {
        int w = this.framebufferWidth / this.scaleFactor;
        return this.framebufferWidth % this.scaleFactor != 0 ? w + 1 : w;
    }

    /** getScaledHeight */
    public int method_4502() {
        int h = this.framebufferHeight / this.scaleFactor;
        return this.framebufferHeight % this.scaleFactor != 0 ? h + 1 : h;
    }

    /** getScaleFactor */
    public double method_4495() {
        return this.scaleFactor;
    }

    /** getFramebufferHeight */
    public int method_4506() {
        return this.framebufferHeight;
    }
}
