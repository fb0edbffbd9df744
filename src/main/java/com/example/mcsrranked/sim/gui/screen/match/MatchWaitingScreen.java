/*
 * Waiting screen for a match that is generating worlds or counting down, plus static handlers for
 * pause, unpause and timeline payloads. initListener registers the pause and unpause handlers
 * once; they queue work on the client to push a MatchPauseScreen over whatever is open, or to
 * restore that screen's parent. Each tick passes the current match to MatchBeginHelper.tryBegin.
 * Each frame reads the match again from MCSRRankedSimulatorClient and draws a seed-type banner, a
 * countdown or idle message, one other player, chat and a tip.
 */
package com.example.mcsrranked.sim.gui.screen.match;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.util.BasePlayerRender;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.example.mcsrranked.sim.gui.widget.MatchChatWidget;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.local.SocketPayload;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchSplit;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.OverworldSeedType;
import com.example.mcsrranked.sim.model.PlayLog;
import com.example.mcsrranked.sim.world.MatchBeginHelper;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5348;

public class MatchWaitingScreen extends RankedScreen {
   /**
    * Static, so the guard holds across every instance of the screen.
    */
   private static boolean listenerInitialized;
   private static final int TIP_MESSAGE_COUNT = 48;
   private MatchChatWidget matchChatWidget;
   /**
    * Chosen once per instance from 0 to 47, so the tip does not change between frames; keys
    * projectelo.tip_message.0 to .47 are the ones looked up.
    */
   private final int tipIndex = (new Random()).nextInt(TIP_MESSAGE_COUNT);

   public MatchWaitingScreen() {
      super(null, new class_2588("projectelo.title.match_waiting", new Object[0]));
   }

   /**
    * Later calls do nothing. The unpause handler ignores its payload.
    */
   public static void initListener() {
      if (!listenerInitialized) {
         listenerInitialized = true;
         LocalRankedSimulator sim = LocalRankedSimulator.getInstance();
         sim.on("m$pause", MatchWaitingScreen::onPause);
         sim.on("m$unpause", (payload) -> {
            onUnpause();
         });
      }
   }

   private static void onPause(SocketPayload payload) {
      class_310 client = class_310.method_1551();
      if (client != null) {
         // The screen change is queued through client.execute rather than done inline. Skipping
         // when a MatchPauseScreen is already open stops repeated pause events from stacking pause
         // screens on top of each other.
         client.execute(() -> {
            if (!(client.field_1755 instanceof MatchPauseScreen)) {
               client.method_1507(new MatchPauseScreen(client.field_1755));
            }

         });
      }
   }

   /**
    * Puts back the screen the pause screen was opened over; if any other screen is showing, the
    * event is ignored.
    */
   private static void onUnpause() {
      class_310 client = class_310.method_1551();
      if (client != null) {
         client.execute(() -> {
            if (client.field_1755 instanceof MatchPauseScreen) {
               class_437 parent = ((MatchPauseScreen)client.field_1755).getParent();
               client.method_1507(parent);
            }

         });
      }
   }

   /**
    * Reads up to four fields in order: a UUID string, a split name (default STARTED), a time
    * (default 0) and a progress (default −1, which means leave progress alone). A payload holding
    * only a UUID therefore records STARTED at time 0. An unparseable UUID raises
    * IllegalArgumentException, which is swallowed so the event is dropped. Nothing is recorded
    * when no match is present.
    */
   public static void onTimeline(SocketPayload payload) {
      if (payload != null && payload.hasNext()) {
         String uuidStr = payload.getNextString();
         String splitName = payload.hasNext() ? payload.getNextString() : MatchSplit.STARTED.name();
         long time = payload.hasNext() ? payload.getNextLong() : 0L;
         int progress = payload.hasNext() ? payload.getNextInteger() : -1;

         try {
            UUID uuid = UUID.fromString(uuidStr);
            MCSRRankedSimulatorClient.getOnlineMatch().ifPresent((match) -> {
               match.updateSplit(uuid, MatchSplit.byName(splitName), time);
               if (progress >= 0) {
                  match.updateWorldGenProgress(uuid, progress);
               }

            });
         } catch (IllegalArgumentException e) {
         }

      }
   }

