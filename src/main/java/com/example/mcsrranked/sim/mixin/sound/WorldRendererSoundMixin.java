/*
 * Wraps three sound calls in the world renderer, each picked by ordinal, and scales its volume by
 * a matching option. Each multiplier applies only when the sound or block state matches the
 * expected one; otherwise the multiplier is 1, so other sounds at that call keep their volume.
 */
package com.example.mcsrranked.sim.mixin.sound;

import com.example.mcsrranked.sim.config.SimulatorOptions;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_2338;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_761.class)
public class WorldRendererSoundMixin {
    @WrapOperation(
        method = "method_8564",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_638;method_8486(DDDLnet/minecraft/class_3414;Lnet/minecraft/class_3419;FFZ)V",
            ordinal = 2
        )
    )
    private void scaleDragonDeathSound(class_638 world, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean delay, Operation<Void> original) {
        // Only field_14773 gets the dragon-death multiplier; the original call still runs with the
        // possibly scaled volume.
        float multiplier = sound == class_3417.field_14773 ? SimulatorOptions.get().getDragonDeathSoundVolume() : 1f;
        original.call(world, x, y, z, sound, category, volume * multiplier, pitch, delay);
    }

    @WrapOperation(
        method = "method_8564",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_638;method_8486(DDDLnet/minecraft/class_3414;Lnet/minecraft/class_3419;FFZ)V",
            ordinal = 1
        )
    )
    private void scaleEndPortalFilledSound(class_638 world, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean delay, Operation<Void> original) {
        // Same pattern for the second playing call, keyed on field_19197.
        float multiplier = sound == class_3417.field_19197 ? SimulatorOptions.get().getEndPortalFilledVolume() : 1f;
        original.call(world, x, y, z, sound, category, volume * multiplier, pitch, delay);
    }

    /**
     * Ordinal 9 picks the tenth matching positional sound call in method_8567.
     */
    @WrapOperation(
        method = "method_8567",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_638;method_2947(Lnet/minecraft/class_2338;Lnet/minecraft/class_3414;Lnet/minecraft/class_3419;FFZ)V",
            ordinal = 9
        )
    )
    private void scaleLeavesBreakSound(class_638 world, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance, Operation<Void> original, @Local class_2680 blockState) {
        // The captured block state decides: only a block that is a class_2397 instance is scaled,
        // and a null state leaves the volume as is.
        float multiplier = blockState != null && blockState.method_26204() instanceof class_2397 ? SimulatorOptions.get().getLeavesBreakVolume() : 1f;
        original.call(world, pos, sound, category, volume * multiplier, pitch, useDistance);
    }
}
