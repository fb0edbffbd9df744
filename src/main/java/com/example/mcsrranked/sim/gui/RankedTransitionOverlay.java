package com.example.mcsrranked.sim.gui;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.animate.EasingType;
import com.example.mcsrranked.sim.gui.screen.RankedMainScreen;
import com.example.mcsrranked.sim.gui.util.RenderUtils;
import com.mcsrranked.queui.gui.animate.AnimationPackage;
import com.mcsrranked.queui.gui.animate.QueUIAnimation;
import com.mcsrranked.queui.utils.ScissorStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Consumer;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4071;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Overlay that plays a sliding wipe transition built from
 * {@link com.mcsrranked.queui.gui.animate.QueUIAnimation QueUIAnimation} phases.
 *
 * <p>Fade-in phases:
 * <ol>
 *   <li><b>Underlying screen</b> (500 ms) — paint the current screen beneath the overlay.</li>
 *   <li><b>Swipe</b> (400 ms) — a panel slides in from the left to cover the screen.</li>
 *   <li><b>Reveal</b> (500 ms) — the layer colour is revealed from the left and the
 *       icon slides into the centre.</li>
 * </ol>
 * The transition callback runs once, when the fade-out starts.
 */
public class RankedTransitionOverlay extends class_4071 {

    /** Horizontal distance the icon slides during the wipe. */
    private static final int ICON_ANIM_OFFSET = 30;

    /**
     * LAYER_SWIPE is used by both swipe phases whatever the option. The two LAYER_COLOR values are
     * picked per frame by layerColor().
     */
    private static final int LAYER_SWIPE = -1972776;
    private static final int LAYER_COLOR_DEFAULT = -7552211;
    private static final int LAYER_COLOR_MONO    = -16777216;

    private final AnimationPackage inAnimation;
    private final AnimationPackage outAnimation;

    private final Consumer<RankedTransitionOverlay> transition;
    /**
     * When true, {@link #fadeOut} is started as soon as the fade-in has
     * finished. When false the caller must invoke {@link #fadeOut} explicitly.
     */
    private final boolean autoFadeOut;
    /**
     * Set on the first frame the fade-out renders and never reset, so the transition consumer runs
     * at most once per overlay.
     */
    private boolean transited;

    /** Fired once after fade-in finishes (before optional auto fade-out). */
    private Runnable fadeInCompleteCallback;
    /**
     * render keeps seeing isDone() on every frame after the fade-in ends. This flag, reset by each
     * fadeIn call, keeps the callback from firing more than once.
     */
    private boolean fadeInCompleteFired;

    public RankedTransitionOverlay(Consumer<RankedTransitionOverlay> transition, boolean autoFadeOut) {
        this.transition = transition;
        this.autoFadeOut = autoFadeOut;

        // The option is read once, so a later change does not swap the animations. layerColor()
        // still reads it on every frame.
        if (SimulatorOptions.get().getTransitionType() == SimulatorOptions.TransitionType.NONE) {
            // No animation: single 10 ms placeholder phase.
            this.inAnimation = emptyAnimation();
            this.outAnimation = emptyAnimation();
        } else {
            this.inAnimation = buildInAnimation();
            this.outAnimation = buildOutAnimation();
        }
    }

    /** Starts the fade-in without a completion callback. */
    public void fadeIn() {
        fadeIn(null);
    }

