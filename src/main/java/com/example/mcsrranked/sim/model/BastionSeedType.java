/*
 * Maps a bastion layout name to one 16x16 icon cell in the structure-icons texture and draws that
 * cell; UNKNOWN draws nothing. fromString never returns null, so its result can be passed straight
 * to renderIcon.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public enum BastionSeedType {
    UNKNOWN(0, 0),
    TREASURE(0, 64),
    BRIDGE(16, 64),
    STABLES(32, 64),
    HOUSING(48, 64);
    /**
     * u and v are pixel offsets of the icon's top-left corner in the texture; the four known
     * layouts sit in one row at v = 64, 16 pixels apart.
     */
    private final int u;
    private final int v;

    BastionSeedType(final int u, final int v) {
        this.u = u;
        this.v = v;
    }

    /**
     * Matches constant names ignoring case, e.g. "bridge" gives BRIDGE; null or an unmatched name
     * gives UNKNOWN.
     */
    public static BastionSeedType fromString(final String value) {
        if (value == null) {
            return UNKNOWN;
        }
        for (final BastionSeedType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Returns early for UNKNOWN or when no client instance exists, so nothing is bound or drawn in
     * either case.
     */
    public void renderIcon(final class_4587 ms, final int x, final int y, final int width, final int height) {
        if (this == UNKNOWN) {
            return;
        }
        final class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        client.method_1531().method_22813(GuiIdentifiers.STRUCTURE_ICONS);
        RenderSystem.enableBlend();
        class_332.method_25293(ms, x, y, width, height, this.u, this.v, 16, 16, 64, 80);
        // Runs after the draw, so widget rendering that follows starts from the state this helper
        // sets.
        RenderUtils.prepareWidgetRenderState();
    }
}
