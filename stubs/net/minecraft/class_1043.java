// Stand-in for Minecraft 1.16.1's NativeImageBackedTexture (class_1043): a texture holding an image; closing it closes the image.
package net.minecraft;

public class class_1043 extends class_1044 implements AutoCloseable {
    private class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    /** getImage */
    public class_1011 method_4525() {
        return this.image;
    }

    @Override
    public void method_4528() {
        // In the game clearGlId leaves the image alone; here it closes it.
        this.close();
    }

    @Override
    public void close() {
        if (this.image != null) {
            this.image.close();
            this.image = null;
        }
    }
}
