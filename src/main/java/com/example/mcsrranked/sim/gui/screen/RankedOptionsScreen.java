/*
 * Builds a settings screen as one scrolling, categorized list of option rows, each bound by a
 * getter and setter to the SimulatorOptions instance from SimulatorOptions.get(). Widgets can only
 * be written back through those lambdas, so a change reaches the options object when a widget
 * calls its setter. The list widget exists only after method_25426 runs. The scroll, drag and
 * click overrides hand events to it before the base screen. One row, the dragon breath volume
 * slider, does not play a one-shot preview: it arms a countdown field, and each method_25393 call
 * spends one step of it by replaying the sound.
 */
package com.example.mcsrranked.sim.gui.screen;

import com.example.mcsrranked.sim.client.RankedClientSounds;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.example.mcsrranked.sim.gui.RankedScreen;
import com.example.mcsrranked.sim.gui.RankedScreenTexts;
import com.example.mcsrranked.sim.gui.widget.SoundOptionSliderWidget;
import com.google.common.collect.Lists;
import com.mcsrranked.queui.gui.overlay.TooltipOverlay;
import com.mcsrranked.queui.gui.widget.QueUIButtonWidget;
import com.mcsrranked.queui.gui.widget.QueUICategoryListWidget;
import com.mcsrranked.queui.gui.widget.QueUISliderWidget;
import com.mcsrranked.queui.gui.widget.QueUIToggleButtonWidget;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4189;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_458;
import net.minecraft.class_4587;

public class RankedOptionsScreen extends RankedScreen {
    /**
     * Created in method_25426 and still null before that call. The scroll and drag overrides check
     * for null before using it.
     */
    private QueUICategoryListWidget listWidget;
    /**
     * Number of method_25393 calls that will still replay the dragon breath sound. The breath
     * slider's custom preview sets it to 40. Each positive call decrements it and plays once, so
     * one preview plays 40 times unless it is re-armed. Re-arming resets the count to 40 rather
     * than adding to it.
     */
    private int dragonBreathSoundTick;

    public RankedOptionsScreen(class_437 parent) {
        // The title text comes from a translation key and is passed straight to the base screen.
        super(parent, new class_2588("projectelo.button.settings"));
    }

