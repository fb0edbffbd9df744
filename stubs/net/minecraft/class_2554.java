// Stand-in for Minecraft 1.16.1's BaseText (class_2554): style and sibling bookkeeping shared by literal and translatable texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_2554 implements class_5250 {
    protected final List<class_2561> field_11729 = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    @Override
    public class_5250 method_10852(class_2561 text) {
        this.field_11729.add(text);
        return this;
    }

    @Override
    public List<class_2561> method_10855() {
        return this.field_11729;
    }

    @Override
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    @Override
    public class_2583 method_10866() {
        return this.style;
    }

    /** A new text of the same kind with the same own content (no style, no siblings). */
    protected abstract class_2554 copyContent();

    @Override
    public class_5250 method_27662() {
        class_2554 copy = this.copyContent();
        copy.method_10862(this.style);
        for (class_2561 sibling : this.field_11729) {
            copy.method_10852(sibling.method_27662());
        }
        return copy;
    }

    /**
     * Gives the plain string; the game's BaseText prints its style and siblings instead.
     */
    @Override
    public String toString() {
        return this.getString();
    }
}
