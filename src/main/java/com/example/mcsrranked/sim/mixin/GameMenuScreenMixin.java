/*
 * Extends the in-game menu (the screen whose buttons carry the menu.returnToMenu, menu.shareToLan,
 * menu.sendFeedback and menu.quitWorld keys) for ranked matches and weekly races. Init adds a
 * reset button and, for free-scout modes, a scout toggle. Each frame the render head relabels and
 * enables the vanilla buttons from match state, and the render tail draws countdown overlays over
 * buttons still held back. The tick hook counts ticks since the last init, which drives those
 * cooldowns. Click handlers of the reused vanilla buttons are intercepted at their heads and
 * turned into vote, forfeit, end, leave or pause actions.
 */
package com.example.mcsrranked.sim.mixin;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.MessageToast;
import com.example.mcsrranked.sim.gui.screen.crashreport.BugReportScreen;
import com.example.mcsrranked.sim.gui.screen.match.EndMatchConfirmScreen;
import com.example.mcsrranked.sim.gui.screen.match.ForfeitMatchConfirmScreen;
import com.example.mcsrranked.sim.gui.screen.match.LeaveRaceConfirmScreen;
import com.example.mcsrranked.sim.gui.screen.match.ResetConfirmScreen;
import com.example.mcsrranked.sim.gui.screen.match.ScoutConfirmScreen;
import com.example.mcsrranked.sim.local.LocalRankedSimulator;
import com.example.mcsrranked.sim.model.MatchFlag;
import com.example.mcsrranked.sim.model.MatchStatus;
import com.example.mcsrranked.sim.model.MatchType;
import com.example.mcsrranked.sim.model.OnlineMatch;
import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;
import com.example.mcsrranked.sim.model.race.WeeklyRace;
import com.example.mcsrranked.sim.world.WorldCreator;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_339;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {

    /**
     * Added in init and kept so render can gate this button and draw overlays on it; stays null
     * when the scout toggle is not offered.
     */
    @Unique private class_4185 mcsrranked$gameModeButton;
    @Unique private class_4185 mcsrranked$resetButton;
    /**
     * Ticks since the last init, compared against 20 (one second at the standard 20 ticks per
     * second) and against the configured reset cooldown.
     */
    @Unique private int mcsrranked$tickCount;
    /**
     * Whether the vote button would be active apart from the opening delay, so the tail overlay
     * can tell a timed hold from a plain disable.
     */
    @Unique private boolean mcsrranked$isActivateVoteButton;
    /**
     * The value canResetWorld gave before the cooldown check, so the overlay is drawn only when
     * the cooldown alone holds reset back.
     */
    @Unique private boolean mcsrranked$isActiveResetButton;
    /**
     * Vanilla buttons remembered once found by their translated text, because after relabelling
     * their text no longer matches the vanilla key on later frames.
     */
    @Unique private class_339 mcsrranked$openLanButton;
    @Unique private class_339 mcsrranked$feedbackButton;
    @Unique private class_339 mcsrranked$quitButton;

    protected GameMenuScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_20543", at = @At("TAIL"))
    private void mcsrranked$onInit(CallbackInfo ci) {
        // Without a client, no confirm screen could be opened from the new buttons.
        if (this.field_22787 == null) return;

        // Buttons are added only while a match or a race is playing; otherwise the vanilla menu is
        // left as it is.
        if (MCSRRankedSimulatorClient.getOnlineMatch().map(match -> match.getStatus().isPlaying()).orElse(false)
                || MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false)) {

            OnlineMatch onlineMatch = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);

            if (onlineMatch != null && onlineMatch.getStatus().isPlaying()) {
                if (onlineMatch.getOption().getGameMode() instanceof ScoutRouteGameMode) {
                    ScoutRouteGameMode gameMode = (ScoutRouteGameMode) onlineMatch.getOption().getGameMode();
                    if (gameMode.isEnableFreeScout()) {
                        // The toggle is offered only to a local player who is not spectating; a
                        // null LOCAL_PLAYER also skips it.
                        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null && !MCSRRankedSimulatorClient.LOCAL_PLAYER.isSpectator()) {
                            this.mcsrranked$gameModeButton = this.method_25411(new class_4185(this.field_22789 / 2 - 100, this.field_22790 - 40, 98, 20, new class_2588(gameMode.isScouting() ? "projectelo.button.disable_scout" : "projectelo.button.enable_scout"), button -> {
                                // Checked again at click time, so a press is ignored once the
                                // match can no longer reset; the confirm screen is given the
                                // opposite of the current scouting state.
                                if (onlineMatch.canResetWorld())
                                    this.field_22787.method_1507(new ScoutConfirmScreen(!gameMode.isScouting(), this));
                            }));

                        }
                    }
                }
            }

            // With the toggle present, reset takes the right half: for a width of 400 the toggle
            // spans x 100..198 and reset spans x 202..300. Without it, reset spans 100..300 at
            // width 200.
            boolean gameModeExist = mcsrranked$gameModeButton != null;
            this.mcsrranked$resetButton = this.method_25411(new class_4185(this.field_22789 / 2 - (gameModeExist ? -2 : 100), this.field_22790 - 40, gameModeExist ? 98 : 200, 20, new class_2588("projectelo.button.reset_world"), button -> {
                // Recomputed at click time rather than captured, so what counts is whether a race
                // is in play or the match may reset right now.
                boolean canReset = MCSRRankedSimulatorClient.getOnlineMatch().map(OnlineMatch::canResetWorld).orElse(false) || MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false);
                if (canReset) {
                    this.field_22787.method_1507(new ResetConfirmScreen(this));
                }
            }));

            // Restarts the cooldowns each time the menu is built, so every opening begins with the
            // gated buttons held back.
            this.mcsrranked$tickCount = 0;
        }
    }

    /**
     * Replaces the handler of method_19841 with the bug report screen; require = 0 lets Mixin skip
     * this hook when the target is absent.
     */
    @Inject(method = "method_19841", remap = false, at = @At("HEAD"), cancellable = true, require = 0)
    private void mcsrranked$bugReport(class_4185 button, CallbackInfo ci) {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(new BugReportScreen(this));
        }
        // Cancelled even without a client, so the vanilla action never runs.
        ci.cancel();
    }

    @Inject(method = "method_19842(Ljava/lang/String;Lnet/minecraft/class_4185;)V", remap = false, at = @At("HEAD"), cancellable = true, require = 0)
    private void mcsrranked$giveFeedback(CallbackInfo ci) {
        // For a managing player this button is relabelled pause_match in render, so a click emits
        // p$pause instead of showing the link prompt.
        if (MCSRRankedSimulatorClient.getOnlineMatch().map(OnlineMatch::canManage).orElse(false)) {
            LocalRankedSimulator.getInstance().emit("p$pause", true);
            ci.cancel();
            return;
        }

        String discord = "https://community.example/discord";
        if (this.field_22787 != null) {
            // Shows a confirmation for the community link; the link opens only on accept, and
            // either answer returns to this menu.
            this.field_22787.method_1507(new class_407(accept -> {
                if (accept) {
                    class_156.method_668().method_670(discord);
                }
                this.field_22787.method_1507(this);
            }, discord, true));
        }
        ci.cancel();
    }

    /**
     * Head of the quit button's handler. The label set by the render head decides which action
     * runs.
     */
    @Inject(method = "method_19836(Lnet/minecraft/class_4185;)V", remap = false, at = @At("HEAD"), cancellable = true, require = 0)
    private void mcsrranked$leaveConfirm(class_4185 buttonWidget, CallbackInfo ci) {
        if (this.field_22787 == null) {
            return;
        }

        // A playing race takes precedence over any match.
        if (MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false)) {
            this.field_22787.method_1507(new LeaveRaceConfirmScreen(this));
            ci.cancel();
            return;
        }

        if (MCSRRankedSimulatorClient.getOnlineMatch().map(match -> match.getStatus().isPlaying()).orElse(false)) {
            // Labels are compared as translated strings, so the comparison holds in whatever
            // language is loaded.
            String buttonText = buttonWidget.method_25369().getString();

            if (buttonText.equals(new class_2588("projectelo.button.leave_room").getString())) {
                // Leaving a private room clears online state, notifies the simulator and stops any
                // world creation. It returns without cancelling, so the vanilla quit still runs.
                MCSRRankedSimulatorClient.resetOnlinePlay();
                LocalRankedSimulator.getInstance().emit("p$leave");
                if (WorldCreator.getInstance().isRunning()) WorldCreator.getInstance().shutdown();
                return;
            } else if (buttonText.equals(new class_2588("projectelo.button.forfeit_match").getString())) {
                this.field_22787.method_1507(new ForfeitMatchConfirmScreen(this));
            } else if (buttonText.equals(new class_2588("projectelo.button.end_match").getString())) {
                this.field_22787.method_1507(new EndMatchConfirmScreen(this));
            }

            // Any other label, including "-", does nothing and blocks vanilla quitting during
            // play.
            ci.cancel();
            return;
        }

        // Outside play the vanilla quit proceeds, after any running world creation is stopped.
        if (WorldCreator.getInstance().isRunning()) WorldCreator.getInstance().shutdown();
    }

    /**
     * During a playing match the LAN button acts as the vote button, and its vanilla action is
     * always cancelled.
     */
    @Inject(method = "method_19838(Lnet/minecraft/class_4185;)V", remap = false, at = @At("HEAD"), cancellable = true, require = 0)
    private void mcsrranked$blockOpenLan(class_4185 button, CallbackInfo ci) {
        if (MCSRRankedSimulatorClient.getOnlineMatch().map(match -> match.getStatus().isPlaying()).orElse(false)) {
            OnlineMatch onlineMatch = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
            if (onlineMatch == null) return;

            // -1 means no vote is offered; 0 is a seed change vote and any other value a draw
            // vote, matching the labels set in render.
            int voteType = onlineMatch.getVoteType();
            if (this.field_22787 != null && voteType != -1) {
                if (voteType == 0) {
                    // The toast appears only when this click starts the vote, not when it joins a
                    // vote already running.
                    if (!onlineMatch.isVoteStarted()) {
                        this.field_22787.method_1566().method_1999(new MessageToast(new class_2588("projectelo.toast.start_seed_change_vote")));
                    }
                    LocalRankedSimulator.getInstance().emit("p$vote", 0);
                } else {
                    if (!onlineMatch.isVoteStarted()) {
                        this.field_22787.method_1566().method_1999(new MessageToast(new class_2588("projectelo.toast.start_draw_vote")));
                    }
                    LocalRankedSimulator.getInstance().emit("p$vote", 1);
                }
                onlineMatch.setVoteType(voteType);
                // Marks the vote as waiting, which keeps the button disabled in the render head.
                onlineMatch.setVoteWaitingOpponent(true);
            }

            // Disabled at once, so a second click before the next frame cannot emit again; render
            // recomputes the state on the next frame.
            button.field_22763 = false;
            ci.cancel();
        }
    }

    /**
     * Runs before vanilla drawing each frame, so the state set here is what gets drawn and
     * clicked.
     */
    @Inject(method = "method_25394", at = @At("HEAD"))
    private void mcsrranked$onRenderHead(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        boolean active = false;

        // Compares enum ordinals, so this covers RUNNING and every status declared after it.
        if (MCSRRankedSimulatorClient.getOnlineMatch().map(match -> match.getStatus().ordinal() >= MatchStatus.RUNNING.ordinal()).orElse(false)) {
            active = true;
            OnlineMatch onlineMatch = MCSRRankedSimulatorClient.getOnlineMatch().orElse(null);
            if (onlineMatch != null) {
                for (class_339 button : this.field_22791) {
                    if (mcsrranked$quitButton == button || button.method_25369().getString().equals(new class_2588("menu.returnToMenu").getString())) {
                        // Recentred and widened to 204 so the quit button spans the row. The "-"
                        // label stays unless a branch below gives the button another text.
                        button.field_22760 = this.field_22789 / 2 - 102;
                        button.field_22761 = this.field_22790 / 4 + 104;
                        button.method_25358(204);
                        button.method_25355(new class_2585("-"));

                        // Branch order matters: blocking wins, then forfeit for a player still
                        // racing, then end for a manager, then leave in a private room once the
                        // local player is done. Otherwise the button stays disabled as "-".
                        if (onlineMatch.shouldBlockBehaviors()) {
                            button.field_22763 = false;
                        } else if (!onlineMatch.hasLocalCompleted() && !onlineMatch.hasLocalForfeited()
                                && (MCSRRankedSimulatorClient.LOCAL_PLAYER == null || !MCSRRankedSimulatorClient.LOCAL_PLAYER.isSpectator())
                                && !onlineMatch.getOption().getFlag().isEnableFlag(MatchFlag.Type.DISABLE_FORFEIT)
                                && !SimulatorOptions.get().isDisableForfeitButton()) {
                            button.method_25355(new class_2588("projectelo.button.forfeit_match"));
                            button.field_22763 = true;
                        } else if (onlineMatch.canManage()) {
                            button.method_25355(new class_2588("projectelo.button.end_match"));
                            button.field_22763 = true;
                        } else if (onlineMatch.getType() == MatchType.PRIVATE && (onlineMatch.hasLocalForfeited() || onlineMatch.hasLocalCompleted())) {
                            button.method_25355(new class_2588("projectelo.button.leave_room"));
                            button.field_22763 = true;
                        } else {
                            button.field_22763 = false;
                        }

                        mcsrranked$quitButton = button;
                    }

                    int voteType = onlineMatch.getVoteType();

                    if (mcsrranked$openLanButton == button || button.method_25369().getString().equals(new class_2588("menu.shareToLan").getString())) {
                        if (voteType != -1) {
                            button.method_25355(new class_2588(voteType == 0 ? "projectelo.button.seed_change_vote" : "projectelo.button.draw_vote"));
                            // Enabled only if the vote is not awaiting the opponent, and either a
                            // vote is already running or the cooldown time has passed.
                            button.field_22763 = !onlineMatch.isVoteWaitingOpponent() && (onlineMatch.isVoteStarted() || System.currentTimeMillis() > onlineMatch.getNextVoteAvailableTime());
                        } else {
                            button.method_25355(new class_2585("-"));
                            button.field_22763 = false;
                        }

                        // Saved before the one-second opening delay is applied.
                        mcsrranked$isActivateVoteButton = button.field_22763;
                        if (mcsrranked$tickCount < 20) button.field_22763 = false;
                        mcsrranked$openLanButton = button;
                    }

                    if (mcsrranked$resetButton == button) {
                        mcsrranked$isActiveResetButton = button.field_22763 = onlineMatch.canResetWorld();
                        // The cooldown option counts seconds: with 3, the button stays off for 60
                        // ticks.
                        if (mcsrranked$tickCount < SimulatorOptions.get().getWorldResetCooldown() * 20) button.field_22763 = false;
                        // The scout toggle copies the reset button's state, since the scout
                        // confirm is also gated by canResetWorld.
                        if (mcsrranked$gameModeButton != null) mcsrranked$gameModeButton.field_22763 = button.field_22763;
                    }
                }
            }
        }

        if (MCSRRankedSimulatorClient.getCurrentRace().map(WeeklyRace::isPlaying).orElse(false)) {
            active = true;
            // During a race no vote is offered, so the LAN button is only disabled.
            for (class_339 button : this.field_22791) {
                if (mcsrranked$openLanButton == button || button.method_25369().getString().equals(new class_2588("menu.shareToLan").getString())) {
                    button.field_22763 = false;
                    mcsrranked$openLanButton = button;
                }
            }
        }

        for (class_339 button : this.field_22791) {
            // While a match or race is active, the quit world button is hidden.
            if (button.method_25369().getString().equals(new class_2588("menu.quitWorld").getString()) && active) {
                button.field_22764 = false;
            }

            if (mcsrranked$feedbackButton == button || button.method_25369().getString().equals(new class_2588("menu.sendFeedback").getString())) {
                if (MCSRRankedSimulatorClient.getOnlineMatch().map(OnlineMatch::canManage).orElse(false)) {
                    mcsrranked$feedbackButton = button;
                    button.method_25355(new class_2588("projectelo.button.pause_match"));
                    // Pausing becomes possible only after the first 20 ticks since opening.
                    button.field_22763 = mcsrranked$tickCount >= 20;
                    continue;
                }

                // Otherwise the button becomes the community link, matching the giveFeedback
                // handler.
                button.method_25355(new class_2585("Discord Server"));
            }
        }
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void mcsrranked$onRenderTail(class_4587 matrices, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (mcsrranked$openLanButton != null && !mcsrranked$openLanButton.field_22763) {
            // Milliseconds until the next vote, divided by 100, give tenths: 2350 ms left gives
            // 23, drawn as "2.3...".
            int nextVoteCooldown = (int) Math.max(MCSRRankedSimulatorClient.getOnlineMatch().map(OnlineMatch::getNextVoteAvailableTime).orElse(0L) - System.currentTimeMillis(), 0L) / 100;
            // Each tick is half a tenth of a second: at tick 6 this gives 10 - 3 = 7, drawn as
            // "0.7...".
            int defaultCooldown = 10 - mcsrranked$tickCount / 2;
            int cooldown = Math.max(nextVoteCooldown, defaultCooldown);

            // The larger of the two values is shown, and only while a vote cooldown runs or the
            // opening delay holds an otherwise active button.
            if (nextVoteCooldown > 0 || mcsrranked$isActivateVoteButton) {
                drawCooldownOverlay(matrices, mcsrranked$openLanButton, cooldown);
            }
        }

        if (mcsrranked$resetButton != null && mcsrranked$isActiveResetButton && !mcsrranked$resetButton.field_22763) {
            // With a 3-second cooldown this is 30 tenths minus half the ticks: at tick 20 it shows
            // "2.0...".
            int countdown = SimulatorOptions.get().getWorldResetCooldown() * 10 - mcsrranked$tickCount / 2;
            drawCooldownOverlay(matrices, mcsrranked$resetButton, countdown);
            if (mcsrranked$gameModeButton != null) drawCooldownOverlay(matrices, mcsrranked$gameModeButton, countdown);
        }

        // Counts down the one-second opening delay of the pause button.
        if (mcsrranked$feedbackButton != null && !mcsrranked$feedbackButton.field_22763 && MCSRRankedSimulatorClient.getOnlineMatch().map(OnlineMatch::canManage).orElse(false)) {
            drawCooldownOverlay(matrices, mcsrranked$feedbackButton, 10 - mcsrranked$tickCount / 2);
        }
    }

    @Inject(method = "method_25393", at = @At("HEAD"))
    private void mcsrranked$onTick(CallbackInfo ci) {
        // Drives every cooldown above and is reset to zero in init.
        ++this.mcsrranked$tickCount;
    }

    /**
     * Shades the button's rectangle and centres the remaining time on it as seconds and tenths, so
     * 23 becomes "2.3...".
     */
    @Unique
    private void drawCooldownOverlay(class_4587 matrices, class_339 button, int remainTenths) {
        method_25294(matrices, button.field_22760, button.field_22761, button.field_22760 + button.method_25368(), button.field_22761 + button.method_25364(), -1778384896);
        method_27534(matrices, this.field_22793,
                new class_2585(String.format("%d.%d...", remainTenths / 10, remainTenths % 10)),
                button.field_22760 + button.method_25368() / 2,
                button.field_22761 + (button.method_25364() - 8) / 2,
                16777215);
    }
}
