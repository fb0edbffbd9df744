/*
 * Shows a list of client languages and, when Done is pressed, stores the picked code in
 * SimulatorOptions. Initialisation builds the inner list from the client's language definitions,
 * sorted by their label. It preselects the entry matching
 * RankedGuiLanguage.resolveEffectiveSelectionCode() and scrolls so that entry sits a few rows
 * down. Clicks and scroll go to the list first and reach the base screen only when the list does
 * not consume them. Done saves and calls the client's method_1521 only when the code changed, then
 * closes.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.config.RankedGuiLanguage;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.widget.RankedEntryListWidget;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1077;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

/**
 * Language selection page for the mod's GUI.
 *
 * <p>The language list is limited to languages that have a
 * {@code assets/mcsrranked/lang/<code>.json} file, so languages without such a file are not listed.
 */
public class ModOptionLanguageScreen extends RankedScreen {
    /**
     * Set in method_25426, so it is null before the first initialisation; render and both input
     * overrides check for that.
     */
    private RankedLanguageSelectionListWidget languageSelectionList;

    public ModOptionLanguageScreen(class_437 parent) {
        super(parent, new class_2588("projectelo.option.gui_language"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // A fresh list is built on each call, with its selection taken from the effective code
        // rather than any earlier unconfirmed click.
        this.languageSelectionList = new RankedLanguageSelectionListWidget(this.field_22787);
        // The list is registered through method_25429 rather than method_25411, which is why
        // render draws it explicitly.
        this.method_25429(this.languageSelectionList);
        // The button is 200 wide and centred (x = width / 2 - 100), 30 px above the bottom. On a
        // 240-high screen it sits at y 210, inside the 39 px strip the list leaves free.
        this.method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 - 30, 200, 20, RankedScreenTexts.DONE.text(), (b) -> {
            this.applySelectedLanguage();
        }));
    }

    private void applySelectedLanguage() {
        // With no client there is nothing to call method_1521 on, so the screen closes without
        // saving.
        if (this.field_22787 == null) {
            this.method_25419();
            return;
        }
        // When nothing is selected, for instance because no language has a mod lang file, the
        // saved code stays untouched.
        RankedLanguageSelectionListWidget.LanguageEntry entry = this.languageSelectionList.getSelectedOrNull();
        if (entry != null) {
            String selected = entry.definition.getCode();
            String saved = SimulatorOptions.get().getGuiLanguageCode();
            // A null saved code counts as a change, so the first pick is stored. Re-picking the
            // current code skips both the save and method_1521.
            if (saved == null || !selected.equals(saved)) {
                SimulatorOptions.get().setGuiLanguageCode(selected);
                this.field_22787.method_1521();
            }
        }
        this.method_25419();
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        // The draw order sets the layering: background, list, buttons, then the title on top in
        // white at y 16.
        this.method_25420(ms);
        if (this.languageSelectionList != null) {
            this.languageSelectionList.method_25394(ms, mouseX, mouseY, delta);
        }
        RenderUtils.prepareWidgetRenderState();
        this.renderButtonsOnly(ms, mouseX, mouseY, delta);
        this.method_27534(ms, this.field_22793, this.field_22785, this.field_22789 / 2, 16, 16777215);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only when the list returns false does the base screen, and so the Done button, see the
        // click.
        if (this.languageSelectionList != null && this.languageSelectionList.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (this.languageSelectionList != null && this.languageSelectionList.method_25401(mouseX, mouseY, amount)) {
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    /**
     * The class is non-static so it can read the screen's width, height and text renderer.
     */
    private final class RankedLanguageSelectionListWidget extends class_4280<RankedLanguageSelectionListWidget.LanguageEntry> implements RankedEntryListWidget {
        RankedLanguageSelectionListWidget(class_310 client) {
            // Gives the list the full screen width, vertical bounds 32 and height - 39, and a row
            // height of 18.
            super(client, ModOptionLanguageScreen.this.field_22789, ModOptionLanguageScreen.this.field_22790, 32, ModOptionLanguageScreen.this.field_22790 - 39, 18);
            class_3300 resourceManager = client.method_1478();
            String activeCode = RankedGuiLanguage.resolveEffectiveSelectionCode();
            // Guava's newArrayList makes a new list, so sorting does not touch the client's
            // collection.
            List<class_1077> supported = Lists.newArrayList(client.method_1526().method_4665());
            // Sorting uses toString, the same text each row draws, so rows appear in label order.
            supported.sort(Comparator.comparing(class_1077::toString));
            for (class_1077 definition : supported) {
                if (!ModOptionLanguageScreen.hasRankedLanguageFile(resourceManager, definition.getCode())) {
                    continue;
                }
                LanguageEntry entry = new LanguageEntry(definition);
                this.method_25321(entry);
                // Each match replaces the selection, so with duplicate codes the last one added
                // wins. With no match, nothing is selected and no scrolling happens.
                if (definition.getCode().equals(activeCode)) {
                    this.method_25313(entry);
                }
            }
            if (this.getSelectedOrNull() != null) {
                this.centerScrollOnSelected();
            }
        }

        private void centerScrollOnSelected() {
            LanguageEntry selected = this.getSelectedOrNull();
            if (selected == null) {
                return;
            }
            // This is an identity search for the selected row's index. The offset leaves three
            // rows above it: index 10 with 18 px rows gives 18 * 7 = 126, and indexes 0 to 3 give
            // 0.
            for (int i = 0; i < this.method_25340(); i++) {
                if (this.method_25326(i) == selected) {
                    this.method_25307(this.field_22741 * Math.max(0, i - 3));
                    return;
                }
            }
        }

        @Override
        protected int method_25329() {
            return super.method_25329() + 20;
        }

        @Override
        public int method_25322() {
            return super.method_25322() + 50;
        }

        @Override
        public boolean method_25401(double mouseX, double mouseY, double amount) {
            // Each wheel step is tripled, so one notch scrolls three times as far as the base list
            // would.
            return super.method_25401(mouseX, mouseY, amount * 3.0);
        }

        LanguageEntry getSelectedOrNull() {
            return this.method_25334();
        }

        @Nullable
        public class_364 method_25399() {
            return super.method_25336();
        }

        final class LanguageEntry extends class_4280.class_4281<LanguageEntry> {
            /**
             * Supplies both the code saved on Done and the row label.
             */
            private final class_1077 definition;

            LanguageEntry(class_1077 definition) {
                this.definition = definition;
            }

            public void method_25343(class_4587 ms, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float delta) {
                String label = this.definition.toString();
                // The label is centred on the list width (field_22742 / 2 minus half the text
                // width), not on x, and drawn 1 px below the row top.
                ModOptionLanguageScreen.this.field_22793.method_1720(ms, label, (float)RankedLanguageSelectionListWidget.this.field_22742 / 2.0F - (float)ModOptionLanguageScreen.this.field_22793.method_1727(label) / 2.0F, (float)(y + 1), 16777215);
            }

            @Override
            public boolean method_25402(double mouseX, double mouseY, int button) {
                // Only button 0 selects; other buttons return false so the click can fall through.
                if (button == 0) {
                    RankedLanguageSelectionListWidget.this.method_25313(this);
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * A successful method_14486 lookup counts as present and an IOException as absent. For
     * example, code en_us checks mcsrranked:lang/en_us.json.
     */
    private static boolean hasRankedLanguageFile(class_3300 resourceManager, String code) {
        try {
            resourceManager.method_14486(new class_2960("mcsrranked", "lang/" + code + ".json"));
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }
}
