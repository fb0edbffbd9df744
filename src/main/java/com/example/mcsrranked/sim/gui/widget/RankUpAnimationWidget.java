/*
 * Plays a full-screen tier-change animation in which every frame is computed from the milliseconds
 * since the first render after startAnimate. getScale turns that time into a badge scale and a
 * time past the peak. render draws the scaled badge with a flash fill, swaps in the new tier's
 * badge at the 3200 ms peak and fades in the text lines. From 3000 ms after the peak it marks
 * itself closeable and blinks a continue prompt; only close ends rendering.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.client.RankedClientSounds;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.mcsrranked.queui.utils.StencilStack;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.datafixers.util.Pair;

import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

public class RankUpAnimationWidget {
   private final RankedScreen screen;
   private final PlayerTier beforeTier;
   private final PlayerTier afterTier;
   private boolean hasStarted;
   private boolean soundPlayed;
   private boolean isCloseable;
   private boolean isClosed;
   private long startTime;
   /**
    * Decided once, with a one-in-five chance and only when afterTier is NETHERITE; it adds a line
    * below the tier text.
    */
   private final boolean bourgeoisie;

   public RankUpAnimationWidget(RankedScreen screen, PlayerTier beforeTier, PlayerTier afterTier) {
      this.screen = screen;
      this.beforeTier = beforeTier;
      this.afterTier = afterTier;
      this.bourgeoisie = new Random().nextFloat() < 0.2F && afterTier == PlayerTier.NETHERITE;
   }

   public void startAnimate() {
      this.hasStarted = true;
   }

   public boolean isStarted() {
      return this.hasStarted;
   }

   /**
    * Compares tier names, choosing "Rank UP!" when the names differ and "Tier UP!" when they are
    * equal.
    */
   private boolean isRankUp() {
      return !this.beforeTier.getTierName().equals(this.afterTier.getTierName());
   }

   public boolean isCloseable() {
      return this.isCloseable;
   }

   public boolean isClosed() {
      return this.isClosed;
   }

   public boolean shouldRender() {
      return this.isStarted() && !this.isClosed();
   }

   public void close() {
      this.isClosed = true;
   }

   public void render(class_4587 matrices, int mouseX, int mouseY, float delta) {
      if (this.shouldRender() && this.screen.getClient() != null) {
         int width = this.screen.getClient().method_22683().method_4486();
         int height = this.screen.getClient().method_22683().method_4502();
         class_327 textRenderer = this.screen.getClient().field_1772;
         float centerX = (float)width / 2.0F;
         float centerY = (float)height / 2.0F - 32.0F;
         // startTime is set on the first drawn frame, so any delay between startAnimate and that
         // frame does not shorten the animation.
         if (this.startTime == 0L) {
            this.startTime = System.currentTimeMillis();
         }

         long currentTime = System.currentTimeMillis() - this.startTime;
         // The sound plays once, at 800 ms, when the badge begins to grow.
         if (!this.soundPlayed && currentTime >= 800L) {
            RankedClientSounds.playRankUp();
            this.soundPlayed = true;
         }

         Pair<Float, Long> scaleInfo = this.getScale(currentTime);
         float scale = scaleInfo.getFirst();
         long timeSincePeak = scaleInfo.getSecond();
         // Offsets by half the scaled 16-pixel badge to keep it centered: at scale 8 the badge is
         // 128 pixels wide and shifts 64 pixels left and up.
         float translatedX = centerX - 16.0F * scale / 2.0F;
         float translatedY = centerY - 16.0F * scale / 2.0F;
         matrices.method_22903();
         RenderSystem.enableBlend();
         matrices.method_22904((double)translatedX, (double)(translatedY - 2.0F), 0.0D);
         // The badge fades in over the first 400 ms; at 200 ms its alpha is 0.5.
         RenderSystem.color4f(1.0F, 1.0F, 1.0F, class_3532.method_15363((float)currentTime / 400.0F, 0.0F, 1.0F));
         matrices.method_22905(scale, scale, scale);
         PlayerTier badgeTier = timeSincePeak > 0L ? this.afterTier : this.beforeTier;
         badgeTier.renderBadge(matrices, 0, 0, 16, 16);
         RenderSystem.pushMatrix();
         StencilStack.push();
         badgeTier.renderBadge(matrices, 0, 0, 16, 16);
         StencilStack.endWrite(StencilStack.Mode.INSIDE);
         // The flash grows with scale above 6: scale 7 gives about 0.56 of 255, and scale 7.8 or
         // more gives the full 255.
         float flashAlpha = class_3532.method_15363((scale - 6.0F) / 1.8F, 0.0F, 1.0F) * 255.0F;
         class_332.method_25294(matrices, 0, 0, 16, 16, (int)flashAlpha << 24 | 16777215);
         StencilStack.pop();
         RenderSystem.popMatrix();
         RenderSystem.disableBlend();
         matrices.method_22909();
         if (timeSincePeak > 400L) {
            matrices.method_22903();
            // Text is drawn at triple scale, so a translation of width/6 and height/6+5 places it
            // at width/2 and height/2+15 on screen.
            matrices.method_22905(3.0F, 3.0F, 1.0F);
            matrices.method_22904((double)((float)width / 6.0F), (double)((float)height / 6.0F + 5.0F), 0.0D);
            // The headline fades in from 400 to 1600 ms after the peak and is at half alpha at
            // 1000 ms. The tier text fades in from 1200 to 2400 ms. Each is drawn only once its
            // alpha exceeds 10.
            int alpha = (int)(class_3532.method_15363((float)(timeSincePeak - 400L) / 1200.0F, 0.0F, 1.0F) * 255.0F);
            int color = alpha << 24 | 16777215;
            if (alpha > 10) {
               class_2561 rankUpText = (new class_2585((this.isRankUp() ? "Rank" : "Tier") + " UP!")).method_27695(new class_124[]{class_124.field_1054, class_124.field_1067});
               textRenderer.method_27517(matrices, rankUpText, 0.0F, 0.0F, color);
            }

            alpha = (int)(class_3532.method_15363((float)(timeSincePeak - 1200L) / 1200.0F, 0.0F, 1.0F) * 255.0F);
            color = alpha << 24 | 16777215;
            if (alpha > 10) {
               textRenderer.method_27517(matrices, this.afterTier.getText(), 0.0F, 10.0F, color);
            }

            matrices.method_22909();
            // This extra line reuses the tier text's alpha and is drawn at double scale.
            if (this.bourgeoisie) {
               matrices.method_22903();
               matrices.method_22905(2.0F, 2.0F, 1.0F);
               matrices.method_22904((double)((float)width / 4.0F), 0.0D, 0.0D);
               if (alpha > 10) {
                  class_2561 bourgeoisieText = (new class_2585("- Welcome to the bourgeoisie -")).method_27692(class_124.field_1065);
                  textRenderer.method_27517(matrices, bourgeoisieText, 0.0F, (float)(height / 2 - 12), color);
               }

               matrices.method_22909();
            }
         }

         if (timeSincePeak >= 3000L) {
            this.isCloseable = true;
            // Alpha follows |t mod 1200 - 600| / 600, a 1200 ms blink that is full when t mod 1200
            // is 0 and zero when it is 600.
            int alpha = (int)(class_3532.method_15363((float)Math.abs(timeSincePeak % 1200L - 600L) / 600.0F, 0.0F, 1.0F) * 255.0F);
            int color = alpha << 24 | 16777215;
            if (alpha > 10) {
               class_2561 continueText = new class_2588("projectelo.text.press_any_continue");
               int textWidth = textRenderer.method_27525(continueText);
               textRenderer.method_27517(matrices, continueText, (float)(width / 2 - textWidth / 2), (float)(height - 40), color);
            }
         }

      }
   }

   /**
    * Scale holds at 6 until 800 ms and rises linearly to 8 by 3200 ms, giving 7 at 2000 ms. It
    * then jumps to 9 and eases back to 6 by 4000 ms along a cubic ease-out, giving 6.375 at 3600
    * ms. The second value is 0 up to 3200 ms and currentTime - 3200 after that.
    */
   private Pair<Float, Long> getScale(long currentTime) {
      float startScale = 6.0F;
      float peakScale = 8.0F;
      float bounceScale = 9.0F;
      float endScale = 6.0F;
      float scale = 0.0F;
      long timeSincePeak = 0L;
      if (currentTime <= 800L) {
         scale = startScale;
      } else if (currentTime <= 3200L) {
         float progress = (float)(currentTime - 800L) / 2400.0F;
         scale = startScale + (peakScale - startScale) * progress;
      } else if (currentTime <= 4000L) {
         float progress = (float)(currentTime - 3200L) / 800.0F;
         scale = bounceScale + (endScale - bounceScale) * (1.0F - (float)Math.pow((double)(1.0F - progress), 3.0D));
      } else {
         scale = endScale;
      }

      if (currentTime > 3200L) {
         timeSincePeak = currentTime - 3200L;
      }

      return Pair.of(scale, timeSincePeak);
   }
}
