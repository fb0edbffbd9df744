/*
 * Adds mcsrranked$removeElement to PaginationWidget through the PaginationElementRemove interface,
 * taking one element out of the set kept for a page in pageElementMap. A page with no entry in the
 * map is a no-op, and an element missing from the set leaves it unchanged.
 */
package com.example.mcsrranked.sim.mixin.gui;

import com.example.mcsrranked.sim.gui.pagination.PaginationElementRemove;
import com.mcsrranked.queui.gui.widget.PaginationWidget;

import java.util.Map;
import java.util.Set;

import net.minecraft.class_364;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = PaginationWidget.class, remap = false)
public class PaginationWidgetMixin implements PaginationElementRemove {
    @Shadow
    @Final
    private Map<Integer, Set<class_364>> pageElementMap;

    @Override
    @Unique
    public void mcsrranked$removeElement(int page, class_364 element) {
        Set<class_364> set = this.pageElementMap.get(page);
        if (set != null) {
            set.remove(element);
        }
    }
}
