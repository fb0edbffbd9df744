// Stand-in for Minecraft 1.16.1's TextFieldWidget (class_342): editable text with a cursor, a max length (32 by default),
// a predicate every new text must pass and a listener told of each change. Typing and editing keys work while the field
// is visible, focused and editable; a click focuses it (when focus is unlocked).
package net.minecraft;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 implements class_4068, class_364 {
    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private int focusedTicks;
    private boolean drawsBackground = true;
    private boolean focusUnlocked = true;
    private boolean editable = true;
    private int selectionStart;
    private int selectionEnd;
    private int editableColor = 14737632;
    private int uneditableColor = 7368816;
    private String suggestion;
    private Consumer<String> changedListener;
    private Predicate<String> textPredicate = Objects::nonNull;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
        this.textRenderer = textRenderer;
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    /** tick */
    public void method_1865() {
        this.focusedTicks++;
    }

    /** setText: ignored unless the predicate accepts it; cut to the max length */
    public void method_1852(String text) {
        if (this.textPredicate.test(text)) {
            this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
            this.setCursorToEnd();
            this.selectionEnd = this.selectionStart;
            this.onChanged(text);
        }
    }

    /** getText */
    public String method_1882() {
        return this.text;
    }

    /** setTextPredicate */
    public void method_1890(Predicate<String> textPredicate) {
        this.textPredicate = textPredicate;
    }

    /** setMaxLength: cuts the current text if it is longer */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (this.text.length() > maxLength) {
            this.text = this.text.substring(0, maxLength);
            this.onChanged(this.text);
        }
    }

    /** setHasBorder */
    public void method_1858(boolean drawsBackground) {
        this.drawsBackground = drawsBackground;
    }

    /** setEditableColor */
    public void method_1868(int color) {
        this.editableColor = color;
    }

    /** setUneditableColor */
    public void method_1860(int color) {
        this.uneditableColor = color;
    }

    /** setFocusUnlocked */
    public void method_1856(boolean focusUnlocked) {
        this.focusUnlocked = focusUnlocked;
    }

    /** setEditable */
    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    /** isVisible */
    public boolean method_1885() {
        return this.field_22764;
    }

    /** setVisible */
    public void method_1862(boolean visible) {
        this.field_22764 = visible;
    }

    /** setSuggestion */
    public void method_1887(String suggestion) {
        this.suggestion = suggestion;
    }

    /** setSelected: gives or takes the keyboard focus */
    public void method_1876(boolean selected) {
        this.method_25365(selected);
    }

    /** setCursor */
    public void method_1875(int cursor) {
        this.selectionStart = Math.max(0, Math.min(this.text.length(), cursor));
        this.selectionEnd = this.selectionStart;
    }

    private void setCursorToEnd() {
        this.method_1875(this.text.length());
    }

    private void onChanged(String newText) {
        if (this.changedListener != null) {
            this.changedListener.accept(newText);
        }
    }

    private boolean isActive() {
        return this.field_22764 && this.method_25370() && this.editable;
    }

    /** write: replaces the selection with the text, within the max length and the predicate */
    public void method_1867(String insert) {
        int start = Math.min(this.selectionStart, this.selectionEnd);
        int end = Math.max(this.selectionStart, this.selectionEnd);
        int room = this.maxLength - this.text.length() - (start - end);
        String clean = stripInvalidChars(insert);
        int n = clean.length();
        if (room < n) {
            clean = clean.substring(0, Math.max(0, room));
            n = clean.length();
        }
        String newText = new StringBuilder(this.text).replace(start, end, clean).toString();
        if (this.textPredicate.test(newText)) {
            this.text = newText;
            this.method_1875(start + n);
            this.onChanged(this.text);
        }
    }

    private static boolean isValidChar(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private static String stripInvalidChars(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (isValidChar(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private void erase(int offset) {
        if (this.text.isEmpty()) {
            return;
        }
        if (this.selectionEnd != this.selectionStart) {
            this.method_1867("");
            return;
        }
        int cursor = this.selectionStart;
        int a = Math.max(0, Math.min(cursor, cursor + offset));
        int b = Math.min(this.text.length(), Math.max(cursor, cursor + offset));
        if (a == b) {
            return;
        }
        String newText = new StringBuilder(this.text).delete(a, b).toString();
        if (this.textPredicate.test(newText)) {
            this.text = newText;
            this.method_1875(a);
            this.onChanged(this.text);
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!this.isActive()) {
            return false;
        }
        boolean ctrl = (modifiers & 2) != 0;
        // Only Ctrl-A, Ctrl-C and Ctrl-V are handled; Minecraft's field also cuts the selection
        // with Ctrl-X.
        if (ctrl && keyCode == 65) { // select all
            this.setCursorToEnd();
            this.selectionEnd = 0;
            return true;
        }
        if (ctrl && keyCode == 67) { // copy
            class_310 client = class_310.method_1551();
            if (client != null) {
                client.field_1774.method_1455(this.selectedText());
            }
            return true;
        }
        if (ctrl && keyCode == 86) { // paste
            class_310 client = class_310.method_1551();
            if (client != null && this.editable) {
                this.method_1867(client.field_1774.method_1460());
            }
            return true;
        }
        // Shift never extends the selection and Ctrl never moves the cursor by words here, unlike
        // Minecraft's field, where Shift with the arrow, Home or End keys selects text.
        switch (keyCode) {
            // Backspace and delete always remove one character (or the selection); Minecraft's
            // field removes a whole word when Ctrl is held.
            case 259: // backspace
                if (this.editable) {
                    this.erase(-1);
                }
                return true;
            case 261: // delete
                if (this.editable) {
                    this.erase(1);
                }
                return true;
            case 262: // right
                this.method_1875(this.selectionStart + 1);
                return true;
            case 263: // left
                this.method_1875(this.selectionStart - 1);
                return true;
            case 268: // home
                this.method_1875(0);
                return true;
            case 269: // end
                this.setCursorToEnd();
                return true;
            default:
                return false;
        }
    }

    private String selectedText() {
        int start = Math.min(this.selectionStart, this.selectionEnd);
        int end = Math.max(this.selectionStart, this.selectionEnd);
        return this.text.substring(start, end);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!this.isActive()) {
            return false;
        }
        if (isValidChar(chr)) {
            if (this.editable) {
                this.method_1867(Character.toString(chr));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!this.method_1885()) {
            return false;
        }
        boolean inside = mouseX >= this.field_22760 && mouseX < this.field_22760 + this.field_22758
                && mouseY >= this.field_22761 && mouseY < this.field_22761 + this.field_22759;
        if (this.focusUnlocked) {
            this.method_1876(inside);
        }
        if (this.method_25370() && inside && button == 0) {
            int offset = (int) Math.floor(mouseX) - this.field_22760 - (this.drawsBackground ? 4 : 0);
            // The column comes from dividing the pixel offset by this stub's fixed character
            // width, whereas Minecraft measures the real glyph widths of the visible text and adds
            // the scroll offset.
            this.method_1875(offset / class_327.CHAR_WIDTH);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25407(boolean lookForwards) {
        return this.field_22764 && this.editable && super.method_25407(lookForwards);
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return this.field_22764 && mouseX >= this.field_22760 && mouseX < this.field_22760 + this.field_22758
                && mouseY >= this.field_22761 && mouseY < this.field_22761 + this.field_22759;
    }

    /** renderButton: draws the text (and the suggestion after it when the cursor is at the end) */
    @Override
    public void method_25359(class_4587 matrices, int mouseX, int mouseY, float delta) {
        if (!this.method_1885()) {
            return;
        }
        // No border, cursor, selection highlight or horizontal scrolling is drawn, and the whole
        // text is drawn untrimmed; focusedTicks, counted by tick, is never read here, while
        // Minecraft uses it to blink the cursor.
        int color = this.editable ? this.editableColor : this.uneditableColor;
        int x = this.drawsBackground ? this.field_22760 + 4 : this.field_22760;
        int y = this.drawsBackground ? this.field_22761 + (this.field_22759 - 8) / 2 : this.field_22761;
        int end = x;
        if (!this.text.isEmpty()) {
            end = this.textRenderer.method_1720(matrices, this.text, (float) x, (float) y, color);
        }
        if (this.suggestion != null && this.selectionStart == this.text.length()) {
            this.textRenderer.method_1720(matrices, this.suggestion, (float) (end - 1), (float) y, -8355712);
        }
    }
}
