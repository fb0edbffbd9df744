/*
 * Draws fixed-size cells from a square GUI atlas and picks the texture to bind through a fallback
 * chain. The packaged DEFAULT_GUI resource comes first. If it is absent, a default_gui.png found
 * on disk is registered once under a dynamic id, and GuiIdentifiers.ICON is the last resort. Two
 * static flags carry the result of that single disk attempt across all later draws.
 */
package com.example.mcsrranked.sim.gui.util;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class TextureUtils {
    /**
     * Passed as both texture dimensions in each atlas draw here.
     */
    public static final int GUI_ATLAS = 128;
    private static final class_2960 EXTERNAL_DEFAULT_GUI = new class_2960("mcsrranked-simulator", "dynamic/default_gui");
    /**
     * Set before the first disk lookup, so a failed lookup is never retried.
     */
    private static boolean attemptedExternalDefaultGui;
    private static boolean hasExternalDefaultGui;

    private TextureUtils() {
    }

    /**
     * The resource check runs on every call, so DEFAULT_GUI takes priority over the loaded file
     * whenever the resource manager reports it.
     */
    private static class_2960 resolveDefaultGui(class_310 client) {
        if (client.method_1478().method_18234(GuiIdentifiers.DEFAULT_GUI)) {
            return GuiIdentifiers.DEFAULT_GUI;
        }
        if (hasExternalDefaultGui) {
            return EXTERNAL_DEFAULT_GUI;
        }
        if (!attemptedExternalDefaultGui) {
            attemptedExternalDefaultGui = true;
            tryLoadExternalDefaultGui(client);
        }
        return hasExternalDefaultGui ? EXTERNAL_DEFAULT_GUI : GuiIdentifiers.ICON;
    }

    private static void tryLoadExternalDefaultGui(class_310 client) {
        // The paths are relative to the working directory and to one and two directories above it;
        // the first file that exists and loads wins.
        Path[] candidates = new Path[]{
                Paths.get("mcsrranked-5.7.13", "assets", "mcsrranked", "textures", "gui", "default_gui.png"),
                Paths.get("..", "mcsrranked-5.7.13", "assets", "mcsrranked", "textures", "gui", "default_gui.png"),
                Paths.get("..", "..", "mcsrranked-5.7.13", "assets", "mcsrranked", "textures", "gui", "default_gui.png")
        };
        for (Path candidate : candidates) {
            Path path = candidate.toAbsolutePath().normalize();
            if (Files.exists(path)) {
                // An IOException moves on to the next candidate, and the flag stays false.
                try (InputStream in = Files.newInputStream(path)) {
                    class_1011 image = class_1011.method_4309(in);
                    class_1043 texture = new class_1043(image);
                    client.method_1531().method_4616(EXTERNAL_DEFAULT_GUI, texture);
                    hasExternalDefaultGui = true;
                    return;
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * u and v give the cell's top-left corner in the atlas; e.g. renderPhasePointIcon passes 0 and
     * 16.
     */
    public static void drawGuiAtlas(class_4587 ms, int x, int y, int size, float u, float v) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        client.method_1531().method_22813(resolveDefaultGui(client));
        RenderSystem.enableBlend();
        class_332.method_25293(ms, x, y, size, size, u, v, 16, 16, GUI_ATLAS, GUI_ATLAS);
        RenderSystem.disableBlend();
    }

    public static void renderPhasePointIcon(class_4587 ms, int x, int y, int size) {
        drawGuiAtlas(ms, x, y, size, 0.0F, 16.0F);
    }

    public static void renderChatDisabledIcon(class_4587 ms, int x, int y, int size, float alpha) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        client.method_1531().method_22813(resolveDefaultGui(client));
        RenderSystem.enableBlend();
        // The alpha fades the icon and is reset to opaque white right after, so later draws are
        // not faded.
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, alpha);
        class_332.method_25293(ms, x, y, size, size, 48.0F, 0.0F, 16, 16, GUI_ATLAS, GUI_ATLAS);
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }
}
