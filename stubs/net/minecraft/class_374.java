// Stand-in for Minecraft 1.16.1's ToastManager (class_374): up to 5 toasts shown at once, the rest queued; each frame a shown
// toast is drawn with the time since it appeared and removed once it answers HIDE.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

public class class_374 extends class_332 {
    private static final int MAX_VISIBLE = 5;

    private final class_310 client;
    private final List<Shown> visible = new ArrayList<>();
    private final Deque<class_368> queued = new ArrayDeque<>();

    private static final class Shown {
        final class_368 toast;
        long startTime = -1L;

        Shown(class_368 toast) {
            this.toast = toast;
        }
    }

    public class_374(class_310 client) {
        this.client = client;
    }

    /** add */
    public void method_1999(class_368 toast) {
        synchronized (this.queued) {
            this.queued.add(toast);
        }
    }

    /** getGame */
    public class_310 method_1995() {
        return this.client;
    }

    /** The toasts shown now, in order. */
    public List<class_368> getVisibleToasts() {
        List<class_368> out = new ArrayList<>();
        for (Shown s : this.visible) {
            out.add(s.toast);
        }
        return out;
    }

    /** draw: called by the client each frame */
    void render(class_4587 matrices) {
        synchronized (this.queued) {
            while (this.visible.size() < MAX_VISIBLE && !this.queued.isEmpty()) {
                this.visible.add(new Shown(this.queued.poll()));
            }
        }
        long now = class_156.method_658();
        int index = 0;
        for (Iterator<Shown> it = this.visible.iterator(); it.hasNext(); ) {
            Shown shown = it.next();
            if (shown.startTime < 0L) {
                shown.startTime = now;
            }
            matrices.method_22903();
            matrices.method_22904((double) (this.client.method_22683().method_4486() - 160), (double) (index * 32), 800.0D);
            class_368.class_369 visibility = shown.toast.method_1986(matrices, this, now - shown.startTime);
            matrices.method_22909();
            // A hidden toast is dropped at once, and later toasts move up a row; the real manager
            // slides it out first and keeps each toast in its slot.
            if (visibility == class_368.class_369.field_2209) {
                it.remove();
            } else {
                index++;
            }
        }
    }
}
