// Stand-in for Minecraft 1.16.1's NativeImage (class_1011): an image read from a PNG stream (javax.imageio), with its size.
package net.minecraft;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }

    /** read: IOException when the stream is not a readable image */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IOException("No image stream");
        }
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Could not load image: not a supported image format");
        }
        return new class_1011(image);
    }

    /** getWidth */
    public int method_4307() {
        return this.width;
    }

    /** getHeight */
    public int method_4323() {
        return this.height;
    }

    @Override
    public void close() {
        this.image = null;
    }
}
