/*
 * Shows the members of an OnlineMatch as rows, one MemberEntry per player, each with a head, role
 * icons, nickname, a ready marker or Elo line, and a kick button. updatePlayers rebuilds every row
 * from the match on each call, after sorting the players and choosing the compact layout when more
 * than four non-spectators are present. Each entry keeps the compact flag it was built with and
 * reads every coordinate and size through byLayout. The kick button's callback emits a "p$kick"
 * event with that player's UUID string to the LocalRankedSimulator instance.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.gui.GuiIdentifiers;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

public class MatchRoomMemberListWidget extends class_4265<MatchRoomMemberListWidget.MemberEntry> implements RankedEntryListWidget {
   private static final class_2960 TRIAL_ICON = new class_2960("realms", "textures/gui/realms/trial_icon.png");
   private final RankedScreen screen;
   /**
    * Size of the list last given to method_25314; the null branch of updatePlayers leaves it
    * unchanged.
    */
   private int entryCount;
   /**
    * Recomputed by each non-null updatePlayers call: four non-spectators give false, five give
    * true.
    */
   private boolean compact;

   public MatchRoomMemberListWidget(class_310 client, RankedScreen screen, Void v) {
      super(client, screen.field_22789, screen.field_22790, 50, screen.field_22790 - 60, 34);
      this.screen = screen;
   }

   public int method_25322() {
      return super.method_25322() + 20;
   }

   public int getEntryCount() {
      return this.entryCount;
   }

   /**
    * A null match only calls method_25339, keeping compact and entryCount. Otherwise the value of
    * method_25341 is saved and passed back to method_25307 once the new entries are set.
    */
   public void updatePlayers(OnlineMatch match) {
      if (match == null) {
         this.method_25339();
      } else {
         double scroll = this.method_25341();
         boolean wasCompact = this.compact;
         this.compact = match.getPlayersExcludeSpectator().size() > 4;
         if (wasCompact != this.compact) {
            this.method_25307(0.0D);
         }

         // Sorts hosts first, then co-hosts, then spectators, then the isMe player, each key only
         // breaking ties of the ones before. For example, host B, spectator A and isMe player C
         // sort as B, A, C. sortedCopy is a stable sort, so players equal on all four keys keep
         // their getPlayers order.
         Ordering<OnlinePlayer> ordering = Ordering.from((o1, o2) -> ComparisonChain.start()
                 .compareTrueFirst(match.isHost(o1), match.isHost(o2))
                 .compareTrueFirst(match.isCoHost(o1), match.isCoHost(o2))
                 .compareTrueFirst(o1.isSpectator(), o2.isSpectator())
                 .compareTrueFirst(o1.isMe(), o2.isMe())
                 .result());

         List<MemberEntry> entries = Lists.newArrayList();
         for (OnlinePlayer player : ordering.sortedCopy(match.getPlayers())) {
            entries.add(new MemberEntry(this.screen, player, match, this.compact));
         }

         this.method_25314(entries);
         this.entryCount = entries.size();
         this.method_25307(scroll);
      }
   }

   @Nullable
   public class_364 method_25399() {
      return super.method_25336();
   }

   static final class MemberEntry extends class_4265.class_4266<MemberEntry> {
      private final RankedScreen screen;
      private final OnlinePlayer player;
      private final OnlineMatch match;
      private final FreeSizeButtonWidget kickButton;
      private final boolean compact;

      MemberEntry(RankedScreen screen, OnlinePlayer player, OnlineMatch match, boolean compact) {
         this.screen = screen;
         this.player = player;
         this.match = match;
         this.compact = compact;
         // The button is 40 wide and 16 tall in the compact layout, 20 tall in the normal one. It
         // starts at 0,0 because method_25343 positions it on every frame.
         this.kickButton = new FreeSizeButtonWidget(0, 0, 40, this.byLayout(16, 20), class_2585.field_24366, (btn) -> {
            LocalRankedSimulator.getInstance().emit("p$kick", player.getUUID().toString());
         });
         // Starts hidden; method_25343 recomputes field_22764 on every render.
         this.kickButton.field_22764 = false;
      }

      public List<? extends class_364> method_25396() {
         return Lists.newArrayList(this.kickButton);
      }

      public void method_25343(class_4587 m, int idx, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hover, float tickDelta) {
         class_310 client = class_310.method_1551();
         if (client != null) {
            RenderUtils.renderPlayerHead(this.player.getUUID(), m, x + this.byLayout(12, 0), y + this.byLayout(1, 0), this.byLayout(16, 32), this.byLayout(16, 32));
            int nicknameDrawOffset = 0;
            
            client.method_1531().method_22813(GuiIdentifiers.DEFAULT_GUI);
            // Each role icon is drawn 4 pixels left of the nickname column and pushes the nickname
            // 12 pixels right. The host icon comes from texture region 0,52 and the co-host icon
            // from 16,52.
            if (this.match.isHost(this.player)) {
               int cx = x + this.byLayout(32, 40);
               int cy = y + this.byLayout(1, 6);
               class_332.method_25293(m, cx - 4, cy, 16, 8, 0, 52, 16, 8, 128, 128);
               nicknameDrawOffset += 12;
            }

            if (this.match.isCoHost(this.player)) {
               int cx = x + this.byLayout(32, 40);
               int cy = y + this.byLayout(1, 6);
               class_332.method_25293(m, cx - 4, cy, 16, 8, 16, 52, 16, 8, 128, 128);
               nicknameDrawOffset += 12;
            }

            BasePlayerRender.renderNickname(m, x + this.byLayout(32, 40) + nicknameDrawOffset, y + this.byLayout(1, 6), this.player, this.screen, mouseX, mouseY);
            int drawY = y + this.byLayout(10, 17);
            int drawX = x + this.byLayout(32, 40);
            // The ready marker replaces the Elo line only when canManage() holds and this player
            // is ready.
            if (this.match.canManage() && this.match.hasPlayerReady(this.player)) {
               class_2561 text = (new class_2588("projectelo.button.ready")).method_27693("!").method_27692(class_124.field_1054);
               client.field_1772.method_27517(m, text, drawX, drawY, 16777215);
            } else {
               BasePlayerRender.renderEloText(m, drawX, drawY, this.player.getElo(), BasePlayerRender.resolveDisplayEloRank(this.player));
            }

            // Right-aligns the button in the entry and centers it vertically: with entryHeight 34
            // and a 20-tall button it sits at y+7.
            this.kickButton.field_22760 = x + entryWidth - this.kickButton.method_25368();
            this.kickButton.field_22761 = y + (entryHeight - this.kickButton.method_25364()) / 2;
            // Shown only for another, interactable player, and then only if match.isHost() holds,
            // or if this player fails canManage(player) while canManage() holds.
            this.kickButton.field_22764 = !this.player.isMe() && this.player.isInteractable() && (this.match.isHost() || !this.match.canManage(this.player) && this.match.canManage());
            this.kickButton.method_25355(new class_2588("projectelo.button.kick"));
            this.kickButton.method_25394(m, mouseX, mouseY, tickDelta);
            if (this.player.isMe()) {
               client.method_1531().method_22813(MatchRoomMemberListWidget.TRIAL_ICON);
               // Alternates between the two 8x8 frames of TRIAL_ICON every 800 ms: at 1600 ms the
               // quotient 2 is even and v is 0, while at 2400 ms the quotient 3 is odd and v is 8.
               int offset = ((int) (System.currentTimeMillis() / 800) & 1) == 1 ? 8 : 0;
               class_332.method_25293(m, x + 1, y + this.byLayout(5, 1), 8, 8, 0, offset, 8, 8, 8, 16);
            }
         }
      }

      // Picks the value for the compact or the normal layout.
      private <T> T byLayout(T compactValue, T normalValue) {
         return this.compact ? compactValue : normalValue;
      }
   }
}
