/*
 * Leaderboard of players, one 12 px row each, showing a rank, an optional country flag, the
 * nickname and either Elo or phase points, chosen once at construction. updatePlayerList rebuilds
 * all rows, storing the country-filter flag first because resolveRank reads it while the rows are
 * made, then sets the scroll. A left click on a row with a base player opens that player's profile
 * screen, with this list's screen as its parent.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.screen.UserProfileScreen;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.model.LeaderboardPlayer;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

/**
 * Elo leaderboard rows: rank, country flag, nickname and Elo (or phase points).
 * Clicking a row opens that player's profile.
 */
public class UserLeaderboardWidget extends class_4265<UserLeaderboardWidget.Entry> implements RankedEntryListWidget {
   private final RankedScreen screen;
   private final boolean phasePoints;
   private boolean countryFiltered;

   public UserLeaderboardWidget(class_310 client, RankedScreen screen, boolean phasePoints) {
      // Rows run from y 34 to 40 px above the bottom, 12 px each.
      super(client, screen.field_22789, screen.field_22790, 34, screen.field_22790 - 40, 12);
      this.screen = screen;
      this.phasePoints = phasePoints;
   }

   /** Replaces the rows; restores the given scroll, or goes to the top when null. */
   public void updatePlayerList(CopyOnWriteArrayList<LeaderboardPlayer> players, @Nullable Double scroll, boolean countryFiltered) {
      // Must be set before the loop, since resolveRank reads it for each row.
      this.countryFiltered = countryFiltered;
      List<Entry> entries = Lists.newArrayList();
      int index = 0;
      for (LeaderboardPlayer player : players) {
         // Positions count from 1 in list order and are used only when no season rank applies.
         entries.add(new Entry(player, this.resolveRank(player, ++index)));
      }
      this.method_25314(entries);
      this.method_25307(scroll != null ? scroll : 0.0D);
   }

   /** Country leaderboards number their rows; the global one shows the season rank. */
   private int resolveRank(LeaderboardPlayer player, int position) {
      Integer rank = player.getSeasonResult() != null ? player.getSeasonResult().getEloRank() : null;
      // A filtered list shows positions; otherwise a positive season rank is shown. Example: third
      // in a country list with season rank 57 shows 3, while the same player unfiltered shows 57;
      // a missing or 0 rank shows the position.
      return this.countryFiltered || rank == null || rank <= 0 ? position : rank;
   }

   @Nullable
   public class_364 method_25399() {
      return super.method_25336();
   }

   public final class Entry extends class_4265.class_4266<Entry> {
      private final LeaderboardPlayer player;
      private final int rank;

      Entry(LeaderboardPlayer player, int rank) {
         this.player = player;
         this.rank = rank;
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
            class_332.method_25294(m, x - 2, y - 1, x + entryWidth, y + entryHeight - 1, RankedEntryListWidget.LIST_COLOR);
         }
         BasePlayerRender.drawEloRank(m, x, y, this.rank);
         int nameX = x + 32;
         // The flag is skipped when the option hides flags; the name moves 16 px right only when
         // renderCountryFlag reports that it drew one.
         if (!SimulatorOptions.get().isHideFlagsFromLeaderboard()
                 && BasePlayerRender.renderCountryFlag(this.player.getCountry(), m, nameX, y, 12, 8)) {
            nameX += 16;
         }
         BasePlayerRender.renderNickname(m, nameX, y, this.player.getBase(), UserLeaderboardWidget.this.screen, mouseX, mouseY);
         // Phase points show as, for example, "120 PP"; otherwise BasePlayerRender turns the Elo
         // rate into text.
         class_2561 value = UserLeaderboardWidget.this.phasePoints
                 ? new class_2585(this.player.getSeasonResult().getPhasePoint() + " PP").method_27692(class_124.field_1065)
                 : BasePlayerRender.getTextFromEloRate(this.player.getSeasonResult().getEloRate());
         int valueWidth = client.field_1772.method_27525(value);
         // The value is right-aligned 4 px from the row's edge by subtracting its measured width.
         client.field_1772.method_27517(m, value, x + entryWidth - valueWidth - 4, y, 0xFFFFFF);
      }

      public boolean method_25402(double mouseX, double mouseY, int button) {
         // Only a left click on a row with a base player opens the profile; anything else goes to
         // the default entry handling.
         if (button == 0 && this.player.getBase() != null) {
            class_310.method_1551().method_1507(new UserProfileScreen(this.player.getUUIDString(), UserLeaderboardWidget.this.screen));
            return true;
         }
         return super.method_25402(mouseX, mouseY, button);
      }
   }
}
