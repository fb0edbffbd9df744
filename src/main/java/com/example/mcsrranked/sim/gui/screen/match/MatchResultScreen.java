/*
 * Shows the end-of-match summary for one OnlineMatch, with all timing measured from when the
 * screen is constructed. For the first two seconds the render pass only darkens the screen. After
 * that it draws the background, the player list, the buttons, the local player's Win, Lose or Draw
 * line and the final time, while the dark overlay fades back out until four seconds. The tick
 * presses the done button by itself once fourteen seconds have passed. exitMatch then either
 * returns to the private room, or tells the simulator the player left and waits for the match to
 * clear before stopping the world.
 */
package com.example.mcsrranked.sim.gui.screen.match;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.screen.MatchRoomScreen;
import com.example.mcsrranked.sim.gui.screen.RankedMainScreen;
import com.example.mcsrranked.sim.gui.util.TimeFormatUtils;
import com.example.mcsrranked.sim.gui.widget.MatchChatWidget;
import com.example.mcsrranked.sim.gui.widget.MatchResultMemberListWidget;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.world.WorldCreator;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.class_124;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_4587;

public class MatchResultScreen extends RankedScreen {
   private final OnlineMatch onlineMatch;
   private MatchResultMemberListWidget memberListWidget;
   private MatchChatWidget matchChatWidget;
   private class_4185 doneButton;
   private class_4185 likeButton;
   private class_4185 dislikeButton;
   /**
    * Set only in the constructor, so rebuilding the widgets in method_25426 does not restart the
    * fade, the countdown label, the auto-exit or the method_25421 delay.
    */
   private final long startTime;

   public MatchResultScreen(OnlineMatch onlineMatch) {
      // The parent handed up is a fresh RankedMainScreen, not the screen that was showing before
      // this one.
      super(new RankedMainScreen(), new class_2588("projectelo.title.match_result", new Object[0]));
      this.onlineMatch = onlineMatch;
      this.startTime = System.currentTimeMillis();
   }

   protected void method_25426() {
      super.method_25426();
      this.memberListWidget = this.method_25429(new MatchResultMemberListWidget(this.field_22787, this, this.onlineMatch));
      // Spectators are left out of the list.
      this.memberListWidget.updatePlayerList(this.onlineMatch.getPlayersExcludeSpectator());
      // Sits 210 pixels from the right edge and 30 from the bottom; after two seconds its label is
      // rewritten every frame with the seconds left before auto-exit.
      this.doneButton = this.method_25411(new class_4185(this.field_22789 - 210, this.field_22790 - 30, 200, 20, RankedScreenTexts.DONE.text(), (b) -> {
         this.exitMatch();
      }));
      // The rating buttons flank four fifths of the width: this one ends one pixel left of that
      // point and the dislike button starts one pixel right of it, leaving a 2-pixel gap.
      this.likeButton = this.method_25411(new class_4185(this.field_22789 * 4 / 5 - 21, 26, 20, 20, (new class_2585("▲")).method_27695(new class_124[]{class_124.field_1060, class_124.field_1067}), (b) -> {
         // Either rating click sets field_22763 false on both rating buttons before emitting
         // p$seed_rate, with true for this button and false for the other.
         b.field_22763 = false;
         if (this.dislikeButton != null) {
            this.dislikeButton.field_22763 = false;
         }

         LocalRankedSimulator.getInstance().emit("p$seed_rate", true);
      }));
      this.dislikeButton = this.method_25411(new class_4185(this.field_22789 * 4 / 5 + 1, 26, 20, 20, (new class_2585("▼")).method_27695(new class_124[]{class_124.field_1061, class_124.field_1067}), (b) -> {
         b.field_22763 = false;
         if (this.likeButton != null) {
            this.likeButton.field_22763 = false;
         }

         LocalRankedSimulator.getInstance().emit("p$seed_rate", false);
      }));
      // Chat width is 70% of half the screen, e.g. (int)(854 / 2 × 0.7) = 298 on an 854-wide
      // screen.
      this.matchChatWidget = this.method_25429(new MatchChatWidget(this.field_22793, 10, this.field_22790 - 27, (int)((float)this.field_22789 / 2.0F * 0.7F), this));
      this.method_20085(this.matchChatWidget);
   }

   private void exitMatch() {
      // field_22763 is cleared on all three buttons first; method_25393 only presses the done
      // button while that flag is true, so later ticks cannot trigger a second exit.
      Iterator<class_4185> buttonIterator = Arrays.asList(this.doneButton, this.likeButton, this.dislikeButton).iterator();

      while(buttonIterator.hasNext()) {
         class_4185 b = buttonIterator.next();
         if (b != null) {
            b.field_22763 = false;
         }
      }

      if (this.field_22787 != null) {
         // A private match returns to its room only when the host is known and online; the room
         // screen gets the match code, and the simulator is told the player is ready.
         if (this.onlineMatch.getType() == MatchType.PRIVATE && this.onlineMatch.getHostPlayer() != null && this.onlineMatch.getHostPlayer().getStatus().isOnline()) {
            this.openScreen(new MatchRoomScreen(new RankedMainScreen(), this.onlineMatch.getCode(), true));
            LocalRankedSimulator.getInstance().emit("p$ready");
         } else {
            LocalRankedSimulator.getInstance().emit("p$leave");
            // The background task parks about 100,000 ns (0.1 ms) per check until getOnlineMatch
            // is empty, then queues the world stop and main screen on field_22787, so the world is
            // stopped only after the match has gone.
            CompletableFuture.runAsync(() -> {
               while(MCSRRankedSimulatorClient.getOnlineMatch().isPresent()) {
                  Thread.yield();
                  LockSupport.parkNanos("waiting-for-match-leave", 100000L);
               }

               if (this.field_22787 != null) {
                  this.field_22787.execute(() -> {
                     WorldCreator.getInstance().stopWorld();
                     this.openScreen(new RankedMainScreen());
                  });
               }

            });
         }
      }
   }