    @Override
    protected void method_25426() {
        // The base screen's setup runs before the back button and the list are added here.
        super.method_25426();
        // Back button at x 9, y 5, 20 by 20 pixels. Pressing it calls close().
        this.method_25411(new QueUIButtonWidget(9, 5, 20, 20).setText("◀").setOnPress(button -> this.close()));

        // Shared by every row that sets a tooltip. It anchors the tooltip at x 0 and y
        // field_22790, and wraps at 80% of field_22789, truncated by the int cast. For example, a
        // width of 427 gives 341.6, which becomes a wrap width of 341.
        Function<TooltipOverlay.Builder, TooltipOverlay.Builder> tooltipBuilder =
                builder -> builder.setPosition(0, this.field_22790).setWrapWidth((int) (this.field_22789 * 0.8));

        // Every getter and setter below is a lambda or method reference on this one instance, so
        // the rows read from it and write to it directly.
        SimulatorOptions opt = SimulatorOptions.get();
        // Category names are turned into plain strings once per call. Each row then carries one of
        // these strings as its category.
        String catGeneric = RankedOptionsScreen.translate("projectelo.option_category.generic");
        String catUi = RankedOptionsScreen.translate("projectelo.option_category.interface");
        String catMatch = RankedOptionsScreen.translate("projectelo.option_category.matchmaking");
        String catGame = RankedOptionsScreen.translate("projectelo.option_category.gameplay");
        String catPerf = RankedOptionsScreen.translate("projectelo.option_category.performance");
        String catSound = RankedOptionsScreen.translate("projectelo.option_category.sound");
        String catReplay = RankedOptionsScreen.translate("projectelo.option_category.replay");
        String catAccess = RankedOptionsScreen.translate("options.accessibility");

        // Row order in this list is the order handed to the list widget. The first four actions
        // set no category. Several "hide" options use show/hide labels with a negated getter and
        // setter. For example, hide flags false reads as true, so the toggle shows "Show", and
        // switching it off stores hide flags true. The same inversion turns the forfeit and
        // one-shot "disable" flags into on-means-enabled toggles.
        List<QueUICategoryListWidget.Option> options = Lists.newArrayList(
                RankedOptionsScreen.action(RankedOptionsScreen.translate("projectelo.button.info_and_credits") + "...", () -> this.openScreen(new ModInfoScreen(this))),
                RankedOptionsScreen.action(RankedOptionsScreen.translate("projectelo.option.gui_language"), () -> this.openScreen(new ModOptionLanguageScreen(this)))
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.gui_language.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.action(RankedOptionsScreen.translate("projectelo.button.vailla_options") + "...", () -> {
                    // The vanilla options screen needs field_1690 from field_22787. When
                    // field_22787 is null, the click does nothing.
                    if (this.field_22787 != null) {
                        // Passing this as the parent lets the opened screen return here.
                        this.openScreen(new class_429(this, this.field_22787.field_1690));
                    }
                }),
                RankedOptionsScreen.action(RankedOptionsScreen.translate("projectelo.button.ranked_controls") + "...", () -> {
                    // Same guard as the vanilla options action. Without field_22787 there is no
                    // field_1690 to hand to the controls screen.
                    if (this.field_22787 != null) {
                        // This screen is passed as the parent, as with the other sub-screens.
                        this.openScreen(new class_458(this, this.field_22787.field_1690));
                    }
                }),

                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.enable_discord_rpc"), catGeneric, showHideOn(), showHideOff(), opt::isEnableDiscordRpc, opt::setEnableDiscordRpc)
                        .setTooltip(new class_2588("projectelo.option.enable_discord_rpc.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.cycle(RankedOptionsScreen.translate("projectelo.option.public_stream_platform"), catGeneric,
                        () -> opt.getStreamPlatform().getText(),
                        () -> opt.setStreamPlatform(opt.getStreamPlatform().next()))
                        .setTooltip(new class_2588("projectelo.option.public_stream_platform.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.action(RankedOptionsScreen.translate("projectelo.option.edit_match_live_hud") + "...", catUi, () -> {
                }),
                RankedOptionsScreen.cycle(RankedOptionsScreen.translate("projectelo.option.gui_background_type"), catUi,
                        () -> opt.getBackgroundType().getText(),
                        () -> opt.setBackgroundType(opt.getBackgroundType().next()))
                        .setTooltip(new class_2588("projectelo.option.gui_background_type.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.cycle(RankedOptionsScreen.translate("projectelo.option.transition_type"), catUi,
                        () -> opt.getTransitionType().getText(),
                        () -> opt.setTransitionType(opt.getTransitionType().next()))
                        .setTooltip(new class_2588("projectelo.option.transition_type.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.hide_flags_from_leaderboard"), catUi, showHideOn(), showHideOff(),
                        () -> !opt.isHideFlagsFromLeaderboard(), v -> opt.setHideFlagsFromLeaderboard(!v))
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.hide_flags_from_leaderboard.description")).setTooltipBuilder(tooltipBuilder),

                RankedOptionsScreen.cycle(RankedOptionsScreen.translate("projectelo.queue_type.matchmaking"), catMatch,
                        () -> opt.getMatchQueueType().getText(),
                        () -> opt.cycleMatchQueueType())
                        .setTooltip(new class_2588("projectelo.queue_type.matchmaking.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.unlimited_casual_queue"), catMatch, onOffOn(), onOffOff(), opt::isUnlimitedCasualQueue, opt::setUnlimitedCasualQueue)
                        .setTooltip(new class_2588("projectelo.option.unlimited_casual_queue.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.beginner_mode_casual"), catMatch, onOffOn(), onOffOff(), opt::isBeginnerModeCasual, opt::setBeginnerModeCasual)
                        .setTooltip(new class_2588("projectelo.option.beginner_mode_casual.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.ranked_bot_casual"), catMatch, onOffOn(), onOffOff(), opt::isBotQueueCasual, opt::setBotQueueCasual)
                        .setTooltip(new class_2588("projectelo.option.ranked_bot_casual.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.cycle(RankedOptionsScreen.translate("projectelo.option.ranked_bot_difficulty"), catMatch,
                        () -> opt.getBotDifficulty().getText(),
                        () -> opt.setBotDifficulty(opt.getBotDifficulty().next())),

                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.chat_available"), catGame,
                        onOffOn(), onOffOff(), opt::isMatchLiveChatAvailable, opt::setMatchLiveChatAvailable),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.chat_available_private"), catGame,
                        onOffOn(), onOffOff(), opt::isPrivateRoomChatAvailable, opt::setPrivateRoomChatAvailable)
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.chat_available_private.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.chat_filter"), catGame,
                        onOffOn(), onOffOff(), opt::isFilterChat, opt::setFilterChat)
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.chat_filter.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.hide_profile"), catGame,
                        showHideOn(), showHideOff(), () -> !opt.isHideMyProfile(), v -> opt.setHideMyProfile(!v))
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.hide_profile.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.cycle(RankedOptionsScreen.translate("projectelo.option.hide_opponent_profile"), catGame,
                        () -> opt.getHideOpponentProfile().getText(),
                        opt::cycleHideOpponentProfile)
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.hide_opponent_profile.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.hide_elo_score"), catGame,
                        showHideOn(), showHideOff(), () -> !opt.isHideEloScore(), v -> opt.setHideEloScore(!v))
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.hide_elo_score.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.hide_opponent_advancement"), catGame,
                        showHideOn(), showHideOff(), () -> !opt.isHideOpponentAdvancement(), v -> opt.setHideOpponentAdvancement(!v))
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.hide_opponent_advancement.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.seed_type_display_casual"), catGame,
                        onOffOn(), onOffOff(), opt::isSeedTypeDisplayCasual, opt::setSeedTypeDisplayCasual)
                        .setTooltip(new class_2588("projectelo.option.seed_type_display_casual.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.avoid_copium"), catGame,
                        onOffOn(), onOffOff(), () -> !opt.isDisableForfeitButton(), v -> opt.setDisableForfeitButton(!v))
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.avoid_copium.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.intSlider(RankedOptionsScreen.translate("projectelo.option.reset_button_cooldown"), catGame, 0, 3, 1.0,
                        opt::getWorldResetCooldown, opt::setWorldResetCooldown,
                        v -> v == 0 ? RankedScreenTexts.OFF.text().getString() : v + " " + RankedOptionsScreen.translate("projectelo.text.seconds")),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.spectate_at_ends"), catGame,
                        onOffOn(), onOffOff(), opt::isSpectateAtEnds, opt::setSpectateAtEnds)
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.spectate_at_ends.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.spectate_at_seed_change"), catGame,
                        onOffOn(), onOffOff(), opt::isSpectateAtSeedChange, opt::setSpectateAtSeedChange)
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.spectate_at_seed_change.description")).setTooltipBuilder(tooltipBuilder),

                RankedOptionsScreen.intSlider(RankedOptionsScreen.translate("projectelo.option.max_world_save"), catPerf, 5, 50, 1.0,
                        opt::getWorldMaxSave, opt::setWorldMaxSave,
                        v -> new class_2588("projectelo.text.worlds_count", v).getString()),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.oneshot_lag_fix"), catPerf, onOffOn(), onOffOff(), () -> !opt.isDisableOneshotFix(), v -> opt.setDisableOneshotFix(!v))
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.oneshot_lag_fix.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.intSlider(RankedOptionsScreen.translate("projectelo.option.match_worlds_queue"), catPerf, 0, 3, 1.0,
                        opt::getWorldQueueSizeMatch, opt::setWorldQueueSizeMatch,
                        v -> v == 0 ? RankedScreenTexts.OFF.text().getString() : new class_2588("projectelo.text.worlds_count", v).getString()),
                RankedOptionsScreen.intSlider(RankedOptionsScreen.translate("projectelo.option.match_worlds_priority"), catPerf, 1, 5, 1.0,
                        opt::getWorldQueuePriorityMatch, opt::setWorldQueuePriorityMatch,
                        RankedOptionsScreen::priorityLabel),
                RankedOptionsScreen.intSlider(RankedOptionsScreen.translate("projectelo.option.race_worlds_queue"), catPerf, 0, 5, 1.0,
                        opt::getWorldQueueSizeRace, opt::setWorldQueueSizeRace,
                        v -> v == 0 ? RankedScreenTexts.OFF.text().getString() : new class_2588("projectelo.text.worlds_count", v).getString()),
                RankedOptionsScreen.intSlider(RankedOptionsScreen.translate("projectelo.option.race_worlds_priority"), catPerf, 1, 5, 1.0,
                        opt::getWorldQueuePriorityRace, opt::setWorldQueuePriorityRace,
                        RankedOptionsScreen::priorityLabel),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.pre_generate_all_dimensions"), catPerf, onOffOn(), onOffOff(), opt::isPreGenerateAllDim, opt::setPreGenerateAllDim)
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.pre_generate_all_dimensions.description")).setTooltipBuilder(tooltipBuilder),

                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.notify_background_chat"), catSound, onOffOn(), onOffOff(), opt::isNotificationBackgroundChat, opt::setNotificationBackgroundChat)
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.notify_background_chat.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.soundRow(RankedOptionsScreen.translate("projectelo.option.start_sound_volume"), catSound, opt::getStartSoundVolume, opt::setStartSoundVolume, class_3417.field_19197),
                RankedOptionsScreen.soundRow(RankedOptionsScreen.translate("projectelo.option.end_sound_volume"), catSound, opt::getEndSoundVolume, opt::setEndSoundVolume, class_3417.field_15195),
                RankedOptionsScreen.soundRow(RankedOptionsScreen.translate("projectelo.option.disconnect_sound_volume"), catSound, opt::getDisconnectSoundVolume, opt::setDisconnectSoundVolume, class_3417.field_14879),
                RankedOptionsScreen.ghastSoundRow(RankedOptionsScreen.translate("projectelo.option.ghast_sound_volume"), catSound, opt::getGhastSoundVolume, opt::setGhastSoundVolume),
                RankedOptionsScreen.ghastSoundRow(RankedOptionsScreen.translate("projectelo.option.ghast_sound_pitch"), catSound, opt::getGhastSoundPitch, opt::setGhastSoundPitch),
                RankedOptionsScreen.dragonDeathSoundRow(RankedOptionsScreen.translate("projectelo.option.dragon_sound_volume_death"), catSound, opt),
                this.dragonBreathSoundRow(RankedOptionsScreen.translate("projectelo.option.dragon_sound_volume_breath"), catSound, opt, tooltipBuilder),
                RankedOptionsScreen.soundRow(RankedOptionsScreen.translate("projectelo.option.anger_enderman_sound_volume"), catSound, opt::getAngerEndermanVolume, opt::setAngerEndermanVolume, class_3417.field_14713, hostileVolumeMultiplier(2.5f)),
                RankedOptionsScreen.soundRow(RankedOptionsScreen.translate("projectelo.option.end_portal_filled_sound_volume"), catSound, opt::getEndPortalFilledVolume, opt::setEndPortalFilledVolume, class_3417.field_19197, blockVolumeMultiplier()),
                RankedOptionsScreen.soundRow(RankedOptionsScreen.translate("projectelo.option.leaves_break_sound_volume"), catSound, opt::getLeavesBreakVolume, opt::setLeavesBreakVolume, class_3417.field_15037, blockVolumeMultiplier()),

                new QueUICategoryListWidget.Option(RankedOptionsScreen.translate("projectelo.text.ghost_opacity"))
                        .setCategory(catReplay).setElement(
                                RankedOptionsScreen.floatSlider(0.0, 100.0, 1.0,
                                        opt::getGhostOpacity, opt::setGhostOpacity,
                                        v -> v.intValue() + "%")),
                RankedOptionsScreen.intSlider(RankedOptionsScreen.translate("projectelo.text.ghost_invisible_distance"), catReplay, 0, 16, 1.0,
                        opt::getGhostInvisibleDistance, opt::setGhostInvisibleDistance,
                        v -> v == 0 ? RankedScreenTexts.OFF.text().getString() : new class_2588("projectelo.text.blocks_count", v).getString())
                        .setTooltip(RankedOptionsScreen.translate("projectelo.text.ghost_invisible_distance.description")).setTooltipBuilder(tooltipBuilder),
                RankedOptionsScreen.intSlider(RankedOptionsScreen.translate("projectelo.text.replay_glow_distance"), catReplay, 0, 64, 1.0,
                        opt::getReplayGlowDistance, opt::setReplayGlowDistance,
                        v -> v == 0 ? RankedScreenTexts.OFF.text().getString() : new class_2588("projectelo.text.blocks_count", v + "+").getString()),

                RankedOptionsScreen.action(RankedScreenTexts.ACCESSIBILITY.text().getString(), catAccess, () -> {
                    // The accessibility action follows the same pattern: it skips the click when
                    // field_22787 is null and otherwise passes its field_1690.
                    if (this.field_22787 != null) {
                        // Opens with this screen as parent, like the other actions.
                        this.openScreen(new class_4189(this, this.field_22787.field_1690));
                    }
                }),
                RankedOptionsScreen.toggle(RankedOptionsScreen.translate("projectelo.option.narrator_hotkey"), catAccess, onOffOn(), onOffOff(), opt::isNarratorHotkey, opt::setNarratorHotkey)
                        .setTooltip(RankedOptionsScreen.translate("projectelo.option.narrator_hotkey.description")).setTooltipBuilder(tooltipBuilder)
        );

        // The list spans the full width, starts at y 20 and is field_22790 minus 20 tall. The
        // values 10 and 100 go to the widget as they are. Null entries are filtered out before the
        // rows are handed over, so the widget receives only built rows.
        this.listWidget = new QueUICategoryListWidget(this, 0, 20, this.field_22789, this.field_22790 - 20, 10, 100,
                options.stream().filter(o -> o != null).collect(Collectors.toList()));

        // The list is registered with the screen here. The input overrides below also forward
        // events to it explicitly.
        this.method_25429(this.listWidget);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The list gets the first chance at a click. If handleMouseClick reports it handled, the
        // base screen never sees the click.
        if (this.handleMouseClick(this.listWidget, mouseX, mouseY, button)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // The null check covers scroll events that arrive before method_25426 has created the
        // list. If the list consumes the scroll, the call returns true without reaching the base
        // screen.
        if (this.listWidget != null && this.listWidget.method_25401(mouseX, mouseY, amount)) return true;
        return super.method_25401(mouseX, mouseY, amount);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Unlike click and scroll, a drag goes to both the list and the base screen. The list's
        // own return value is ignored, and only super's result is returned.
        if (this.listWidget != null) {
            this.listWidget.method_25403(mouseX, mouseY, button, deltaX, deltaY);
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public void method_25393() {
        // The base tick runs first on every call, whether or not a breath preview is active.
        super.method_25393();
        // Each call while the counter is positive decrements it and plays one sound. Starting from
        // 40, this plays on 40 successive calls and then stops at 0.
        if (this.dragonBreathSoundTick > 0) {
            this.dragonBreathSoundTick--;
            // Prefers the screen's own field_22787 and falls back to class_310.method_1551() when
            // that field is null.
            class_310 mc = this.field_22787 != null ? this.field_22787 : class_310.method_1551();
            if (mc != null) {
                // Volume is the dragon sitting volume times the level from method_1630 for
                // class_3419.field_15251, times 2. For example, 0.5 × 0.8 × 2 = 0.8. This is read
                // fresh on every call, unlike the multipliers fixed when the rows were built.
                float hostile = mc.field_1690.method_1630(class_3419.field_15251);
                float vol = SimulatorOptions.get().getDragonSittingSoundVolume() * hostile * 2.0F;
                // Passes the breath sound with the constant 0.95F and the volume computed above.
                RankedClientSounds.playSound(class_3417.field_15024, 0.95F, vol);
            }
        }
    }

    @Override
    public void method_25394(class_4587 ms, int mouseX, int mouseY, float delta) {
        // Draw order matters: background first, then the text, then the list content on top, so
        // later layers cover earlier ones.
        this.method_25420(ms);
        // The text sits at x 34, just right of the back button, which spans x 9 to 29, at y 11.
        // The color 16777215 is 0xFFFFFF.
        this.field_22793.method_27517(ms, this.field_22785, 34, 11, 16777215);
        this.renderQueUiContent(ms, mouseX, mouseY, delta);
    }

    // --- Helpers ---

    private static String translate(String key) {
        // Resolves a key to a plain String through class_2588. Every label and category on this
        // screen is produced this way at build time.
        return new class_2588(key).getString();
    }

    private static String priorityLabel(int value) {
        // Returns the OFF text for 0 and the plain digits otherwise. For example, 3 becomes "3".
        return value == 0 ? RankedScreenTexts.OFF.text().getString() : String.valueOf(value);
    }

    /**
     * Labels for on/off toggles. The next pair gives show/hide labels for visibility toggles,
     * where the on state means "Show".
     */
    private static class_2561 onOffOn() { return RankedScreenTexts.ON.text(); }
    private static class_2561 onOffOff() { return RankedScreenTexts.OFF.text(); }
    private static class_2561 showHideOn() { return RankedScreenTexts.SHOW.text(); }
    private static class_2561 showHideOff() { return RankedScreenTexts.HIDE.text(); }

    // --- Option builders ---

    private static QueUICategoryListWidget.Option action(String label, Runnable onClick) {
        // Row with a label and a click action but no category and no widget.
        return new QueUICategoryListWidget.Option(label).setOnClick(onClick);
    }

    private static QueUICategoryListWidget.Option action(String label, String category, Runnable onClick) {
        // Same as the two-argument form, but also sets the category string used for grouping.
        return new QueUICategoryListWidget.Option(label).setCategory(category).setOnClick(onClick);
    }

    /** Button showing the supplied text; clicking runs onPress. */
    private static QueUICategoryListWidget.Option cycle(String label, String category,
                                                         Supplier<class_2561> text, Runnable onPress) {
        // Button 60 by 20 pixels whose text comes from the supplier. The press ignores its button
        // argument and runs onPress. For example, running
        // setStreamPlatform(getStreamPlatform().next()) advances the stored platform one step.
        QueUIButtonWidget<?> button = new QueUIButtonWidget(0, 0, 60, 20).setText(text).setOnPress(b -> onPress.run());
        return new QueUICategoryListWidget.Option(label).setCategory(category).setElement(button);
    }

    /** Standard on/off toggle button. */
    private static QueUICategoryListWidget.Option toggle(String label, String category,
                                                         class_2561 onText, class_2561 offText,
                                                         Supplier<Boolean> getter, Consumer<Boolean> setter) {
        // Toggle 40 by 20 pixels, given the on and off texts and the getter/setter pair that reads
        // and stores the boolean. Inverted options pass negating lambdas here.
        QueUIToggleButtonWidget<?> toggle = new QueUIToggleButtonWidget(0, 0, 40, 20)
                .setOnOffMessage(onText, offText).setToggleUpdater(getter, setter);
        return new QueUICategoryListWidget.Option(label).setCategory(category).setElement(toggle);
    }

    /** Integer slider with custom label. */
    private static QueUICategoryListWidget.Option intSlider(String label, String category,
                                                             int min, int max, double step,
                                                             Supplier<Integer> getter, Consumer<Integer> setter,
                                                             java.util.function.Function<Integer, String> textFn) {
        // Slider 80 by 20 pixels over integers from min to max in steps of step. Its label is
        // textFn applied to the current value and wrapped in class_2585. For example, a reset
        // cooldown of 2 gives "2 " plus the seconds text, and 0 gives the OFF text. The raw
        // constructor means the value must be cast back to Integer.
        QueUISliderWidget<?, Integer> slider = new QueUISliderWidget(0, 0, 80, 20, Integer.class)
                .setText(button -> new class_2585(textFn.apply((Integer) button.getValue())))
                .setValueRange(min, max).setValueStep(step)
                .setValueUpdater(getter, setter);
        return new QueUICategoryListWidget.Option(label).setCategory(category).setElement(slider);
    }

    /** Float slider with custom label. */
    private static QueUISliderWidget<?, Float> floatSlider(double min, double max, double step,
                                                            Supplier<Float> getter, Consumer<Float> setter,
                                                            java.util.function.Function<Float, String> textFn) {
        // Returns the bare slider rather than a row, so the caller wraps it in an Option itself.
        // For example, ghost opacity 37.6 is labeled "37%", because intValue truncates.
        return new QueUISliderWidget(0, 0, 80, 20, Float.class)
                .setText(button -> new class_2585(textFn.apply((Float) button.getValue())))
                .setValueRange(min, max).setValueStep(step)
                .setValueUpdater(getter, setter);
    }

    private static float hostileVolumeMultiplier(float scale) {
        // Read once when the row is built, not when the sound plays. The method_1630 level for
        // class_3419.field_15251 is multiplied by scale. For example, 0.8 × 5 = 4.0. With no
        // client, the level falls back to 1.0, so the result is just scale.
        class_310 mc = class_310.method_1551();
        float hostile = mc != null ? mc.field_1690.method_1630(class_3419.field_15251) : 1.0F;
        return hostile * scale;
    }

    private static float blockVolumeMultiplier() {
        // Same as hostileVolumeMultiplier but for class_3419.field_15245 with no scale factor. It
        // also falls back to 1.0 with no client and is fixed at row build time.
        class_310 mc = class_310.method_1551();
        return mc != null ? mc.field_1690.method_1630(class_3419.field_15245) : 1.0F;
    }

    private static QueUICategoryListWidget.Option soundRow(String label, String category,
                                                           Supplier<Float> getter, Consumer<Float> setter,
                                                           class_3414 preview) {
        // Defaults the volume multiplier to 1.0, so the preview plays at the slider value
        // unscaled.
        return soundRow(label, category, getter, setter, preview, 1.0F);
    }

    private static QueUICategoryListWidget.Option soundRow(String label, String category,
                                                           Supplier<Float> getter, Consumer<Float> setter,
                                                           class_3414 preview, float volumeMultiplier) {
        // With no preview sound, the row has a label and category but no widget, so it shows no
        // slider.
        if (preview == null) {
            return new QueUICategoryListWidget.Option(label).setCategory(category);
        }
        // The multiplier is handed to the slider, which uses it for its preview.
        SoundOptionSliderWidget slider = new SoundOptionSliderWidget(0, 0, 80, 20, getter, setter, preview)
                .setVolumeMultiplier(volumeMultiplier);
        return new QueUICategoryListWidget.Option(label).setCategory(category).setElement(slider);
    }

    private static QueUICategoryListWidget.Option ghastSoundRow(String label, String category,
                                                                 Supplier<Float> getter, Consumer<Float> setter) {
        // Both the ghast volume row and the ghast pitch row use this fixed preview sound with
        // ghast preview enabled. No volume multiplier is set here.
        SoundOptionSliderWidget slider = new SoundOptionSliderWidget(0, 0, 80, 20, getter, setter,
                class_3417.field_14566)
                .setGhastPreview(true);
        return new QueUICategoryListWidget.Option(label).setCategory(category).setElement(slider);
    }

    private static QueUICategoryListWidget.Option dragonDeathSoundRow(String label, String category,
                                                                      SimulatorOptions opt) {
        // Uses the hostile multiplier scaled by 5, computed when this row is built.
        return soundRow(label, category, opt::getDragonDeathSoundVolume,
                opt::setDragonDeathSoundVolume, class_3417.field_14773,
                hostileVolumeMultiplier(5.0F));
    }

    private QueUICategoryListWidget.Option dragonBreathSoundRow(String label, String category,
                                                                 SimulatorOptions opt,
                                                                 java.util.function.Function<TooltipOverlay.Builder, TooltipOverlay.Builder> tooltipBuilder) {
        // The custom preview does not play anything itself: it sets dragonBreathSoundTick to 40,
        // and method_25393 then plays the sound. Those played sounds use their own volume formula
        // (×2 and a fresh method_1630 read), not the ×5 multiplier given to this slider.
        SoundOptionSliderWidget slider = new SoundOptionSliderWidget(0, 0, 80, 20,
                opt::getDragonSittingSoundVolume, opt::setDragonSittingSoundVolume,
                class_3417.field_15024)
                .setVolumeMultiplier(hostileVolumeMultiplier(5.0F))
                .setCustomPreview(() -> this.dragonBreathSoundTick = 40);
        // Unlike the other sound rows, this one carries a tooltip using the shared tooltipBuilder.
        return new QueUICategoryListWidget.Option(label).setCategory(category).setElement(slider)
                .setTooltip(RankedOptionsScreen.translate("projectelo.option.dragon_sound_volume_breath.description"))
                .setTooltipBuilder(tooltipBuilder);
    }
}