   protected void method_25426() {
      super.method_25426();
      // field_1774.method_1462(true) is called before anything else is built.
      if (this.field_22787 != null) {
         this.field_22787.field_1774.method_1462(true);
      }

      // Marks every other player's world generation at 100, and also the local player's once the
      // status is START_GEN.
      MCSRRankedSimulatorClient.getOnlineMatch().ifPresent((match) -> {
         Iterator<OnlinePlayer> playerIterator = match.getPlayers().iterator();

         while(playerIterator.hasNext()) {
            OnlinePlayer player = playerIterator.next();
            if (!player.isMe()) {
               match.updateWorldGenProgress(player.getUUID(), 100);
            }
         }

         if (match.getStatus() == MatchStatus.START_GEN && MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            match.updateWorldGenProgress(MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID(), 100);
         }

      });
      this.matchChatWidget = this.method_25429(new MatchChatWidget(this.field_22793, 10, this.field_22790 - 25, (int)((float)this.field_22789 / 2.0F * 0.7F), this));
      this.method_20085(this.matchChatWidget);
   }

   public void method_25393() {
      super.method_25393();
      if (this.matchChatWidget != null) {
         this.matchChatWidget.method_1865();
      }

      // tryBegin is called on every tick while a match is present; nothing here limits how often.
      MCSRRankedSimulatorClient.getOnlineMatch().ifPresent((match) -> {
         if (this.field_22787 != null) {
            MatchBeginHelper.tryBegin(match, this.field_22787);
         }

      });
   }

   public boolean shouldRenderMatchHud() {
      return false;
   }

   public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
      if (this.field_22787 == null) {
         return;
      }

      OnlineMatch onlineMatch = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
      if (onlineMatch == null) {
         // 无法拿到匹配信息时，只渲染一个黑底。
         class_332.method_25294(matrices, 0, 0, this.field_22789, this.field_22790, -16777216);
         return;
      }
      long currentTime = System.currentTimeMillis();
      // Time the match enters RUNNING, or null if none is known; it chooses between the countdown
      // and the idle message, and it is one way to allow the seed type to show.
      Long startTime = onlineMatch.getEachTime(MatchStatus.RUNNING);
      // All four must hold: the DISPLAY_SEED_TYPE flag is on, the seed type is known, the match is
      // not casual unless the casual option allows it, and there is either a start time or
      // START_GEN status.
      boolean showSeedType = onlineMatch.getOption().getFlag().isEnableFlag(MatchFlag.Type.DISPLAY_SEED_TYPE) && onlineMatch.getCurrentSeedType() != OverworldSeedType.UNKNOWN && (onlineMatch.getType() != MatchType.CASUAL || SimulatorOptions.get().isSeedTypeDisplayCasual()) && (startTime != null || onlineMatch.getStatus() == MatchStatus.START_GEN);
      this.method_25433(matrices, 0);
      if (showSeedType) {
         onlineMatch.getCurrentSeedType().renderBackground(matrices, this.field_22789, this.field_22790);
      } else {
         this.renderSpecialBackground(matrices);
      }

