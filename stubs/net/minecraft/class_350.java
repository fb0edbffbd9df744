// Stand-in for Minecraft 1.16.1's EntryListWidget (class_350): a vertical list of entries, one row every itemHeight pixels
// from top + 4, scrolled by scrollAmount; a click at a row's position reaches that entry. Rendering asks each visible entry
// to render itself at its row.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps entries in a list that sets each added entry's back reference, maps a mouse position to a
 * row from the scroll amount, header height and item height, and passes clicks and scrolls to the
 * entry under the cursor.
 */
public abstract class class_350<E extends class_350.class_351<E>> extends class_362 implements class_4068 {
    /** client */
    protected final class_310 field_22740;
    /** itemHeight */
    protected final int field_22741;
    private final List<E> children = new Entries();
    /** width */
    protected int field_22742;
    /** height */
    protected int field_22743;
    /** top */
    protected int field_19085;
    /** bottom */
    protected int field_19086;
    /** right */
    protected int field_19087;
    /** left */
    protected int field_19088;
    /** headerHeight */
    protected int field_22744;
    private double scrollAmount;
    private E selected;

    public class_350(class_310 client, int width, int height, int top, int bottom, int itemHeight) {
        this.field_22740 = client;
        this.field_22742 = width;
        this.field_22743 = height;
        this.field_19085 = top;
        this.field_19086 = bottom;
        this.field_22741 = itemHeight;
        this.field_19088 = 0;
        this.field_19087 = width;
    }

    /** The children list: adding an entry ties it to this list. */
    private final class Entries extends AbstractList<E> {
        private final List<E> items = new ArrayList<>();

        @Override
        public E get(int index) {
            return this.items.get(index);
        }

        @Override
        public int size() {
            return this.items.size();
        }

        @Override
        public E set(int index, E entry) {
            E old = this.items.set(index, entry);
            entry.field_22752 = class_350.this;
            return old;
        }

        @Override
        public void add(int index, E entry) {
            this.items.add(index, entry);
            entry.field_22752 = class_350.this;
        }

        @Override
        public E remove(int index) {
            return this.items.remove(index);
        }
    }

    /** getRowWidth */
    public int method_25322() {
        return 220;
    }

    /** getSelected */
    public E method_25334() {
        return this.selected;
    }

    /** setSelected */
    public void method_25313(E entry) {
        this.selected = entry;
    }

    /** getFocused, typed as the entry type */
    @SuppressWarnings("unchecked")
    public E method_25336() {
        return (E) super.method_25399();
    }

    @Override
    public final List<E> method_25396() {
        return this.children;
    }

    /** clearEntries */
    protected final void method_25339() {
        this.children.clear();
    }

    /** replaceEntries */
    protected void method_25314(Collection<E> entries) {
        this.children.clear();
        this.children.addAll(entries);
    }

    /** getEntry */
    protected E method_25326(int index) {
        return this.children.get(index);
    }

    /** addEntry: returns the index of the new entry */
    protected int method_25321(E entry) {
        this.children.add(entry);
        return this.children.size() - 1;
    }

    /** getItemCount */
    protected int method_25340() {
        return this.children.size();
    }

    /** getEntryAtPosition: the entry whose row is at (x, y), or null */
    protected final E method_25308(double x, double y) {
        int half = this.method_25322() / 2;
        int center = this.field_19088 + this.field_22742 / 2;
        int left = center - half;
        int right = center + half;
        int offset = (int) Math.floor(y - this.field_19085) - this.field_22744 + (int) this.method_25341() - 4;
        int index = offset / this.field_22741;
        return x < this.method_25329() && x >= left && x <= right && index >= 0 && offset >= 0 && index < this.method_25340()
                ? this.children.get(index) : null;
    }

    /** getMaxPosition */
    protected int method_25317() {
        return this.method_25340() * this.field_22741 + this.field_22744;
    }

    /** getScrollAmount */
    public double method_25341() {
        return this.scrollAmount;
    }

    /** setScrollAmount, kept between 0 and the max scroll */
    public void method_25307(double amount) {
        this.scrollAmount = Math.max(0.0D, Math.min(amount, this.method_25331()));
    }

    /** getMaxScroll */
    public int method_25331() {
        return Math.max(0, this.method_25317() - (this.field_19086 - this.field_19085 - 4));
    }

    /** getScrollbarPositionX */
    protected int method_25329() {
        return this.field_22742 / 2 + 124;
    }

    /** getRowLeft */
    public int method_25342() {
        return this.field_19088 + this.field_22742 / 2 - this.method_25322() / 2 + 2;
    }

    /** getRowTop */
    public int method_25337(int index) {
        return this.field_19085 + 4 - (int) this.method_25341() + index * this.field_22741 + this.field_22744;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseY >= this.field_19085 && mouseY <= this.field_19086 && mouseX >= this.field_19088 && mouseX <= this.field_19087;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!this.method_25405(mouseX, mouseY)) {
            return false;
        }
        E entry = this.method_25308(mouseX, mouseY);
        if (entry != null) {
            if (entry.method_25402(mouseX, mouseY, button)) {
                this.method_25395(entry);
                this.method_25398(true);
                return true;
            }
        }
        // If no entry takes the click, this returns false. The game's list instead treats a left
        // click on empty space as a header click, and starts scrollbar dragging when the click
        // hits the scrollbar.
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (this.method_25399() != null) {
            this.method_25399().method_25406(mouseX, mouseY, button);
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        this.method_25307(this.method_25341() - amount * (double) this.field_22741 / 2.0D);
        return true;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        // Only the entries are drawn here. The game's list also draws its background, header,
        // selection highlight and scrollbar.
        int rowLeft = this.method_25342();
        int rowWidth = this.method_25322();
        int entryHeight = this.field_22741 - 4;
        for (int i = 0; i < this.method_25340(); i++) {
            int top = this.method_25337(i);
            int bottom = top + this.field_22741;
            if (bottom >= this.field_19085 && top <= this.field_19086) {
                E entry = this.method_25326(i);
                boolean hovered = this.method_25405(mouseX, mouseY) && java.util.Objects.equals(this.method_25308(mouseX, mouseY), entry);
                entry.method_25343(matrices, i, top, rowLeft, rowWidth, entryHeight, mouseX, mouseY, hovered, delta);
            }
        }
    }

    /** Entry */
    public abstract static class class_351<E extends class_350.class_351<E>> implements class_364 {
        /** list (set when the entry is added) */
        @Deprecated
        class_350<E> field_22752;

        /** render */
        public abstract void method_25343(class_4587 matrices, int index, int y, int x, int entryWidth, int entryHeight,
                                          int mouseX, int mouseY, boolean hovered, float tickDelta);

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            return this.field_22752 != null && java.util.Objects.equals(this.field_22752.method_25308(mouseX, mouseY), this);
        }
    }
}
