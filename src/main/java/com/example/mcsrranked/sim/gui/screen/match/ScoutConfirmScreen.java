/*
 * Prompt for turning scouting on or off; enable chooses both the prompt text and what Yes applies.
 * Yes acts only when the online match is playing and not blocking behaviours. It emits a timeline
 * entry, sets scouting on a scout-route game mode and clears local completion, then resets the
 * world. No calls close.
 */
package com.example.mcsrranked.sim.gui.screen.match;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;
import com.example.mcsrranked.sim.world.WorldCreator;

import net.minecraft.class_2588;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class ScoutConfirmScreen extends RankedScreen {
   /**
    * Fixed at construction; the same value picks the prompt key and the state Yes applies.
    */
   private final boolean enable;

   public ScoutConfirmScreen(boolean enable, class_437 parent) {
      super(parent, new class_2588(enable ? "projectelo.text.confirm_enable_scout" : "projectelo.text.confirm_disable_scout", new Object[0]));
      this.enable = enable;
   }

   protected void method_25426() {
      super.method_25426();
      this.method_25411(new class_4185(this.field_22789 / 2 - 102, this.field_22790 / 2 + 40, 100, 20, RankedScreenTexts.YES.text(), (button) -> {
         MCSRRankedSimulatorClient.getOnlineMatch().ifPresent((onlineMatch) -> {
            if (!onlineMatch.shouldBlockBehaviors() && onlineMatch.getStatus().isPlaying()) {
               // The key is projectelo.timeline.scout when enabling and
               // projectelo.timeline.started when disabling, followed by true and an empty string.
               LocalRankedSimulator.getInstance().emit("p$timeline", "projectelo.timeline." + (this.enable ? "scout" : "started"), true, "");
               // Modes that are not scout-route still get the timeline event and the reset, but no
               // scouting flag.
               if (onlineMatch.getOption().getGameMode() instanceof ScoutRouteGameMode) {
                  ScoutRouteGameMode gameMode = (ScoutRouteGameMode)onlineMatch.getOption().getGameMode();
                  gameMode.setScouting(this.enable);
                  onlineMatch.setLocalCompleted(false);
               }

               WorldCreator.getInstance().resetWorld();
            }
         });
      }));
      this.method_25411(new class_4185(this.field_22789 / 2 + 2, this.field_22790 / 2 + 40, 100, 20, RankedScreenTexts.NO.text(), (button) -> {
         this.close();
      }));
   }

   public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
      this.method_25420(matrices);
      super.method_25394(matrices, mouseX, mouseY, delta);
      // Unlike ResetConfirmScreen, the title is passed through method_10851 before being drawn 50
      // pixels above centre.
      method_25300(matrices, this.field_22793, this.field_22785.method_10851(), this.field_22789 / 2, this.field_22790 / 2 - 50, 16777215);
   }
}