   /**
    * Phases from startTime: up to 2 s only the black overlay is drawn, its alpha rising from 0 to
    * 255; from then until 4 s the content is drawn under an overlay whose alpha falls back to 0.
    */
   public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
      if (this.field_22787 == null) {
         return;
      }

      long duration = System.currentTimeMillis() - this.startTime;
      if (duration > 2000L && this.doneButton != null) {
         // At 5.4 s elapsed the label shows 14 − 5 = 9; Math.max holds it at 0 once 14 s have
         // passed.
         int remain = Math.max(0, 14 - (int)(duration / 1000L));
         this.doneButton.method_25355(new class_2585(RankedScreenTexts.DONE.text().getString() + " (" + remain + ")"));
      }

      RenderSystem.enableBlend();
      if (duration > 2000L) {
         this.method_25420(matrices);
         if (this.memberListWidget != null) {
            this.memberListWidget.method_25394(matrices, mouseX, mouseY, delta);
         }

         this.renderButtonsOnly(matrices, mouseX, mouseY, delta);
         this.drawCenteredTextWithShadow(matrices, this.field_22785.method_27662().method_27695(new class_124[]{class_124.field_1067, class_124.field_1065}), this.field_22789 / 2, 12, 16777215);
      }

      OnlineMatch match = this.onlineMatch;
      OnlinePlayer me = MCSRRankedSimulatorClient.LOCAL_PLAYER;
      if (duration > 2000L && match != null && me != null) {
         // A missing result counts as a draw. Otherwise the line reads Win when the winner's UUID
         // is the local player's and Lose for anyone else, and each outcome gets its own
         // formatting constant.
         UUID winner = match.getResult() != null ? match.getResult().getWinner() : null;
         String line = winner == null ? "Draw" : (winner.equals(me.getUUID()) ? "Win" : "Lose");
         class_124 color = winner == null ? class_124.field_1054 : (winner.equals(me.getUUID()) ? class_124.field_1060 : class_124.field_1061);
         this.drawCenteredTextWithShadow(matrices, (new class_2585(line)).method_27695(new class_124[]{color, class_124.field_1067}), this.field_22789 / 2, 32, 16777215);
         if (match.getResult() != null) {
            this.drawCenteredTextWithShadow(matrices, (new class_2588("projectelo.text.match.final_time", new Object[0])).method_27693(": ").method_10852((new class_2585(TimeFormatUtils.timeToStringFormat(match.getResult().getFinalTime()))).method_27692(class_124.field_1080)), this.field_22789 / 2, 44, 16777215);
         }
      }

      // Chat is drawn before the overlay, so it is darkened along with everything else.
      if (this.matchChatWidget != null) {
         this.matchChatWidget.method_25394(matrices, mouseX, mouseY, delta);
      }

      int alpha;
      if (duration <= 2000L) {
         // At 1 s elapsed this gives (int)(0.5 × 255) = 127; at 3 s the branch below gives
         // (int)(255 − 127.5) = 127.
         alpha = (int)class_3532.method_15363((float)duration / 2000.0F * 255.0F, 0.0F, 255.0F);
         // alpha << 24 puts the value in the top byte of a colour with zero RGB, e.g. 127 << 24 =
         // 0x7F000000.
         class_332.method_25294(matrices, 0, 0, this.field_22789, this.field_22790, alpha << 24);
      } else if (duration < 4000L) {
         alpha = (int)(255.0F - class_3532.method_15363((float)(duration - 2000L) / 2000.0F * 255.0F, 0.0F, 255.0F));
         class_332.method_25294(matrices, 0, 0, this.field_22789, this.field_22790, alpha << 24);
      }

      RenderSystem.disableBlend();
   }

   public void method_25393() {
      super.method_25393();
      if (this.matchChatWidget != null) {
         this.matchChatWidget.method_1865();
      }

      long elapsed = System.currentTimeMillis() - this.startTime;
      // This is the auto-exit; because exitMatch clears the done button's field_22763, the press
      // can happen only once.
      if (elapsed > 14000L && this.doneButton != null && this.doneButton.field_22763) {
         this.doneButton.method_25306();
      }

   }

   public boolean method_25421() {
      // True at once when the spectate-at-ends option is off; with it on, true only after the
      // first two seconds.
      return !SimulatorOptions.get().isSpectateAtEnds() || System.currentTimeMillis() - this.startTime > 2000L;
   }

   public boolean shouldRenderMatchHud() {
      return false;
   }
}
