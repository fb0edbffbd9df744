/*
 * Slider for one volume value from 0 to 1 in steps of 0.01, labelled as a whole percent. Each move
 * is written through the setter, and a preview sound plays only when the getter reports a
 * different value afterwards. The builder-style setters choose how that preview sounds, for every
 * preview from then on.
 */
package com.example.mcsrranked.sim.gui.widget;

import com.example.mcsrranked.sim.client.RankedClientSounds;
import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.mcsrranked.queui.gui.widget.QueUISliderWidget;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_2585;
import net.minecraft.class_3414;

/**
 * Volume slider (0-100%) of one sound option. Each change is written through the setter and previews the
 * sound at the new volume times the multiplier; the ghast rows preview with the ghast volume and pitch;
 * a custom preview replaces the sound.
 */
public class SoundOptionSliderWidget extends QueUISliderWidget<SoundOptionSliderWidget, Float> {
    private final class_3414 previewSound;
    private final Supplier<Float> getter;
    private float volumeMultiplier = 1.0F;
    private boolean ghastPreview;
    private Runnable customPreview;

    public SoundOptionSliderWidget(int x, int y, int width, int height, Supplier<Float> getter, Consumer<Float> setter, class_3414 previewSound) {
        super(x, y, width, height, Float.class);
        this.previewSound = previewSound;
        this.getter = getter;
        // The label rounds value times 100; 0.375 shows as 38%.
        this.setText(slider -> new class_2585(Math.round(((Number) slider.getValue()).floatValue() * 100.0F) + "%"));
        this.setValueRange(0.0D, 1.0D);
        this.setValueStep(0.01D);
        this.setValueUpdater(getter, value -> {
            // Reading before and after the setter means that if the stored value is unchanged, no
            // sound plays.
            Float before = getter.get();
            setter.accept(value);
            if (!Objects.equals(before, getter.get())) {
                this.playPreview();
            }
        });
    }

    public SoundOptionSliderWidget setVolumeMultiplier(float volumeMultiplier) {
        this.volumeMultiplier = volumeMultiplier;
        return this;
    }

    public SoundOptionSliderWidget setGhastPreview(boolean ghastPreview) {
        this.ghastPreview = ghastPreview;
        return this;
    }

    public SoundOptionSliderWidget setCustomPreview(Runnable customPreview) {
        this.customPreview = customPreview;
        return this;
    }

    private void playPreview() {
        // A custom preview takes priority over the ghast flag, and the ghast flag over the plain
        // preview.
        if (this.customPreview != null) {
            this.customPreview.run();
        } else if (this.ghastPreview) {
            SimulatorOptions options = SimulatorOptions.get();
            // The ghast preview uses the configured ghast pitch and volume rather than this
            // slider's value, still scaled by the multiplier.
            RankedClientSounds.playSound(this.previewSound, options.getGhastSoundPitch(), options.getGhastSoundVolume() * this.volumeMultiplier);
        } else {
            // The plain preview plays at pitch 1 and the current value times the multiplier; 0.5
            // with multiplier 0.8 plays at 0.4.
            RankedClientSounds.playSound(this.previewSound, 1.0F, this.getter.get() * this.volumeMultiplier);
        }
    }
}
