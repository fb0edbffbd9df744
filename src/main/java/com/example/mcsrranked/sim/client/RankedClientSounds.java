/*
 * Plays client sounds: every helper funnels into the three-argument playSound, which hands the
 * play call to client.execute, and some helpers read volumes from SimulatorOptions at each call.
 */
package com.example.mcsrranked.sim.client;

import com.example.mcsrranked.sim.config.SimulatorOptions;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class RankedClientSounds {

    private RankedClientSounds() {
    }

    /**
     * Returns early when class_310.method_1551() or the event is null; otherwise queues the play
     * through client.execute and re-checks method_1483() inside the task, so nothing plays if that
     * is null when the task runs. The volume passes through unchanged.
     */
    public static void playSound(class_3414 soundEvent, float pitch, float volume) {
        class_310 client = class_310.method_1551();
        if (client == null || soundEvent == null) {
            return;
        }

        client.execute(() -> {
            if (client.method_1483() != null) {
                client.method_1483().method_4873(class_1109.method_4757(soundEvent, pitch, volume));
            }
        });
    }

    public static void playSound(class_3414 soundEvent, class_3419 category, float pitch, float volume) {
        class_310 client = class_310.method_1551();
        if (client == null || soundEvent == null) {
            return;
        }

        // Volume is scaled by the field_15250 level and the category level, e.g. 0.5 with levels
        // 0.8 and 0.5 gives 0.5 × 0.8 × 0.5 = 0.2; passing field_15250 as the category applies
        // that level twice.
        float masterVolume = client.field_1690.method_1630(class_3419.field_15250);
        float categoryVolume = client.field_1690.method_1630(category);
        playSound(soundEvent, pitch, volume * masterVolume * categoryVolume);
    }

    public static void stopSound() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        client.execute(() -> {
            if (client.method_1483() != null) {
                client.method_1483().method_4881();
            }
        });
    }

    public static void playUiClick() {
        playSound(class_3417.field_15015, 1.0f, 0.25f);
    }

    public static void playUiClickFull() {
        playSound(class_3417.field_15015, 1.0f, 1.0f);
    }

    public static void playStartSound() {
        playSound(class_3417.field_19197, 1.5f, SimulatorOptions.get().getStartSoundVolume());
    }

    public static void playEndSound() {
        playSound(class_3417.field_15195, 1.0f, SimulatorOptions.get().getEndSoundVolume());
    }

    public static void playDisconnectSound() {
        playSound(class_3417.field_14879, 0.0f, SimulatorOptions.get().getDisconnectSoundVolume());
    }

    public static void playMatchFoundSound() {
        playSound(class_3417.field_14920, 1.0f, 1.0f);
    }

    public static void playRankUp() {
        // Uses UI_RANK_UP only when its .ogg resource exists; otherwise plays field_15195 at the
        // same pitch and volume.
        if (RankedSoundEvents.hasRankUpOgg()) {
            playSound(RankedSoundEvents.UI_RANK_UP, 1.0f, 0.6f);
        } else {
            playSound(class_3417.field_15195, 1.0f, 0.6f);
        }
    }
}
