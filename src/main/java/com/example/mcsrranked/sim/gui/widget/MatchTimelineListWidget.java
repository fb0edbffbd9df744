/*
 * Lists SimMatchTimeline events one per row, with the event text on the left and its formatted
 * time right-aligned. updateEntries rebuilds all rows sorted by time and stores the player list
 * that resolveNickname searches whenever a row draws. insertTimeline adds a single row at the
 * front or the end without re-sorting.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimMatchTimeline;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

public class MatchTimelineListWidget extends class_4265<MatchTimelineListWidget.Entry> implements RankedEntryListWidget {
   private final RankedScreen currentScreen;
   private final class_327 textRenderer;
   private List<OnlinePlayer> players;

   public MatchTimelineListWidget(class_310 client, int width, int height) {
      super(client, width, height, 40, height - 40, 13);
      // Casts client.field_1755 to RankedScreen, so construction throws ClassCastException if that
      // field holds another type.
      this.currentScreen = (RankedScreen)client.field_1755;
      this.textRenderer = client.field_1772;
   }

   public void updateEntries(List<SimMatchTimeline> timelines, List<OnlinePlayer> players, boolean sortByAscent) {
      this.players = players;
      this.method_25339();
      // Negating the time turns the ascending key into a descending one: times 5, 2 and 9 give
      // keys -5, -2 and -9, so the rows come out as 9, 5, 2.
      this.method_25314(timelines.stream().sorted(Comparator.comparingLong(timeline -> sortByAscent ? timeline.getTime() : -timeline.getTime())).map(Entry::new).collect(Collectors.toList()));
   }

   /**
    * The row is placed by position, not by time, so the order holds only if this timeline is not
    * earlier than any row already shown.
    */
   public void insertTimeline(SimMatchTimeline timeline, boolean sortByAscent) {
      if (!sortByAscent) {
         this.method_25396().add(0, new Entry(timeline));
      } else {
         this.method_25321(new Entry(timeline));
      }

   }

   public int method_25322() {
      // Rows take 60% of the screen width, for example 240 on a 400-wide screen.
      return (int)((float)this.currentScreen.field_22789 * 0.6F);
   }

   protected int method_25329() {
      // With field_22742 at 400 and a row width of 240, this gives 200 + 125 = 325.
      return this.field_22742 / 2 + (this.method_25322() + 10) / 2;
   }

   /**
    * Returns the nickname of the first stored player whose UUID equals the timeline's UUID, or "?"
    * when no list has been stored or no player matches.
    */
   private String resolveNickname(SimMatchTimeline timeline) {
      if (this.players == null) {
         return "?";
      } else {
         Iterator<OnlinePlayer> iterator = this.players.iterator();

         OnlinePlayer player;
         do {
            if (!iterator.hasNext()) {
               return "?";
            }

            player = iterator.next();
         } while(!player.getUUID().equals(timeline.getUuid()));

         return player.getNickname();
      }
   }

   @Nullable
   public class_364 method_25399() {
      return super.method_25336();
   }

   public class Entry extends class_4265.class_4266<Entry> {
      private final SimMatchTimeline timeline;

      Entry(SimMatchTimeline timeline) {
         this.timeline = timeline;
      }

      public List<? extends class_364> method_25396() {
         return Collections.emptyList();
      }

      public void method_25343(class_4587 m, int idx, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
         class_2561 content = this.timeline.getCompactText(MatchTimelineListWidget.this.resolveNickname(this.timeline));
         MatchTimelineListWidget.this.textRenderer.method_27517(m, content, x, y + 1, 16777215);
         class_2561 time = new class_2585(TimeFormatUtils.timeToStringFormat(this.timeline.getTime()));
         // Right-aligns the time so its text ends at x + entryWidth.
         int timeX = x + entryWidth - MatchTimelineListWidget.this.textRenderer.method_27525(time);
         MatchTimelineListWidget.this.textRenderer.method_27517(m, time, timeX, y + 1, 11184810);
      }
   }
}
