/*
 * Plays a rank-up transition after a match and then hands off to the next screen. Render runs in
 * three phases timed from construction: a 2 s fade to black, a 0.5 s fade back over the special
 * background, and then the rank-up animation widget, started on first use. Clicks and keys close
 * the widget only once it reports closeable and are swallowed until it is closed. Tick then opens
 * the next screen, resetting it first if it is a battle screen.
 */
package com.example.mcsrranked.sim.gui.screen.match;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.screen.MatchBattleScreen;
import com.example.mcsrranked.sim.gui.widget.RankUpAnimationWidget;
import com.example.mcsrranked.sim.model.OnlineMatchResult;
import com.example.mcsrranked.sim.model.PlayerTier;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2585;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

public class MatchRankUpScreen extends RankedScreen {

    private static final float FADE_TIME = 2000;
    private static final float FADE_CLOSE_TIME = 500;

    private final RankedScreen nextScreen;
    private final RankUpAnimationWidget rankUpAnimator;
    /**
     * Timing starts when the screen is constructed, not when it is first shown.
     */
    private final long startTime = System.currentTimeMillis();

    public MatchRankUpScreen(RankedScreen nextScreen, PlayerTier beforeTier, PlayerTier afterTier) {
        super(null, new class_2585(""));
        this.nextScreen = nextScreen;
        this.rankUpAnimator = new RankUpAnimationWidget(this, beforeTier, afterTier);
    }

    /**
     * False when elo is hidden, when there is no result, or when the result has no peak update;
     * otherwise true only if the peaks before and after map to different tiers.
     */
    public static boolean isAvailable(OnlineMatchResult result) {
        if (SimulatorOptions.get().isHideEloScore()) return false;
        if (result != null && result.hasPeakUpdate()) {
            PlayerTier beforeTier = PlayerTier.fromScore(result.getBeforePeak());
            PlayerTier afterTier = PlayerTier.fromScore(result.getAfterPeak());
            return beforeTier != afterTier;
        }
        return false;
    }

    /**
     * Returns false so the game is not paused while this screen is open.
     */
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (rankUpAnimator.isCloseable()) {
            rankUpAnimator.close();
        }
        // Input is reported unhandled until the widget is closed, so nothing underneath reacts.
        if (!rankUpAnimator.isClosed()) return false;
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (rankUpAnimator.isCloseable()) {
            rankUpAnimator.close();
        }
        if (!rankUpAnimator.isClosed()) return false;
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25422() {
        // Escape can close the screen only after the 2000 ms fade-in.
        return System.currentTimeMillis() - startTime > 2000L;
    }

    @Override
    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        if (this.field_22787 == null) return;
        long duration = System.currentTimeMillis() - startTime;
        if (duration <= FADE_TIME) {
            RenderSystem.pushMatrix();
            // Alpha grows linearly with time; at 1000 ms it is lerp(0.5, 0, 255) = 127.5,
            // truncated to 127, and shifting it into the top byte gives black at that opacity.
            int alpha = (int) class_3532.method_16439(duration / FADE_TIME, 0, 255);
            class_332.method_25294(matrices, 0, 0, this.field_22789, this.field_22790, alpha << 24);
            RenderSystem.popMatrix();
            return;
        }
        renderSpecialBackground(matrices);
        RenderSystem.enableBlend();
        class_332.method_25294(matrices, 0, 0, this.field_22789, this.field_22790, 0x88000000);
        RenderSystem.disableBlend();
        if (duration < FADE_TIME + FADE_CLOSE_TIME) {
            RenderSystem.pushMatrix();
            // The second fade runs in reverse: at 2250 ms the alpha is 255 - 127.5, truncated to
            // 127.
            int alpha = (int) (255 - class_3532.method_16439((duration - FADE_TIME) / FADE_CLOSE_TIME, 0, 255));
            class_332.method_25294(matrices, 0, 0, this.field_22789, this.field_22790, alpha << 24);
            RenderSystem.popMatrix();
        } else {
            // The animation starts only after both fades finish, and only once.
            if (!rankUpAnimator.isStarted()) {
                rankUpAnimator.startAnimate();
            }
            rankUpAnimator.render(matrices, mouseX, mouseY, delta);
        }
    }

    @Override
    public void method_25393() {
        // Checked on every tick; once the widget closes, control passes to nextScreen.
        if (rankUpAnimator.isClosed()) {
            if (this.nextScreen instanceof MatchBattleScreen) {
                ((MatchBattleScreen) this.nextScreen).reset(false);
            }
            openScreen(nextScreen);
        }
    }
}
