// Stand-in for Mojang blaze3d's RenderSystem (Minecraft 1.16.1): drawing state calls do nothing, there is no GL device here.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

public final class RenderSystem {
    private RenderSystem() {
    }

    /**
     * Always true here, and assertThread ignores its check; in Minecraft these test the calling
     * thread, and a failed assertThread check throws.
     */
    public static boolean isOnGameThreadOrInit() {
        return true;
    }

    public static boolean isOnRenderThreadOrInit() {
        return true;
    }

    public static void assertThread(Supplier<Boolean> check) {
    }

    public static void defaultAlphaFunc() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableAlphaTest() {
    }

    public static void disableBlend() {
    }

    public static void disableDepthTest() {
    }

    public static void disableTexture() {
    }

    public static void enableAlphaTest() {
    }

    public static void enableBlend() {
    }

    public static void enableDepthTest() {
    }

    public static void enableRescaleNormal() {
    }

    public static void enableTexture() {
    }

    public static void popMatrix() {
    }

    public static void pushMatrix() {
    }

    public static void depthMask(boolean flag) {
    }

    public static void color3f(float r, float g, float b) {
    }

    public static void color4f(float r, float g, float b, float a) {
    }

    public static void scalef(float x, float y, float z) {
    }

    public static void translatef(float x, float y, float z) {
    }
}
