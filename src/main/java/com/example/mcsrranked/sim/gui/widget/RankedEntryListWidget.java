/*
 * Holds two shared color constants and reports whether the configured background type is anything
 * other than VANILLA.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.config.SimulatorOptions;

public interface RankedEntryListWidget {
   int BACKGROUND_COLOR = -2147483648;
   int LIST_COLOR = 536870912;

   default boolean isActiveSpecialBackground() {
      return SimulatorOptions.get().getBackgroundType() != SimulatorOptions.BackgroundType.VANILLA;
   }
}
