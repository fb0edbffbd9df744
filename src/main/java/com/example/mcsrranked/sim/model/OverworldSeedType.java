/*
 * Lists the overworld structure kinds a seed can be built around and draws each kind's background
 * and icon. fromString returns UNKNOWN for null or unmatched names, and both render methods draw
 * nothing for UNKNOWN. Texture lookups and translation keys are built from the lower-case constant
 * name, so renaming a constant changes which resources it uses.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public enum OverworldSeedType {
    UNKNOWN(0, 0),
    VILLAGE(0, 0),
    SHIPWRECK(32, 0),
    RUINED_PORTAL(0, 16),
    BURIED_TREASURE(16, 0),
    DESERT_TEMPLE(48, 0);

    /**
     * Excludes UNKNOWN, so randomPlayable picks uniformly among the other five and never returns
     * it.
     */
    private static final OverworldSeedType[] PLAYABLE = new OverworldSeedType[] {
            VILLAGE,
            SHIPWRECK,
            RUINED_PORTAL,
            BURIED_TREASURE,
            DESERT_TEMPLE
    };

    /**
     * Handed to the icon draw call in renderIcon; VILLAGE and UNKNOWN share 0, 0, but UNKNOWN
     * returns before drawing.
     */
    private final int u;
    private final int v;

    OverworldSeedType(int u, int v) {
        this.u = u;
        this.v = v;
    }

    public static OverworldSeedType randomPlayable() {
        return PLAYABLE[ThreadLocalRandom.current().nextInt(PLAYABLE.length)];
    }

    /**
     * Case-insensitive match on the constant name, e.g. ruined_portal gives RUINED_PORTAL; no
     * match gives UNKNOWN.
     */
    public static OverworldSeedType fromString(String name) {
        if (name == null) return UNKNOWN;
        for (OverworldSeedType value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return UNKNOWN;
    }

    public void renderBackground(class_4587 ms, int width, int height) {
        if (this == UNKNOWN) return;
        class_310 client = class_310.method_1551();
        // Skips drawing when there is no client instance.
        if (client == null) return;
        class_2960 tex = GuiIdentifiers.seedBackground(name().toLowerCase(Locale.ROOT));
        client.method_1531().method_22813(tex);
        RenderSystem.enableBlend();
        class_332.method_25293(ms, 0, 0, width, height, 0.0f, 0.0f, 1920, 1080, 1920, 1080);
        // Hands the render state back to RenderUtils after this draw changed the bound texture and
        // blending.
        RenderUtils.prepareWidgetRenderState();
    }

    public void renderIcon(class_4587 ms, int x, int y, int width, int height) {
        if (this == UNKNOWN) return;
        class_310 client = class_310.method_1551();
        if (client == null) return;
        client.method_1531().method_22813(GuiIdentifiers.STRUCTURE_ICONS);
        RenderSystem.enableBlend();
        class_332.method_25293(ms, x, y, width, height, u, v, 16, 16, 64, 80);
        RenderUtils.prepareWidgetRenderState();
    }

    /**
     * Key is the fixed prefix plus the lower-case name, e.g.
     * projectelo.seed_structure_type.desert_temple.
     */
    public class_2561 getText() {
        return new class_2588("projectelo.seed_structure_type." + name().toLowerCase(Locale.ROOT));
    }
}
