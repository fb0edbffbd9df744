/*
 * Lists saved room presets sorted by name and turns the one selected row into actions on the
 * current online match. Apply puts the preset's option into the room and emits the room edit,
 * delete removes the file, export writes the room's option under a checked name, and import goes
 * through the storage's callback. Every change to the files ends in reload, which rebuilds all
 * rows from MatchPresetStorage.listPresets and selects again by file path. The selection therefore
 * survives a reload through its path, not through the entry object.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.local.MatchPresetStorage;
import com.example.mcsrranked.sim.local.PrivateRoomSync;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * Saved room presets ({@link MatchPresetStorage}): select one to apply it to the room or delete it;
 * export the room's option under a new name; import.
 */
public class MatchPresetListWidget extends class_4265<MatchPresetListWidget.PresetEntry> implements RankedEntryListWidget {

    public MatchPresetListWidget(class_310 client, class_437 screen) {
        // The width leaves 80 px for the option tabs; rows run from y 24 to 36 px above the
        // bottom, 22 px each.
        super(client, screen.field_22789 - 80, screen.field_22790, 24, screen.field_22790 - 36, 22);
        // right of the room screen's option tabs
        this.field_19088 = 80;
        // Together with the left edge of 80 set above, the list covers x from 80 to the full
        // screen width, which matches the width passed to super.
        this.field_19087 = screen.field_22789;
        this.reload();
    }

    @Override
    protected int method_25329() {
        // Puts the scrollbar 8 px inside the list's right edge.
        return field_19087 - 8;
    }

    /** Lists the preset files again, keeping the selection when it still exists. */
    public void reload() {
        // The selected path is read before the rows are cleared, because the old entry is thrown
        // away below.
        PresetEntry selected = this.getSelectedOrNull();
        Path selectedPath = selected != null ? selected.preset.path : null;
        this.method_25339();
        PresetEntry reselect = null;
        // Copying into a new list means the sort below does not touch the list that listPresets
        // returned.
        List<MatchPresetStorage.PresetFile> presets = Lists.newArrayList(MatchPresetStorage.listPresets());
        // The sort ignores case, so "beta" and "Alpha" come out as Alpha, beta; names that are
        // equal once lowercased keep their storage order, since List.sort is stable.
        presets.sort(Comparator.comparing(p -> p.name.toLowerCase()));
        for (MatchPresetStorage.PresetFile preset : presets) {
            PresetEntry entry = new PresetEntry(preset);
            this.method_25321(entry);
            if (preset.path.equals(selectedPath)) {
                reselect = entry;
            }
        }
        // If the previously selected file is gone, or nothing was selected, reselect stays null
        // and the selection is cleared.
        this.method_25313(reselect);
    }

    @Nullable
    public PresetEntry getSelectedOrNull() {
        return this.method_25334();
    }

    /** The path a preset of this name would be saved to, or null when the name is empty or taken. */
    @Nullable
    public Path checkName(String name) {
        return MatchPresetStorage.checkName(name);
    }

    /** Saves the room's current option as a new preset. */
    public void tryExport(String name) {
        Optional<OnlineMatch> match = MCSRRankedSimulatorClient.getOnlineMatch();
        Path path = this.checkName(name);
        // Nothing happens when no match is open or checkName rejected the name.
        if (!match.isPresent() || path == null) {
            return;
        }
        // The trimmed name is stored, while checkName was given the text as typed.
        MatchPresetStorage.exportPreset(path, name.trim(), match.get().getOption());
        this.reload();
    }

    public void tryImport() {
        // The list is reloaded even when the import was cancelled; only a finished import with a
        // preset selects the new row, found by comparing paths.
        MatchPresetStorage.tryImport((preset, cancelled) -> {
            this.reload();
            if (!cancelled && preset != null) {
                for (PresetEntry entry : this.method_25396()) {
                    if (entry.preset.path.equals(preset.path)) {
                        this.method_25313(entry);
                    }
                }
            }
        });
    }

    public void deleteFromPresets() {
        PresetEntry selected = this.getSelectedOrNull();
        if (selected != null) {
            MatchPresetStorage.deletePreset(selected.preset.path);
            // Clearing first means reload starts with no selected path, so nothing is selected
            // again even if the listing still reports the file.
            this.method_25313(null);
            this.reload();
        }
    }

    /** Replaces the room's option with the selected preset (room managers only) and syncs it. */
    public void apply() {
        PresetEntry selected = this.getSelectedOrNull();
        Optional<OnlineMatch> match = MCSRRankedSimulatorClient.getOnlineMatch();
        // A selection, an open match and manage rights are all required; otherwise the room is
        // left unchanged and nothing is sent.
        if (selected == null || !match.isPresent() || !match.get().canManage()) {
            return;
        }
        match.get().setOption(selected.preset.option.copy());
        // The room edit is emitted after the local option is replaced, so the sync carries the
        // preset's values.
        PrivateRoomSync.emitEditRoom(match.get());
    }

    @Nullable
    @Override
    public class_364 method_25399() {
        return super.method_25336();
    }

    public final class PresetEntry extends class_4265.class_4266<PresetEntry> {
        private final MatchPresetStorage.PresetFile preset;

        PresetEntry(MatchPresetStorage.PresetFile preset) {
            this.preset = preset;
        }

        @Override
        public void method_25343(class_4587 ms, int index, int y, int x, int width, int height, int mouseX, int mouseY, boolean hovered, float delta) {
            // Selection is checked by identity against the list's selected entry.
            boolean selected = method_25334() == this;
            if (selected) {
                // The depth test is off while the grey border and the black box 1 px inside it are
                // filled, then it is turned back on.
                RenderSystem.disableDepthTest();
                class_332.method_25294(ms, x, y, x + width, y + height, 0xFF808080);
                class_332.method_25294(ms, x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
                RenderSystem.enableDepthTest();
            }
            class_310 client = class_310.method_1551();
            // (height - 8) / 2 centres the 8 px text; with a row height of 18 the text starts 5 px
            // down.
            client.field_1772.method_27517(ms, new class_2585(this.preset.name).method_27692(selected ? class_124.field_1054 : class_124.field_1068),
                    x + 4, y + (height - 8) / 2, 0xFFFFFF);
            // The category and game-mode summary is right-aligned 4 px from the row's edge by
            // subtracting its measured width.
            String summary = this.preset.option.getCategoryId() + " / " + this.preset.option.getGameMode().getType();
            int summaryWidth = client.field_1772.method_1727(summary);
            client.field_1772.method_1729(ms, summary, x + width - summaryWidth - 4, y + (height - 8) / 2, 0xAAAAAA);
        }

        @Override
        public List<? extends class_364> method_25396() {
            return Lists.newArrayList();
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // A left click selects this row; other buttons go to the default entry handling.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                method_25313(this);
                return true;
            }
            return super.method_25402(mouseX, mouseY, button);
        }
    }
}
