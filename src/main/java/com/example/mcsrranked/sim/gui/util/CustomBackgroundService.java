/*
 * Lets the user replace each menu background with an image file and draws either that image or a
 * built-in fallback. applyImageFile checks the picked file's size, copies it into the backgrounds
 * directory and hands it to loadStored, which decodes it again and queues the texture swap on the
 * client. reload, reset and their All variants keep the registered textures in step with the files
 * on disk. drawCover only uses a custom texture once both the stored file exists and its queued
 * registration has run; until then it draws the fallback.
 */
package com.example.mcsrranked.sim.gui.util;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Manages user-supplied menu background images. Each {@link
 * SimulatorOptions.BackgroundType} has one optional file. Stored under
 * {@code config/mcsrranked-simulator/backgrounds/}; drawn via {@link #drawCover}, which
 * falls back to the built-in textures or a vanilla-style sky/ground gradient.
 */
public final class CustomBackgroundService {

    /**
     * Shared by every call in this class, and written only on failure paths; applyImageFile clears
     * it first so a success leaves it empty.
     */
    private static volatile String lastError = "";

    private CustomBackgroundService() {
    }

    public static String getLastError() {
        return lastError;
    }

    public static Path getBackgroundsDirectory() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("mcsrranked-simulator")
                .resolve("backgrounds");
    }

    /**
     * One PNG per type, named after the lowercased enum constant, so re-applying a type overwrites
     * the previous file.
     */
    public static Path getStoredPath(SimulatorOptions.BackgroundType type) {
        return getBackgroundsDirectory().resolve(type.name().toLowerCase(Locale.ROOT) + ".png");
    }

    /**
     * Derived from the type alone, so the same id is reused across reloads and must be released
     * before it is registered again.
     */
    public static class_2960 getTextureId(SimulatorOptions.BackgroundType type) {
        return new class_2960("mcsrranked-simulator", "custom_background/" + type.name().toLowerCase(Locale.ROOT));
    }

    public static boolean hasCustom(SimulatorOptions.BackgroundType type) {
        return Files.isRegularFile(getStoredPath(type));
    }

    /** The texture id to draw with, or {@code null} if none is loaded. */
    public static class_2960 getLoadedTextureId(SimulatorOptions.BackgroundType type) {
        // Checking the file first lets reset and resetAll hide a background right away, even
        // before the queued unregister has run.
        if (!hasCustom(type)) {
            return null;
        }
        class_310 client = class_310.method_1551();
        if (client == null) {
            return null;
        }
        class_2960 id = getTextureId(type);
        // Registration is queued with client.execute, so just after applyImageFile or reload this
        // can still return null and callers fall back.
        return client.method_1531().method_4619(id) != null ? id : null;
    }

    /** Validates and registers a user-picked image, persisting it on success. */
    public static boolean applyImageFile(SimulatorOptions.BackgroundType type, Path source) {
        lastError = "";
        if (type == null || source == null || !Files.isRegularFile(source)) {
            lastError = "file missing";
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client == null) {
            lastError = "client not ready";
            return false;
        }

        try (InputStream in = Files.newInputStream(source)) {
            // The source is decoded once here only to check its dimensions; the probe is closed on
            // both branches, and the real texture is decoded again from the stored copy.
            class_1011 probe = class_1011.method_4309(in);
            if (!isValidSize(probe.method_4307(), probe.method_4323())) {
                probe.close();
                lastError = "image too small or too large";
                return false;
            }
            probe.close();
        } catch (IOException e) {
            lastError = "read failed";
            return false;
        }

        try {
            Path stored = getStoredPath(type);
            Files.createDirectories(stored.getParent());
            // The copy replaces any earlier image for this type, so a failed check above leaves
            // the old stored file untouched.
            Files.copy(source, stored, StandardCopyOption.REPLACE_EXISTING);
            // The result reflects only decoding and queuing; the texture itself becomes visible
            // once the client runs the queued task.
            return loadStored(type, stored);
        } catch (IOException e) {
            lastError = "save failed";
            return false;
        }
    }

    public static void reloadAll() {
        for (SimulatorOptions.BackgroundType type : SimulatorOptions.BackgroundType.values()) {
            reload(type);
        }
    }

    /**
     * A missing file unregisters the texture, so reload also clears a background whose file was
     * deleted outside the game.
     */
    public static void reload(SimulatorOptions.BackgroundType type) {
        Path stored = getStoredPath(type);
        if (!Files.isRegularFile(stored)) {
            unregister(type);
            return;
        }
        loadStored(type, stored);
    }

    /**
     * The texture release is queued first; a failed delete is ignored, which leaves the file in
     * place for the next reload to pick up again.
     */
    public static void reset(SimulatorOptions.BackgroundType type) {
        unregister(type);
        try {
            Files.deleteIfExists(getStoredPath(type));
        } catch (IOException ignored) {
        }
    }

    public static void resetAll() {
        for (SimulatorOptions.BackgroundType type : SimulatorOptions.BackgroundType.values()) {
            reset(type);
        }
    }

    /**
     * Draws the given background type over the rect, using the custom texture when loaded,
     * else a built-in fallback.
     */
    public static void drawCover(class_4587 matrices, int x, int y, int width, int height,
                                 SimulatorOptions.BackgroundType type) {
        // A custom image always wins over the type's built-in look.
        class_2960 custom = getLoadedTextureId(type);
        if (custom != null) {
            drawTextureCover(matrices, x, y, width, height, custom);
            return;
        }

        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        switch (type) {
            case VANILLA -> {
                // The horizon sits two fifths down the rect, e.g. y = 0 and height = 100 give sky
                // rows 0 to 40 and ground rows 40 to 100.
                int horizon = y + height * 2 / 5;
                class_332.method_25294(matrices, x, y, x + width, horizon, 0xFF6BB5FF);
                class_332.method_25294(matrices, x, horizon, x + width, y + height, 0xFF5B8F3C);
                // A two-pixel darker strip drawn over the top of the ground marks the horizon,
                // rows 40 to 42 in the example above.
                class_332.method_25294(matrices, x, horizon, x + width, horizon + 2, 0xFF3D6B28);
            }
            case NORMAL -> drawTextureCover(matrices, x, y, width, height, GuiIdentifiers.BACKGROUND);
            // Every type other than VANILLA and NORMAL uses the blurred built-in background.
            default -> drawTextureCover(matrices, x, y, width, height, GuiIdentifiers.BACKGROUND_BLUR);
        }
    }

    /** Stretches a registered texture over the rect, sampling it at its native size when known. */
    public static void drawTextureCover(class_4587 matrices, int x, int y, int width, int height,
                                        class_2960 texture) {
        class_310 client = class_310.method_1551();
        if (client == null || texture == null) {
            return;
        }

        // Used when the registered texture keeps no in-memory image to read its size from, such as
        // the built-in textures.
        int texW = 1920;
        int texH = 1080;
        class_1044 bound = client.method_1531().method_4619(texture);
        if (bound instanceof class_1043 backed) {
            class_1011 image = backed.method_4525();
            if (image != null) {
                // Clamped to at least 1 so the texture size handed to the draw call below is never
                // zero.
                texW = Math.max(1, image.method_4307());
                texH = Math.max(1, image.method_4323());
            }
        }

        client.method_1531().method_22813(texture);
        RenderSystem.enableBlend();
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        // Region size and texture size are both texW by texH from offset 0,0, so the whole image
        // is sampled once and stretched to width by height.
        class_332.method_25293(matrices, x, y, width, height, 0.0F, 0.0F, texW, texH, texW, texH);
        RenderSystem.disableBlend();
        // Puts back the widget state, with blending on, scissor off and depth on, so widgets drawn
        // after the background are not affected by the blend toggle above.
        RenderUtils.prepareWidgetRenderState();
    }

    private static boolean loadStored(SimulatorOptions.BackgroundType type, Path stored) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            lastError = "client not ready";
            return false;
        }

        class_2960 id = getTextureId(type);
        try (InputStream in = Files.newInputStream(stored)) {
            class_1011 image = class_1011.method_4309(in);
            if (!isValidSize(image.method_4307(), image.method_4323())) {
                image.close();
                lastError = "image too small or too large";
                return false;
            }
            // The size check runs on the calling thread; the texture swap is queued on the client
            // so it runs there.
            client.execute(() -> {
                // An id that is already registered is released first, so replacing an image reuses
                // the id without keeping the old texture.
                if (client.method_1531().method_4619(id) != null) {
                    client.method_1531().method_4615(id);
                }
                class_1043 texture = new class_1043(image);
                client.method_1531().method_4616(id, texture);
            });
            // True means the image decoded, passed the size check and its swap was queued.
            return true;
        } catch (IOException e) {
            lastError = "load failed";
            return false;
        }
    }

    private static void unregister(SimulatorOptions.BackgroundType type) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        class_2960 id = getTextureId(type);
        // Queued like the registration in loadStored, so an unregister and a later load for the
        // same type run in call order.
        client.execute(() -> {
            if (client.method_1531().method_4619(id) != null) {
                client.method_1531().method_4615(id);
            }
        });
    }

    private static boolean isValidSize(int width, int height) {
        // Both sides must lie within 16 to 8192 inclusive; for example 1920x1080 passes, while
        // 8193x100 or 15x15 are rejected.
        return width >= 16 && height >= 16 && width <= 8192 && height <= 8192;
    }
}
