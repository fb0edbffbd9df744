/*
 * Declares one method taking a position index and a class_364 element.
 */
package com.example.mcsrranked.sim.gui.pagination;

import net.minecraft.class_364;

public interface PaginationElementRemove {
    void mcsrranked$removeElement(int index, class_364 element);
}
