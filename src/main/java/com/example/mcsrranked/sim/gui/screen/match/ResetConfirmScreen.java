/*
 * Yes/No prompt before the world is reset. Yes resets when the online match is playing and not
 * blocking behaviours, and in scout-route mode it clears local completion first. It also resets
 * when a race is playing. No calls close.
 */
package com.example.mcsrranked.sim.gui.screen.match;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;
import com.example.mcsrranked.sim.world.WorldCreator;

import net.minecraft.class_2588;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class ResetConfirmScreen extends RankedScreen {
   public ResetConfirmScreen(class_437 parent) {
      super(parent, new class_2588("projectelo.text.confirm_reset_world", new Object[0]));
   }

   protected void method_25426() {
      super.method_25426();
      this.method_25411(new class_4185(this.field_22789 / 2 - 102, this.field_22790 / 2 + 40, 100, 20, RankedScreenTexts.YES.text(), (button) -> {
         // With no match, blocked behaviours, or a status that is not playing, the match branch
         // does nothing.
         MCSRRankedSimulatorClient.getOnlineMatch().ifPresent((onlineMatch) -> {
            if (!onlineMatch.shouldBlockBehaviors() && onlineMatch.getStatus().isPlaying()) {
               if (onlineMatch.getOption().getGameMode() instanceof ScoutRouteGameMode) {
                  // In scout-route mode, local completion is cleared before the reset.
                  onlineMatch.setLocalCompleted(false);
               }

               WorldCreator.getInstance().resetWorld();
            }
         });
         MCSRRankedSimulatorClient.getCurrentRace().ifPresent((race) -> {
            if (race.isPlaying()) {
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
      // The title is drawn 50 pixels above centre; the buttons sit 40 pixels below it.
      method_27534(matrices, this.field_22793, this.field_22785, this.field_22789 / 2, this.field_22790 / 2 - 50, 16777215);
   }
}