      RenderSystem.enableBlend();
      // 2013265920 is 0x78000000, black at alpha 120 of 255, drawn over the chosen background.
      method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 2013265920);
      RenderSystem.disableBlend();
      super.method_25394(matrices, mouseX, mouseY, delta);
      if (showSeedType) {
         this.drawCenteredTextWithShadow(matrices, new class_2588("projectelo.text.seed_type", new Object[0]), this.field_22789 / 2, 4, 16777215);
         RenderSystem.pushMatrix();
         RenderSystem.scalef(1.5F, 1.5F, 1.0F);
         class_2561 seedLabel = onlineMatch.getCurrentSeedType().getText();
         // Coordinates are in 1.5× space, so width/3 lands on the real centre; subtracting half of
         // the text width plus 11 (an 8-unit icon and a 3-unit gap) centres the icon and label as
         // one.
         int xOffset = this.field_22789 / 3 - (this.field_22793.method_27525(seedLabel) + 11) / 2;
         onlineMatch.getCurrentSeedType().renderIcon(matrices, xOffset, 10, 8, 8);
         drawTextWithShadow(matrices, this.field_22793, seedLabel, xOffset + 11, 10, 16777215);
         RenderSystem.popMatrix();
      }

      if (startTime == null) {
         RenderSystem.pushMatrix();
         RenderSystem.scalef(2.0F, 2.0F, 1.0F);
         // At 2× scale, width/4 and height/4 map to the real centre.
         this.drawCenteredTextWithShadow(matrices, new class_2588("projectelo.text.roommessage.idle", new Object[0]), this.field_22789 / 4, this.field_22790 / 4 - 5, 16777215);
         RenderSystem.popMatrix();
      } else {
         RenderSystem.pushMatrix();
         RenderSystem.scalef(4.0F, 4.0F, 1.0F);
         // Adding 1 to the truncated seconds rounds up: 2,300 ms left shows 3. Division truncates
         // toward zero, so 1 still shows until a full second past the start; after that max holds
         // it at 0.
         long remain = Math.max(0L, (startTime - currentTime) / 1000L + 1L);
         // At 4× scale, width/8 is the real horizontal centre.
         this.drawCenteredTextWithShadow(matrices, new class_2585(String.valueOf(remain)), this.field_22789 / 8, this.field_22790 / 8 - 5, 16777215);
         RenderSystem.popMatrix();
      }

      OnlinePlayer targetPlayer = this.resolveTargetPlayer(onlineMatch);
      if (targetPlayer != null) {
         this.renderOpponent(matrices, onlineMatch, targetPlayer, mouseX, mouseY);
      }

      if (this.matchChatWidget != null) {
         this.matchChatWidget.method_25394(matrices, mouseX, mouseY, delta);
      }

      // Tips only appear outside private matches; they wrap at 75% of the width, with rows 10
      // pixels apart starting at y 42.
      if (onlineMatch.getType() != MatchType.PRIVATE) {
         this.drawCenteredTextWithShadow(matrices, (new class_2588("projectelo.tip_message.title", new Object[0])).method_27692(class_124.field_1054), this.field_22789 / 2, 32, 16777215);
         int row = 0;
         class_2561 tip = new class_2588("projectelo.tip_message." + this.tipIndex, new Object[0]);

         for(class_5348 line : this.field_22793.method_1728(tip, (int)((float)this.field_22789 * 0.75F))) {
            int lineWidth = this.field_22793.method_27525(line);
            this.field_22793.method_27517(matrices, line, this.field_22789 / 2 - lineWidth / 2, 42 + row++ * 10, 16777215);
         }
      }

   }

   /**
    * Outside private matches this is the first player who is not the local one, or null. In
    * private matches it cycles through the world-generating players every 1.5 s, e.g. 4,500 ms /
    * 1500 = 3 and 3 % 2 = 1 picks the second of two.
    */
   private OnlinePlayer resolveTargetPlayer(OnlineMatch onlineMatch) {
      Iterator<OnlinePlayer> playerIterator;
      OnlinePlayer player;
      if (onlineMatch.getType() != MatchType.PRIVATE) {
         playerIterator = onlineMatch.getPlayers().iterator();

         while(playerIterator.hasNext()) {
            player = playerIterator.next();
            if (!player.isMe()) {
               return player;
            }
         }

         return null;
      } else {
         List<Map.Entry<OnlinePlayer, PlayLog>> progresses = onlineMatch.getWorldGeneratingPlayers();
         if (progresses.isEmpty()) {
            return null;
         } else {
            return progresses.get((int)(System.currentTimeMillis() / 1500L) % progresses.size()).getKey();
         }
      }
   }

   /**
    * Outside private matches it draws at 1.5×, so positions are in scaled units: xPos leaves the
    * nickname plus a 20-unit margin before the right edge, and yPos is 40 real pixels below the
    * vertical middle. Mouse coordinates are divided by the same scale so they share that space.
    */
   private void renderOpponent(class_4587 matrices, OnlineMatch onlineMatch, OnlinePlayer targetPlayer, int mouseX, int mouseY) {
      int nicknameWidth = BasePlayerRender.getNicknameWidth(targetPlayer);
      float scale = onlineMatch.getType() != MatchType.PRIVATE ? 1.5F : 1.0F;
      int xPos = (int)((float)this.field_22789 / scale - (float)nicknameWidth - 20.0F);
      int yPos = (int)((float)this.field_22790 / scale / 2.0F + 40.0F / scale);
      RenderSystem.pushMatrix();
      RenderSystem.scalef(scale, scale, 1.0F);
      if (onlineMatch.getType() == MatchType.RANKED) {
         // Ranked rows move up 11 units so the elo line fits beneath; that line is right-aligned
         // to the end of the nickname.
         yPos -= 11;
         RenderUtils.renderPlayerHead(targetPlayer.getDisplayUUID(), matrices, xPos, yPos, 8, 8);
         BasePlayerRender.renderNickname(matrices, xPos + 10, yPos, targetPlayer, this, (int)((float)mouseX / scale), (int)((float)mouseY / scale));
         Integer displayRank = BasePlayerRender.resolveDisplayEloRank(targetPlayer);
         BasePlayerRender.renderEloText(matrices, xPos + 10 + nicknameWidth - BasePlayerRender.getEloTextWidth(targetPlayer.getElo(), displayRank), yPos + 11, targetPlayer.getElo(), displayRank);
      } else {
         RenderUtils.renderPlayerHead(targetPlayer.getDisplayUUID(), matrices, xPos, yPos, 8, 8);
         BasePlayerRender.renderNickname(matrices, xPos + 10, yPos, targetPlayer, this, (int)((float)mouseX / scale), (int)((float)mouseY / scale));
      }

      RenderSystem.popMatrix();
   }
}