    /**
     * Replaces any callback that has not fired yet. Pass null to start without one.
     */
    public void fadeIn(Runnable whenComplete) {
        this.fadeInCompleteCallback = whenComplete;
        this.fadeInCompleteFired = false;
        inAnimation.start();

        class_310 mc = class_310.method_1551();
        if (mc != null) {
            mc.method_1531().method_22813(RankedMainScreen.ICON_TEXTURE);
            mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015, 1.0F, 2.0F));
        }
    }

    /** True once the fade-in animation has started and finished. */
    public boolean isFadeInFinished() {
        // Both checks are needed: a fade-in that was never started counts as not finished.
        return inAnimation.isStarted() && inAnimation.isDone();
    }

    /**
     * May be called while the fade-in is still running. render checks the out animation first, so
     * the fade-in stops being drawn from the next frame.
     */
    public void fadeOut() {
        outAnimation.start();
        class_310 mc = class_310.method_1551();
        if (mc != null) {
            mc.method_1531().method_22813(RankedMainScreen.ICON_TEXTURE);
            mc.method_1483().method_4873(class_1109.method_4757(class_3417.field_15015, 0.8F, 1.2F));
        }
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        if (outAnimation.isStarted()) {
            // The fade-out takes priority over the fade-in; the transition
            // callback runs once when the fade-out begins.
            if (!transited) {
                transited = true;
                // Runs inside render before the first out frame draws. Whatever the consumer
                // changes is in place when the out animation paints the underlying screen.
                transition.accept(this);
            }

            outAnimation.render(ms, mouseX, mouseY);
            if (outAnimation.isDone()) {
                close();
            }
        } else if (inAnimation.isStarted()) {
            inAnimation.render(ms, mouseX, mouseY);
            // When autoFadeOut is false this branch runs again on every later frame. The fired
            // flag turns those repeat calls into no-ops.
            if (inAnimation.isDone()) {
                fireFadeInCompleteIfNeeded();
                if (autoFadeOut) {
                    fadeOut();
                }
            }
        }
    }

    private void fireFadeInCompleteIfNeeded() {
        // The flag is only set once a callback is actually taken, so a call with no callback
        // leaves it unset.
        if (fadeInCompleteFired || fadeInCompleteCallback == null) return;
        fadeInCompleteFired = true;
        Runnable cb = fadeInCompleteCallback;
        // Cleared before running, so a callback that calls fadeIn again keeps the new callback
        // instead of losing it.
        fadeInCompleteCallback = null;

        class_310 mc = class_310.method_1551();
        if (mc == null) {
            cb.run();
            return;
        }
        // Runs immediately when method_18854() is true; otherwise it is handed to execute instead
        // of running here.
        if (mc.method_18854()) {
            cb.run();
        } else {
            mc.execute(cb);
        }
    }

    public void close() {
        class_310 mc = class_310.method_1551();
        if (mc != null) mc.method_18502(null);
    }

    /* ------------------------------------------------------------------ */
    /*  Animation builders                                                 */
    /* ------------------------------------------------------------------ */

    private static AnimationPackage emptyAnimation() {
        // The 10 ms phase draws nothing. It still lets start/isDone progress, so the callbacks,
        // the transition and close fire as they do with the full animation.
        return new AnimationPackage.Builder()
                .add(new QueUIAnimation(10) {
                    @Override public void render(class_4587 matrixStack, int mouseX, int mouseY) { /* nothing */ }
                })
                .build();
    }

    /**
     * Phases run in the order added; the whole fade-in lasts 500 + 400 + 500 = 1400 ms.
     */
    private AnimationPackage buildInAnimation() {
        return new AnimationPackage.Builder()
                // Phase 0 — paint the screen underneath.
                .add(new QueUIAnimation(500) {
                    @Override
                    public void render(class_4587 matrixStack, int mouseX, int mouseY) {
                        renderUnderlyingScreen(matrixStack, mouseX, mouseY);
                    }
                })

                // Phase 1 — swipe panel slides in from the left.
                .add(new QueUIAnimation(400) {
                    @Override
                    public void render(class_4587 matrixStack, int mouseX, int mouseY) {
                        class_310 mc = class_310.method_1551();
                        int w = mc.method_22683().method_4486();

                        float progress = EasingType.EASE_OUT.ease(getProgress(), 2);
                        RenderSystem.pushMatrix();
                        // Every overlay fill is moved forward by 200 in z, the same in all phases,
                        // so it sits in front of what the underlying screen drew.
                        RenderSystem.translatef(0f, 0f, 200f);
                        // x runs from -w at progress 0 (off-screen left) to 0 at progress 1
                        // (covering). For example, w=400 at progress 0.5 gives x=-200.
                        RenderSystem.translatef(-w + w * progress, 0f, 0f);
                        class_332.method_25294(matrixStack, 0, 0, w, mc.method_22683().method_4502(), LAYER_SWIPE);
                        RenderSystem.popMatrix();
                    }
                })

                // Phase 2 — layer colour is revealed from the left, icon slides in.
                .add(new QueUIAnimation(500) {
                    @Override
                    public void render(class_4587 matrixStack, int mouseX, int mouseY) {
                        // Nothing is drawn for the first 20% (100 ms); the remaining 80% is
                        // rescaled to 0..1. For example, 0.6 becomes (0.6-0.2)/0.8 = 0.5, which
                        // eases out to 1-0.5² = 0.75.
                        if (getProgress() <= 0.2f) return;

                        class_310 mc = class_310.method_1551();
                        int w = mc.method_22683().method_4486();
                        int h = mc.method_22683().method_4502();
                        float progress = EasingType.EASE_OUT.ease((getProgress() - 0.2f) / 0.8f, 2);

                        int colour = layerColor();

                        RenderSystem.pushMatrix();
                        RenderSystem.translatef(0f, 0f, 200f);

                        RenderUtils.disableScissor();
                        // Only x from 0 to w*progress is visible, so the full-width fill and the
                        // icon appear as a reveal growing from the left.
                        ScissorStack.push(matrixStack, 0, 0, (int) (w * progress), h);
                        class_332.method_25294(matrixStack, 0, 0, w, h, colour);

                        // The offset goes from -30 at progress 0 to 0 at progress 1, sliding the
                        // icon from the left into the centre.
                        drawLargeIcon(matrixStack, (int) ((1f - progress) * -ICON_ANIM_OFFSET));
                        ScissorStack.pop();

                        RenderSystem.popMatrix();
                    }
                })
                .build();
    }

    /**
     * The fade-out also lasts 500 + 500 + 400 = 1400 ms.
     */
    private AnimationPackage buildOutAnimation() {
        return new AnimationPackage.Builder()
                // Paint the screen underneath.
                .add(new QueUIAnimation(500) {
                    @Override
                    public void render(class_4587 matrixStack, int mouseX, int mouseY) {
                        renderUnderlyingScreen(matrixStack, mouseX, mouseY);
                    }
                })

                // Swipe panel slides out to the right.
                .add(new QueUIAnimation(500) {
                    @Override
                    public void render(class_4587 matrixStack, int mouseX, int mouseY) {
                        class_310 mc = class_310.method_1551();
                        int w = mc.method_22683().method_4486();
                        int h = mc.method_22683().method_4502();

                        RenderSystem.pushMatrix();
                        RenderSystem.translatef(0f, 0f, 200f);
                        // Below 20% the input is negative and ease clamps it to 0, so the panel
                        // stays covering for the first 100 ms. For example, 0.6 eases in to 0.25,
                        // a shift of w/4.
                        float progress = EasingType.EASE_IN.ease((getProgress() - 0.2f) / 0.8f, 2);
                        RenderSystem.translatef(w * progress, 0f, 0f);

                        class_332.method_25294(matrixStack, 0, 0, w, h, LAYER_SWIPE);
                        RenderSystem.popMatrix();
                    }
                })

                // Layer colour is wiped away from the left, icon slides out.
                .add(new QueUIAnimation(400) {
                    @Override
                    public void render(class_4587 matrixStack, int mouseX, int mouseY) {
                        class_310 mc = class_310.method_1551();
                        int w = mc.method_22683().method_4486();
                        int h = mc.method_22683().method_4502();

                        int colour = layerColor();

                        float progress = EasingType.EASE_IN.ease(getProgress(), 2);

                        RenderSystem.pushMatrix();
                        RenderSystem.translatef(0f, 0f, 200f);
                        RenderUtils.disableScissor();
                        // The visible strip runs from w*progress to w, so the layer is uncovered
                        // from the left as progress rises.
                        ScissorStack.push(matrixStack, (int) (w * progress), 0, w, h);
                        class_332.method_25294(matrixStack, 0, 0, w, h, colour);

                        // The icon moves from the centre to 30 px right as the strip closes.
                        drawLargeIcon(matrixStack, (int) (progress * ICON_ANIM_OFFSET));
                        ScissorStack.pop();
                        RenderSystem.popMatrix();
                    }
                })
                .build();
    }

    /* ------------------------------------------------------------------ */
    /*  Helpers                                                            */
    /* ------------------------------------------------------------------ */

    /** Paint the current screen beneath the overlay. */
    private static void renderUnderlyingScreen(class_4587 matrixStack, int mouseX, int mouseY) {
        class_310 mc = class_310.method_1551();
        class_437 backup = mc.field_1755;
        // When no screen is set this phase paints nothing.
        if (backup != null) {
            backup.method_25394(matrixStack, mouseX, mouseY, mc.method_1488());
        }
    }

    /** Solid colour used by the wipe layer (option-aware). */
    private static int layerColor() {
        // Read on every frame, so changing the option mid-transition changes the colour from the
        // next frame.
        return (SimulatorOptions.get().getTransitionType() == SimulatorOptions.TransitionType.MONOCHROME)
                ? LAYER_COLOR_MONO
                : LAYER_COLOR_DEFAULT;
    }

    /**
     * Draw the ranked icon centred on screen, shifted horizontally
     * by {@code xOffset} (used to slide it in/out during the wipe).
     */
    private static void drawLargeIcon(class_4587 ms, int xOffset) {
        class_310 mc = class_310.method_1551();
        if (mc == null) return;

        RenderSystem.enableTexture();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.color4f(1f, 1f, 1f, 1f);

        mc.method_1531().method_22813(RankedMainScreen.ICON_TEXTURE);
        int iw = 138;
        int ih = 120;
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        // Centred using integer division. On an 854×480 screen the icon starts at x=358, y=180
        // before xOffset is added.
        class_332.method_25293(ms, (w - iw) / 2 + xOffset, (h - ih) / 2, iw, ih,
                0f, 0f, 23, 20, 23, 20);
    }
}
