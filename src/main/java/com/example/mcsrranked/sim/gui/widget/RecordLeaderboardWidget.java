/*
 * Shows a leaderboard of match records, one 12 px row each, with the record's rank, the player's
 * nickname and the record time right-aligned. Rows are replaced as a whole through
 * updatePlayerList, which also sets the scroll so a refresh can keep the user's place; rows have
 * no click handling of their own.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.model.MatchRecord;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

/**
 * Any% record rows: rank, nickname and completion time.
 */
public class RecordLeaderboardWidget extends class_4265<RecordLeaderboardWidget.Entry> implements RankedEntryListWidget {
   private final RankedScreen screen;

   public RecordLeaderboardWidget(class_310 client, RankedScreen screen) {
      // Rows run from y 30 to 40 px above the bottom, 12 px each.
      super(client, screen.field_22789, screen.field_22790, 30, screen.field_22790 - 40, 12);
      this.screen = screen;
   }

   /** Replaces the rows; restores the given scroll, or goes to the top when null. */
   public void updatePlayerList(List<MatchRecord> records, @Nullable Double scroll) {
      // Rows follow the order of the given list; the rank shown comes from each record, not from
      // its position.
      this.method_25314(records.stream().map(Entry::new).collect(Collectors.toList()));
      // The scroll is set after the entries are replaced, so it applies to the new content.
      this.method_25307(scroll != null ? scroll : 0.0D);
   }

   @Nullable
   public class_364 method_25399() {
      return super.method_25336();
   }

   public final class Entry extends class_4265.class_4266<Entry> {
      private final MatchRecord record;

      Entry(MatchRecord record) {
         this.record = record;
      }

      public List<? extends class_364> method_25396() {
         return Lists.newArrayList();
      }

      public void method_25343(class_4587 m, int idx, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
         class_310 client = class_310.method_1551();
         if (client == null) {
            return;
         }
         // The rank is drawn at the row's left edge, and the nickname starts 32 px to the right of
         // it.
         BasePlayerRender.drawEloRank(m, x, y, this.record.getRank());
         BasePlayerRender.renderNickname(m, x + 32, y, this.record.getPlayer(), RecordLeaderboardWidget.this.screen, mouseX, mouseY);
         class_2561 time = new class_2585(TimeFormatUtils.timeToStringFormat(this.record.getTime()));
         int timeWidth = client.field_1772.method_27525(time);
         // The time is right-aligned 4 px from the row's edge by subtracting its measured width.
         client.field_1772.method_27528(m, time, x + entryWidth - timeWidth - 4, y, 0xFFFFFF);
      }
   }
}
