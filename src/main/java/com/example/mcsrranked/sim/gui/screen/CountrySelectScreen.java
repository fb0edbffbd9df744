/*
 * Lets the player pick a country from a searchable list sorted by name, then passes the choice to
 * a callback. Setup builds the list widget, the apply and cancel buttons and a search field. Each
 * edit of the search text rebuilds the list through updateEntries, which keeps the current pick or
 * falls back to the initial selection. Apply passes the picked country to onResult and closes the
 * screen; the leading "none" row or no pick passes null instead.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.widget.RankedEntryListWidget;
import com.example.mcsrranked.sim.model.SimPlayerCountry;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

public class CountrySelectScreen extends RankedScreen {
    /**
     * Called once, from the apply button. It may be null, and then apply only closes the screen.
     */
    private final Consumer<SimPlayerCountry> onResult;
    /**
     * Used only when a rebuild has no current pick to keep. It is matched by country code,
     * ignoring case.
     */
    private final SimPlayerCountry initialSelection;
    private CountryListWidget countryList;
    private class_342 searchField;

    public CountrySelectScreen(class_437 parent, Consumer<SimPlayerCountry> onResult) {
        this(parent, null, onResult);
    }

    public CountrySelectScreen(class_437 parent, SimPlayerCountry initialSelection, Consumer<SimPlayerCountry> onResult) {
        super(parent, new class_2588("projectelo.title.select_country"));
        this.initialSelection = initialSelection;
        this.onResult = onResult;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Drops any list or search field left in the children by an earlier run of this setup, so
        // running it again does not stack duplicates.
        this.field_22786.removeIf(c -> c instanceof CountryListWidget || c instanceof class_342);

        // The list runs from y 46 down to 40 above the bottom edge, leaving room for the search
        // field above and the buttons below, with rows 16 tall.
        this.countryList = new CountryListWidget(this.field_22787, this.field_22789, this.field_22790, 46, this.field_22790 - 40, 16);
        this.field_22786.add(this.countryList);

        this.method_25411(new class_4185(this.field_22789 / 2 - 152, this.field_22790 - 28, 150, 20, new class_2588("projectelo.button.apply"), b -> {
            CountryListWidget.Entry entry = this.countryList.getSelectedOrNull();
            if (this.onResult != null) {
                // A missing pick and the "none" row (whose country is null) both report null, so
                // the callback cannot tell them apart.
                if (entry != null && entry.country != null) {
                    this.onResult.accept(entry.country);
                } else {
                    this.onResult.accept(null);
                }
            }
            this.method_25419();
        }));
        this.method_25411(new class_4185(this.field_22789 / 2 + 2, this.field_22790 - 28, 150, 20, RankedScreenTexts.CANCEL.text(), b -> this.method_25419()));

        // Created after the list, whose constructor has already filled the rows with an empty
        // query.
        this.searchField = new class_342(this.field_22793, this.field_22789 / 2 - 100, 20, 200, 20, class_2585.field_24366);
        this.searchField.method_1880(64);
        // Every change of the text rebuilds the list, and the hint is shown only while the query
        // is empty.
        this.searchField.method_1863(query -> {
            this.countryList.updateEntries(query);
            this.searchField.method_1887(query.isEmpty() ? new class_2588("gui.recipebook.search_hint").getString() : "");
        });
        // Set here because the listener runs only on a change, so a field left untouched would
        // otherwise show no hint.
        this.searchField.method_1887(new class_2588("gui.recipebook.search_hint").getString());
        this.field_22786.add(this.searchField);
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        this.method_25420(ms);

        if (this.countryList != null) {
            this.countryList.method_25394(ms, mouseX, mouseY, delta);
        }
        
        // Buttons are drawn after the list and the search field after the buttons, so each later
        // widget sits on top.
        RenderUtils.prepareWidgetRenderState();
        this.renderButtonsOnly(ms, mouseX, mouseY, delta);
        
        // There is no null check here, so setup must have run before the first draw.
        this.searchField.method_25394(ms, mouseX, mouseY, delta);
        this.method_27534(ms, this.field_22793, this.field_22785, this.field_22789 / 2, 6, 0xFFFFFF);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The search field gets the first claim on a click, then the list, and only then the
        // inherited handling.
        if (this.searchField != null && this.handleMouseClick(this.searchField, mouseX, mouseY, button)) {
            return true;
        }
        if (this.countryList != null && this.countryList.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        if (this.countryList != null && this.countryList.method_25401(mouseX, mouseY, amount)) {
            return true;
        }
        return super.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Relies on setup having created searchField, since it is not checked for null.
        this.searchField.method_1865();
    }

    /**
     * Its rows each hold a country, or null for the "none" row, and the whole list is rebuilt on
     * every search change.
     */
    private final class CountryListWidget extends class_350<CountryListWidget.Entry> implements RankedEntryListWidget {
        CountryListWidget(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
            super(client, width, height, top, bottom, itemHeight);
            this.updateEntries("");
        }

        /**
         * Remembers the picked country and clears all rows. It then adds the "none" row at index
         * 0, followed by every available country whose isSearchable accepts the query, sorted by
         * name. A null query counts as empty.
         */
        void updateEntries(String query) {
            SimPlayerCountry keep = null;
            Entry selected = this.method_25334();
            if (selected != null && selected.country != null) {
                keep = selected.country;
            }
            
            this.method_25339();
            String filter = query == null ? "" : query;
            
            this.method_25321(new Entry(null));
            
            // Copied into a new list so the sort leaves the source collection untouched.
            ArrayList<SimPlayerCountry> countries = Lists.newArrayList(SimPlayerCountry.getAvailableCountries());
            countries.sort(Comparator.comparing(SimPlayerCountry::getName));
            
            // Defaults to 0, the "none" row. If the kept country is now filtered out, the
            // selection therefore falls back to none.
            int selectIndex = 0;
            for (SimPlayerCountry country : countries) {
                if (!country.isSearchable(filter)) continue;
                int index = this.method_25321(new Entry(country));
                if (keep != null && country.getCode().equalsIgnoreCase(keep.getCode())) {
                    selectIndex = index;
                }
            }

            // A kept pick wins over initialSelection, so typing does not jump back to the initial
            // country once the user has chosen another. Picking the "none" row leaves keep null,
            // so the next search reselects initialSelection if it passes the filter.
            if (keep != null) {
                this.method_25313(this.method_25326(selectIndex));
                this.centerScrollOnSelected();
            } else if (CountrySelectScreen.this.initialSelection != null) {
                for (int i = 0; i < this.method_25340(); i++) {
                    Entry entry = this.method_25326(i);
                    if (entry.country != null && entry.country.getCode().equalsIgnoreCase(CountrySelectScreen.this.initialSelection.getCode())) {
                        this.method_25313(entry);
                        this.centerScrollOnSelected();
                        return;
                    }
                }
            }
        }

        // Scrolls so the selected entry sits a few rows below the top of the list.
        private void centerScrollOnSelected() {
            Entry selected = this.method_25334();
            if (selected == null) return;
            for (int i = 0; i < this.method_25340(); i++) {
                if (this.method_25326(i) == selected) {
                    // Row i scrolls to field_22741 * (i - 3), so rows 0 to 3 all keep the scroll
                    // at 0. For example, i = 10 gives 7 * field_22741.
                    this.method_25307(this.field_22741 * Math.max(0, i - 3));
                    break;
                }
            }
        }

        Entry getSelectedOrNull() {
            return this.method_25334();
        }

        @Override
        public boolean method_25401(double mouseX, double mouseY, double amount) {
            // Scroll input is tripled before the inherited handling, so each wheel step moves
            // three times as far.
            return super.method_25401(mouseX, mouseY, amount * 3.0);
        }

        public int method_25322() {
            // 80 percent of field_22742, truncated: 300 gives 240.
            return (int) ((double) this.field_22742 * 0.8);
        }

        protected int method_25329() {
            return this.field_22742 - 8;
        }

        @Nullable
        public class_364 method_25399() {
            return super.method_25336();
        }

        final class Entry extends class_350.class_351<Entry> {
            final SimPlayerCountry country;

            Entry(SimPlayerCountry country) {
                this.country = country;
            }

            public void method_25343(class_4587 matrices, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovering, float tickDelta) {
                // The null-country row is the "none" option and draws only centred text.
                if (this.country == null) {
                    CountrySelectScreen.this.drawCenteredTextWithShadow(matrices, CountrySelectScreen.this.field_22793, RankedScreenTexts.NONE.text(), x + entryWidth / 2, y + 2, 0xFFFFFF);
                    return;
                }
                class_2561 label = new class_2585(this.country.getContext());
                int textWidth = CountryListWidget.this.field_22740.field_1772.method_27525(label);
                int flagSlot = 12;
                // Centres the 12-wide flag slot and the label as one block. With entryWidth 200
                // and textWidth 60 the block is 72 wide, giving flagX = x + 64 and textX = x + 76,
                // just after the slot.
                int flagX = x + (entryWidth - flagSlot - textWidth) / 2;
                int textX = x + (entryWidth + flagSlot - textWidth) / 2;
                // The flag is 9 wide inside the 12-wide slot, leaving a 3-unit gap before the
                // text.
                SimPlayerCountry.renderCountryFlag(this.country, matrices, flagX, y + 3, 9, 6, CountrySelectScreen.this, mouseX, mouseY);
                CountryListWidget.this.field_22740.field_1772.method_27517(matrices, label, textX, y + 2, 0xFFFFFF);
            }

            @Override
            public boolean method_25402(double mouseX, double mouseY, int button) {
                // Any click selects this row before the inherited handling runs, which is how the
                // apply button finds it through getSelectedOrNull.
                CountryListWidget.this.method_25313(this);
                return super.method_25402(mouseX, mouseY, button);
            }
        }
    }
}
