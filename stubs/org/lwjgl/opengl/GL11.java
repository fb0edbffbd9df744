// Stand-in for LWJGL's GL11 (lwjgl-opengl): the scissor calls of gui/util/RenderUtils do nothing, there is no GL device here.
package org.lwjgl.opengl;

public final class GL11 {
    public static final int GL_SCISSOR_TEST = 0x0C11;

    private GL11() {
    }

    public static void glEnable(int cap) {
    }

    public static void glDisable(int cap) {
    }

    public static void glScissor(int x, int y, int width, int height) {
    }
}
