/*
 * Ranks the players of a finished private match and shows one row each with place, head, nickname
 * and a result value from the match's play log. The constructor leaves the list empty;
 * updatePlayerList fills it. Each sort key and each draw reads the log again through
 * match.getPlayLog, so the order is fixed at the last update while the values shown are those in
 * the log when the row is drawn.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.PlayLog;
import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

/**
 * Private match result rows: placement, player, completion time (or score when nobody completed).
 * Completed players come first by time, then the others by score.
 */
public class MatchResultMemberListWidget extends class_4265<MatchResultMemberListWidget.ResultEntry> implements RankedEntryListWidget {
   private final RankedScreen screen;
   private final OnlineMatch match;

   public MatchResultMemberListWidget(class_310 client, RankedScreen screen, OnlineMatch match) {
      // Rows span from y 58 to 60 px above the bottom, 22 px each.
      super(client, screen.field_22789, screen.field_22790, 58, screen.field_22790 - 60, 22);
      this.screen = screen;
      this.match = match;
   }

   public void updatePlayerList(List<OnlinePlayer> players) {
      List<OnlinePlayer> sorted = Lists.newArrayList(players);
      // Players with a completion above 0 sort first, by completion ascending, then by score
      // descending through the negated score. Example: A completed in 600000, B in 540000, C and D
      // have scores 5 and 9 with completion 0, giving B, A, D, C. The rest compare on their
      // non-positive completion values first, which tie when all are 0.
      sorted.sort(Comparator.<OnlinePlayer>comparingInt(p -> this.match.getPlayLog(p).getCompletion() > 0L ? 0 : 1)
              .thenComparingLong(p -> this.match.getPlayLog(p).getCompletion())
              .thenComparingInt(p -> -this.match.getPlayLog(p).getScore()));
      List<ResultEntry> entries = Lists.newArrayList();
      int place = 0;
      for (OnlinePlayer player : sorted) {
         // Places count from 1 in sorted order; equal results still get different places.
         entries.add(new ResultEntry(player, ++place));
      }
      this.method_25314(entries);
   }

   @Nullable
   public class_364 method_25399() {
      return super.method_25336();
   }

   public final class ResultEntry extends class_4265.class_4266<ResultEntry> {
      private final OnlinePlayer player;
      private final int place;

      ResultEntry(OnlinePlayer player, int place) {
         this.player = player;
         this.place = place;
      }

      public List<? extends class_364> method_25396() {
         return Lists.newArrayList();
      }

      public void method_25343(class_4587 m, int idx, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
         class_310 client = class_310.method_1551();
         if (client == null) {
            return;
         }
         PlayLog log = MatchResultMemberListWidget.this.match.getPlayLog(this.player);
         // Place 1 gets its own colour, and every other place shares a second one.
         client.field_1772.method_27517(m, new class_2585("#" + this.place).method_27692(this.place == 1 ? class_124.field_1054 : class_124.field_1080), x + 2, y + 5, 0xFFFFFF);
         RenderUtils.renderPlayerHead(this.player.getUUID(), m, x + 24, y + 1, 16, 16);
         BasePlayerRender.renderNickname(m, x + 44, y + 5, this.player, MatchResultMemberListWidget.this.screen, mouseX, mouseY);
         class_2561 value;
         // A positive completion is shown as a time; otherwise a positive score; otherwise a dash.
         if (log.getCompletion() > 0L) {
            value = new class_2585(TimeFormatUtils.timeToStringFormat(log.getCompletion())).method_27692(class_124.field_1060);
         } else if (log.getScore() > 0) {
            value = new class_2585(String.valueOf(log.getScore())).method_27692(class_124.field_1065);
         } else {
            value = new class_2585("-").method_27692(class_124.field_1080);
         }
         // The value is right-aligned 4 px from the row's edge by subtracting its measured width.
         client.field_1772.method_27517(m, value, x + entryWidth - client.field_1772.method_27525(value) - 4, y + 5, 0xFFFFFF);
      }
   }
}
