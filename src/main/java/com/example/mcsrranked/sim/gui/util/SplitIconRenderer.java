/*
 * Draws a small icon for a match timeline entry, using either a cell of the structure icon sheet
 * or the icon item of an advancement. A MatchSplit with a non-negative U selects the sheet, and
 * any other type is looked up as an advancement id. canRender applies the same test, so callers
 * can skip entries that render would leave blank.
 */
package com.example.mcsrranked.sim.gui.util;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_161;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class SplitIconRenderer {
    private SplitIconRenderer() {
    }

    public static boolean canRender(String timelineType) {
        MatchSplit split = MatchSplit.fromTimelineType(timelineType);
        // A negative U marks a split that has no cell on the structure sheet.
        if (split != null && split.getU() >= 0) {
            return true;
        }
        return resolveAdvancement(timelineType) != null;
    }

    public static void render(class_4587 ms, int x, int y, int width, int height, String timelineType) {
        MatchSplit split = MatchSplit.fromTimelineType(timelineType);
        if (split != null && split.getU() >= 0) {
            renderStructureIcon(ms, x, y, width, height, split.getU(), split.getV());
            return;
        }
        class_161 advancement = resolveAdvancement(timelineType);
        // An advancement whose method_686() is null draws nothing.
        if (advancement != null && advancement.method_686() != null) {
            renderAdvancementIcon(ms, x, y, advancement.method_686().method_821());
        }
    }

    private static void renderStructureIcon(class_4587 ms, int x, int y, int width, int height, int u, int v) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        client.method_1531().method_22813(GuiIdentifiers.STRUCTURE_ICONS);
        RenderSystem.enableBlend();
        class_332.method_25293(ms, x, y, width, height, u, v, 16, 16, 64, 80);
        RenderUtils.prepareWidgetRenderState();
    }

    private static void renderAdvancementIcon(class_4587 ms, int x, int y, class_1799 icon) {
        class_310 client = class_310.method_1551();
        // An empty item stack (method_7960 true) is skipped, like a missing one.
        if (client == null || icon == null || icon.method_7960()) {
            return;
        }
        RenderSystem.enableRescaleNormal();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Resets the tint to opaque white so a color left by earlier drawing does not tint the
        // item.
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        client.method_1480().method_27953(icon, x, y);
        RenderUtils.prepareWidgetRenderState();
    }

    private static class_161 resolveAdvancement(String timelineType) {
        // Empty types and types starting with projectelo never resolve to an advancement.
        if (timelineType == null || timelineType.isEmpty() || timelineType.startsWith("projectelo")) {
            return null;
        }
        class_310 client = class_310.method_1551();
        // Without a method_1562() result there is nothing to search, so null is returned.
        if (client == null || client.method_1562() == null) {
            return null;
        }
        // Bare names get the minecraft namespace, e.g. story/mine_stone becomes
        // minecraft:story/mine_stone; names with a colon are used as full ids.
        class_2960 id = timelineType.contains(":") ? new class_2960(timelineType) : new class_2960("minecraft", timelineType);
        return client.method_1562().method_2869().method_2863().method_716(id);
    }
}
