/*
 * Scrolling list of player rows, built once from the given players with an optional leading null
 * row. A left click on a row hands that row's player, or null, to the onSelect callback. A
 * visibility flag gates both drawing and click handling, so a hidden list neither renders nor
 * takes clicks; the owning screen toggles it through setVisible.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

/**
 * Pop-up list choosing one player (the timeline filter). A click reports the player, or null for the
 * "None" row that the list starts with when {@code includeNone} is set.
 */
public class MatchPlayerListSelectWidget extends class_4265<MatchPlayerListSelectWidget.PlayerEntry> implements RankedEntryListWidget {
   private final Consumer<OnlinePlayer> onSelect;
   private boolean visible = true;

   public MatchPlayerListSelectWidget(class_310 client, int width, int height, List<OnlinePlayer> players, Consumer<OnlinePlayer> onSelect, boolean includeNone) {
      // Rows start 40 px from the top and end 40 px above the bottom, each 20 px tall; with height
      // 240 the rows span y 40 to 200.
      super(client, width, height, 40, height - 40, 20);
      this.onSelect = onSelect;
      List<PlayerEntry> entries = Lists.newArrayList();
      if (includeNone) {
         // A null player marks the None row, and it is added before any player so it sits at the
         // top.
         entries.add(new PlayerEntry(null));
      }
      // A null player list leaves only the optional None row, or no rows at all.
      if (players != null) {
         for (OnlinePlayer player : players) {
            entries.add(new PlayerEntry(player));
         }
      }
      this.method_25314(entries);
   }

   public boolean isVisible() {
      return this.visible;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
      // While hidden nothing is drawn, not even the list background.
      if (this.visible) {
         super.method_25394(matrices, mouseX, mouseY, delta);
      }
   }

   public boolean method_25402(double mouseX, double mouseY, int button) {
      // When hidden this returns false without asking the entries, so the click is left for other
      // widgets.
      return this.visible && super.method_25402(mouseX, mouseY, button);
   }

   @Nullable
   public class_364 method_25399() {
      return super.method_25336();
   }

   public final class PlayerEntry extends class_4265.class_4266<PlayerEntry> {
      @Nullable
      private final OnlinePlayer player;

      PlayerEntry(@Nullable OnlinePlayer player) {
         this.player = player;
      }

      public List<? extends class_364> method_25396() {
         return Lists.newArrayList();
      }

      public void method_25343(class_4587 m, int idx, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
         class_310 client = class_310.method_1551();
         if (client == null) {
            return;
         }
         if (hovered) {
            // The hover box starts 2 px left of the row and 1 px above it, and runs to the row's
            // right edge.
            class_332.method_25294(m, x - 2, y - 1, x + entryWidth, y + entryHeight - 1, RankedEntryListWidget.LIST_COLOR);
         }
         // The None row draws only its label, indented 22 px to line up with the nicknames that
         // sit beside the 16 px heads.
         if (this.player == null) {
            client.field_1772.method_27517(m, RankedScreenTexts.NONE.text(), x + 22, y + 5, 0xFFFFFF);
            return;
         }
         RenderUtils.renderPlayerHead(this.player.getUUID(), m, x + 2, y + 1, 16, 16);
         BasePlayerRender.renderNickname(m, x + 22, y + 5, this.player);
      }

      public boolean method_25402(double mouseX, double mouseY, int button) {
         // Only button 0 selects; other buttons return false so the click is not consumed.
         if (button == 0) {
            MatchPlayerListSelectWidget.this.onSelect.accept(this.player);
            return true;
         }
         return false;
      }
   }
}
