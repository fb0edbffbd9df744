// Stand-in for QueUI's PaginationWidget: pages of elements with page tab buttons; renders and dispatches input to the current page.
package com.mcsrranked.queui.gui.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4587;

public class PaginationWidget implements class_364, class_4068 {
    private final Map<Integer, Set<class_364>> pageElementMap = new HashMap<>();
    private final Map<Integer, class_339> pageSelectButtons = new TreeMap<>();
    private final Map<Integer, class_4068> preRenderPages = new HashMap<>();
    private final Map<Integer, class_4068> renderPages = new HashMap<>();
    private final Map<Integer, Runnable> pageChangeListeners = new HashMap<>();
    private boolean alwaysVisibleSelects = true;
    private int currentPage;
    private class_364 focused;
    private class_364 dragging;

    public void clear() {
        this.pageElementMap.clear();
        this.pageSelectButtons.clear();
        this.preRenderPages.clear();
        this.renderPages.clear();
        this.pageChangeListeners.clear();
        this.focused = null;
        this.dragging = null;
    }

    /** Registers an element shown, clicked and typed into only while its page is current. */
    public class_364 addElement(int page, class_364 element) {
        this.pageElementMap.computeIfAbsent(page, p -> new LinkedHashSet<>()).add(element);
        return element;
    }

    /** Tab button of a page; its own press action switches the page. The current page's tab is inactive. */
    public void setPageSelectButton(int page, class_339 button) {
        this.pageSelectButtons.put(page, button);
        this.updateSelectButtons();
    }

    public class_339 getPageSelectButton(int page) {
        return this.pageSelectButtons.get(page);
    }

    public void setPage(int page) {
        this.currentPage = page;
        this.focused = null;
        this.dragging = null;
        this.updateSelectButtons();
        Runnable listener = this.pageChangeListeners.get(page);
        if (listener != null) {
            listener.run();
        }
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public List<class_364> getElementsInCurrentPage() {
        return new ArrayList<>(this.pageElementMap.getOrDefault(this.currentPage, Set.of()));
    }

    public void setPreRenderPage(int page, class_4068 renderer) {
        this.preRenderPages.put(page, renderer);
    }

    public void setRenderPage(int page, class_4068 renderer) {
        this.renderPages.put(page, renderer);
    }

    public void setPageChangeListener(int page, Runnable listener) {
        this.pageChangeListeners.put(page, listener);
    }

    /** When false, tabs show only on the pages that list them among their elements. */
    public void setAlwaysVisibleSelects(boolean alwaysVisibleSelects) {
        this.alwaysVisibleSelects = alwaysVisibleSelects;
    }

    /** What the current page shows and takes input for: the tabs (when always visible), then its elements. */
    public List<class_364> getVisibleElements() {
        List<class_364> elements = new ArrayList<>();
        if (this.alwaysVisibleSelects) {
            for (class_339 tab : this.pageSelectButtons.values()) {
                if (!elements.contains(tab)) {
                    elements.add(tab);
                }
            }
        }
        for (class_364 element : this.getElementsInCurrentPage()) {
            if (!elements.contains(element)) {
                elements.add(element);
            }
        }
        return elements;
    }

    private void updateSelectButtons() {
        Set<class_339> current = new LinkedHashSet<>();
        class_339 currentTab = this.pageSelectButtons.get(this.currentPage);
        if (currentTab != null) {
            current.add(currentTab);
        }
        for (class_339 tab : this.pageSelectButtons.values()) {
            tab.field_22763 = !current.contains(tab);
        }
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        class_4068 pre = this.preRenderPages.get(this.currentPage);
        if (pre != null) {
            pre.method_25394(matrices, mouseX, mouseY, delta);
        }
        for (class_364 element : this.getVisibleElements()) {
            if (element instanceof class_4068 drawable) {
                drawable.method_25394(matrices, mouseX, mouseY, delta);
            }
        }
        class_4068 post = this.renderPages.get(this.currentPage);
        if (post != null) {
            post.method_25394(matrices, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 element : this.getVisibleElements()) {
            if (element.method_25402(mouseX, mouseY, button)) {
                this.focused = element;
                if (button == 0) {
                    this.dragging = element;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        class_364 target = this.dragging;
        this.dragging = null;
        return target != null && target.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return this.dragging != null && this.dragging.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        for (class_364 element : this.getVisibleElements()) {
            if (element.method_25405(mouseX, mouseY) && element.method_25401(mouseX, mouseY, amount)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return this.focused != null && this.getVisibleElements().contains(this.focused)
                && this.focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        return this.focused != null && this.getVisibleElements().contains(this.focused)
                && this.focused.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        for (class_364 element : this.getVisibleElements()) {
            if (element.method_25405(mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }
}
