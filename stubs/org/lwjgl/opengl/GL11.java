// Stand-in for LWJGL's GL11 (lwjgl-opengl): the scissor calls of gui/util/RenderUtils do nothing and texture queries
// answer 0, as there is no GL device here.
package org.lwjgl.opengl;

public final class GL11 {
    public static final int GL_SCISSOR_TEST = 0x0C11;
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_TEXTURE_HEIGHT = 0x1001;

    private GL11() {
    }

    public static void glEnable(int cap) {
    }

    public static void glDisable(int cap) {
    }

    public static void glScissor(int x, int y, int width, int height) {
    }

    /**
     * Real OpenGL returns the queried value; this stub always answers 0.
     */
    public static int glGetTexLevelParameteri(int target, int level, int pname) {
        return 0;
    }
}
