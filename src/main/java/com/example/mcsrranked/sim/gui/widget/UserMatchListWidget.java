/*
 * Match history list for one profile, drawing each match with its type, result, opponent, Elo
 * change, time and date. The screen owns the selection: each left click is passed to onSelect, and
 * the screen pushes chosen ids back through setSelectedMatchIds, which decide the highlighted
 * rows. The UUID of base decides which player counts as self for the opponent, result, Elo change
 * and time. Outside edit mode a click on a match that is not decayed also opens its detail screen.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.screen.UserMatchInfoScreen;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.local.MockStatisticPlayer;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimEloChange;
import com.example.mcsrranked.sim.model.SimMatchData;
import com.google.common.collect.Lists;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * Match history rows of a profile. Clicking a row reports it to the screen (selection, Ctrl multi-selection in
 * edit mode); outside edit mode the click also opens the match details.
 */
public class UserMatchListWidget extends class_4265<UserMatchListWidget.MatchEntry> implements RankedEntryListWidget {
   private final RankedScreen screen;
   @Nullable
   private final OnlinePlayer base;
   @Nullable
   private final MockStatisticPlayer profile;
   private final boolean editMode;
   private final Consumer<SimMatchData> onSelect;
   /**
    * Ids of matches drawn as selected; replaced as a whole by setSelectedMatchIds and only read
    * while drawing.
    */
   private final Set<Integer> selectedMatchIds = new HashSet<>();

   public UserMatchListWidget(class_310 client, RankedScreen screen, @Nullable OnlinePlayer base, @Nullable MockStatisticPlayer profile,
                              boolean editMode, int top, Consumer<SimMatchData> onSelect) {
      // Rows start at the caller's top and end 60 px above the bottom, 24 px each.
      super(client, screen.field_22789, screen.field_22790, top, screen.field_22790 - 60, 24);
      this.screen = screen;
      this.base = base;
      this.profile = profile;
      this.editMode = editMode;
      this.onSelect = onSelect;
   }

   public void updateMatchList(CopyOnWriteArrayList<SimMatchData> matches) {
      // The selected ids are kept across updates, so a row stays highlighted while its id is still
      // in the set.
      this.method_25314(matches.stream().map(MatchEntry::new).collect(Collectors.toList()));
   }

   public void setSelectedMatchIds(List<Integer> ids) {
      this.selectedMatchIds.clear();
      // Clearing first makes the given list the whole selection; duplicate ids collapse in the
      // set.
      this.selectedMatchIds.addAll(ids);
   }

   private boolean isSelected(SimMatchData match) {
      return this.selectedMatchIds.contains(match.getId());
   }

   public int method_25322() {
      // Row width is capped at 360; on a 300 px wide list it is 260.
      return Math.min(360, this.field_22742 - 40);
   }

   protected int method_25329() {
      // The scrollbar sits 6 px right of the centred rows: width 500 gives 250 + 180 + 6 = 436.
      return this.field_22742 / 2 + this.method_25322() / 2 + 6;
   }

   @Nullable
   private UUID profileUuid() {
      // Null when there is no base player; comparisons against self then never match.
      return this.base != null ? this.base.getUUID() : null;
   }

   @Nullable
   public class_364 method_25399() {
      return super.method_25336();
   }

   public final class MatchEntry extends class_4265.class_4266<MatchEntry> {
      private final SimMatchData match;

      MatchEntry(SimMatchData match) {
         this.match = match;
      }

      public List<? extends class_364> method_25396() {
         return Lists.newArrayList();
      }

      @Nullable
      private OnlinePlayer opponent() {
         // Returns the first player whose UUID differs from the profile's; with no base UUID that
         // is simply the first player.
         UUID self = UserMatchListWidget.this.profileUuid();
         for (OnlinePlayer player : this.match.getPlayers()) {
            if (!player.getUUID().equals(self)) {
               return player;
            }
         }
         return null;
      }

      private class_5250 resultText() {
         UUID self = UserMatchListWidget.this.profileUuid();
         UUID winner = this.match.getWinner();
         // Decay is checked before the winner, so a decayed match shows the decay label whatever
         // its winner.
         if (this.match.isDecayed()) {
            return new class_2588("projectelo.tooltip.elo_decay").method_27692(class_124.field_1080);
         }
         // A match with no winner is shown as a draw.
         if (winner == null) {
            return new class_2588("projectelo.title.match_done.draw").method_27692(class_124.field_1054);
         }
         // With no base UUID any winner counts as a loss, since equals(null) is false.
         return winner.equals(self)
                 ? new class_2588("projectelo.title.match_done.win").method_27692(class_124.field_1060)
                 : new class_2588("projectelo.title.match_done.lose").method_27692(class_124.field_1061);
      }

