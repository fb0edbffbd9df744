/*
 * Shows a fixed list of six match categories and lets a left click choose which one is stored in
 * the match's options. updateMatchInfo keeps the match in onlineMatch and rebuilds one
 * CategoryEntry per id in CATEGORY_IDS, passing the entry whose id equals the option's category id
 * to method_25313. Each entry builds its label with formatCategoryLabel and draws a bordered box
 * behind itself when it is the instance method_25334 returns. A click writes the entry's id back
 * into the match option and then calls PrivateRoomSync.emitEditRoom with the match.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.local.PrivateRoomSync;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class MatchCategoryListWidget extends class_4265<MatchCategoryListWidget.CategoryEntry> implements RankedEntryListWidget {
    /**
     * Array order is the row order, and each id is both the value written by setCategoryId and,
     * through formatCategoryLabel, the visible text, e.g. "kill_dragon" shows as "Kill Dragon".
     */
    private static final String[] CATEGORY_IDS = {
            "any",
            "obtain_items",
            "kill_dragon",
            "enter_nether",
            "enter_bastion",
            "enter_stronghold"
    };
    private OnlineMatch onlineMatch;

    public MatchCategoryListWidget(class_310 client, class_437 screen) {
        super(client, screen.field_22789 - 80, screen.field_22790, 24, screen.field_22790, 22);
    }

    @Override
    protected int method_25329() {
        return field_22742 - 8;
    }

    public void updateMatchInfo(OnlineMatch match) {
        // The match is stored before the null check, so passing null leaves onlineMatch null and
        // later entry clicks fall through to the default handler instead of editing an option.
        onlineMatch = match;
        method_25339();
        if (match == null) {
            return;
        }

        String selected = match.getOption().getCategoryId();
        CategoryEntry selectedEntry = null;
        for (String id : CATEGORY_IDS) {
            CategoryEntry entry = new CategoryEntry(id);
            method_25321(entry);
            // A stored category id that matches none of CATEGORY_IDS, or is null, leaves
            // selectedEntry null, so no row is selected.
            if (id.equals(selected)) {
                selectedEntry = entry;
            }
        }

        if (selectedEntry != null) {
            method_25313(selectedEntry);
        }
    }

    // Turns an id like "enter_nether" into "Enter Nether"
    private static String formatCategoryLabel(String id) {
        // Split drops trailing underscores but keeps empty inner parts, which still add a space:
        // "a__b" gives "A", then a lone space, then " B", i.e. "A  B".
        String[] parts = id.split("_");
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0)));
                if (part.length() > 1) {
                    sb.append(part.substring(1));
                }
            }
        }
        return sb.toString();
    }

    @Nullable
    @Override
    public class_364 method_25399() {
        return super.method_25336();
    }

    final class CategoryEntry extends class_4265.class_4266<CategoryEntry> {
        private final String id;

        CategoryEntry(String id) {
            this.id = id;
        }

        @Override
        public void method_25343(class_4587 ms, int index, int y, int x, int width, int height, int mouseX, int mouseY, boolean hovered, float delta) {
            // Identity comparison, so only the exact instance passed to method_25313 is
            // highlighted; instances from before a rebuild never match.
            boolean selected = method_25334() == this;
            if (selected) {
                // Depth test is off only while the two fills run: a grey rectangle, then a black
                // one inset by one pixel, leaving a one-pixel grey border.
                RenderSystem.disableDepthTest();
                class_332.method_25294(ms, x, y, x + width, y + height, 0xFF808080);
                class_332.method_25294(ms, x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
                RenderSystem.enableDepthTest();
            }

            class_2561 label = new class_2585(formatCategoryLabel(id))
                    .method_27692(selected ? class_124.field_1054 : class_124.field_1068);
            // Unselected rows under the mouse get an extra format applied on top of their base
            // one; the selected row keeps its own.
            if (hovered && !selected) {
                label = label.method_27662().method_27692(class_124.field_1073);
            }
            // (height - 8) / 2 centres eight-pixel text in the row; with height 22 the text starts
            // 7 pixels down.
            class_310.method_1551().field_1772.method_27517(ms, label, x + 4, y + (height - 8) / 2, 0xFFFFFF);
        }

        @Override
        public List<? extends class_364> method_25396() {
            return Lists.newArrayList();
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Only left clicks with a known match are handled; the id is written before
            // emitEditRoom so the emitted match already carries it.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && onlineMatch != null) {
                method_25313(this);
                onlineMatch.getOption().setCategoryId(id);
                PrivateRoomSync.emitEditRoom(onlineMatch);
                return true;
            }
            return super.method_25402(mouseX, mouseY, button);
        }
    }
}
