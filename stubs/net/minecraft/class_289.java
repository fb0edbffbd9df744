// Stand-in for Minecraft 1.16.1's Tessellator (class_289): the shared buffer; draw ends its batch (nothing is drawn).
package net.minecraft;

public class class_289 {
    private static final class_289 INSTANCE = new class_289();

    private final class_287 buffer = new class_287(2097152);

    /** getInstance */
    public static class_289 method_1348() {
        return INSTANCE;
    }

    /** getBuffer */
    public class_287 method_1349() {
        return this.buffer;
    }

    /** draw */
    public void method_1350() {
        this.buffer.method_1326();
    }
}
