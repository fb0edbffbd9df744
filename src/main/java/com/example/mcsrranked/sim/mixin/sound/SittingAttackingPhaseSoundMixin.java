/*
 * Replaces the world sound call in method_6853 so its volume is scaled by the dragon-sitting sound
 * option.
 */
package com.example.mcsrranked.sim.mixin.sound;

import com.example.mcsrranked.sim.config.SimulatorOptions;

import net.minecraft.class_1520;
import net.minecraft.class_1937;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1520.class)
public class SittingAttackingPhaseSoundMixin {
    @Redirect(
        method = "method_6853",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1937;method_8486(DDDLnet/minecraft/class_3414;Lnet/minecraft/class_3419;FFZ)V"
        )
    )
    private void scaleDragonBreathSound(class_1937 world, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean delay) {
        float multiplier = SimulatorOptions.get().getDragonSittingSoundVolume();
        // Being a Redirect, this is the only sound call made; the original arguments are kept
        // apart from the scaled volume.
        world.method_8486(x, y, z, sound, category, volume * multiplier, pitch, delay);
    }
}