      public void method_25343(class_4587 m, int idx, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
         class_310 client = class_310.method_1551();
         if (client == null) {
            return;
         }
         class_327 tr = client.field_1772;
         // The selection box takes precedence over the hover box.
         boolean selected = UserMatchListWidget.this.isSelected(this.match);
         if (selected) {
            RenderSystem.disableDepthTest();
            class_332.method_25294(m, x - 2, y - 2, x + entryWidth, y + entryHeight - 2, 0xFF808080);
            class_332.method_25294(m, x - 1, y - 1, x + entryWidth - 1, y + entryHeight - 3, 0xFF000000);
            RenderSystem.enableDepthTest();
         } else if (hovered) {
            class_332.method_25294(m, x - 2, y - 2, x + entryWidth, y + entryHeight - 2, RankedEntryListWidget.LIST_COLOR);
         }

         tr.method_27517(m, new class_2588(this.match.getType().getKey()).method_27692(class_124.field_1080), x + 2, y + 1, 0xFFFFFF);
         tr.method_27517(m, this.resultText(), x + 2, y + 11, 0xFFFFFF);

         OnlinePlayer opponent = this.opponent();
         // When no opponent is found among the players, the match's stored nickname is shown and
         // no head is drawn.
         String opponentName = opponent != null ? opponent.getNickname() : this.match.getOpponentNickname();
         if (opponent != null) {
            RenderUtils.renderPlayerHead(opponent.getUUID(), m, x + 70, y + 2, 16, 16);
         }
         tr.method_27517(m, new class_2585("VS ").method_27692(class_124.field_1080).method_10852(new class_2585(opponentName)), x + 90, y + 1, 0xFFFFFF);

         UUID self = UserMatchListWidget.this.profileUuid();
         // With a profile UUID the change for that player is used; otherwise the match's own
         // change.
         SimEloChange change = self != null ? this.match.getEloChangeByUuid(self) : this.match.getEloChange();
         // The Elo line appears only for 1v1 matches with a known change value.
         if (change != null && change.getChange() != null && this.match.getType().is1V1()) {
            int delta = change.getChange();
            // Rate 1500 with delta 12 shows "1500 +12"; 0 shows "+0", a negative delta keeps its
            // own minus sign, and each of the three cases has its own colour.
            class_5250 eloText = new class_2585(change.getEloRate() + " ")
                    .method_10852(new class_2585((delta >= 0 ? "+" : "") + delta)
                            .method_27692(delta > 0 ? class_124.field_1060 : delta < 0 ? class_124.field_1061 : class_124.field_1080));
            tr.method_27517(m, eloText, x + 90, y + 11, 0xFFFFFF);
         }

         // A match without a result, or with a time that is not positive, shows a dash.
         long timeMs = this.match.hasResult() ? this.match.getListDisplayTimeMs(self) : 0L;
         class_5250 timeText = new class_2585(timeMs > 0L ? TimeFormatUtils.timeToStringFormat(timeMs) : "-");
         // A forfeited match gets the forfeit label in parentheses after its time.
         if (this.match.isForfeited()) {
            timeText.method_27693(" (").method_10852(new class_2588("projectelo.timeline.forfeit")).method_27693(")");
         }
         tr.method_27517(m, timeText, x + entryWidth - tr.method_27525(timeText) - 4, y + 1, 0xFFFFFF);
         // The date line is right-aligned under the time, 4 px from the row's edge.
         class_5250 dateText = new class_2585(TimeFormatUtils.timeToDurationFormat(this.match.getDate().getTime())).method_27692(class_124.field_1080);
         tr.method_27517(m, dateText, x + entryWidth - tr.method_27525(dateText) - 4, y + 11, 0xFFFFFF);
      }

      public boolean method_25402(double mouseX, double mouseY, int button) {
         if (button != 0) {
            return false;
         }
         // The screen is told first, in either mode and for decayed matches too.
         UserMatchListWidget.this.onSelect.accept(this.match);
         // Decayed matches and edit mode never open the detail screen.
         if (!UserMatchListWidget.this.editMode && !this.match.isDecayed()) {
            class_310.method_1551().method_1507(new UserMatchInfoScreen(UserMatchListWidget.this.screen, this.match.getId(), UserMatchListWidget.this.profile));
         }
         return true;
      }
   }
}
