/*
 * After method_12523 places the newly spawned class_1510 with method_5808, this places it again
 * when STANDARDIZED_DRAGON_PATH is on, so its yaw comes from the shared DRAGON_ANGLE stream rather
 * than the first placement.
 */
package com.example.mcsrranked.sim.standardrng.mixin.dragon;

import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.standardrng.WorldRNGState;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Objects;

import net.minecraft.class_1510;
import net.minecraft.class_2881;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2881.class)
public class MixinEnderDragonFight {
    @Shadow @Final private class_3218 field_13108;

    @Inject(method = "method_12523", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1510;method_5808(DDDFF)V", shift = At.Shift.AFTER))
    public void onSpawnDragon(
            CallbackInfoReturnable<class_1510> cir,
            @Local class_1510 enderDragonEntity
    ) {
        if (field_13108.method_8450().method_8355(RankedGameRules.STANDARDIZED_DRAGON_PATH)) {
            // One draw per spawn, so the yaw depends on how many earlier draws this server's
            // DRAGON_ANGLE stream has given.
            float angle = WorldRNGState.fromServer(Objects.requireNonNull(field_13108.method_8503()))
                    .getRandom(WorldRNGState.Type.DRAGON_ANGLE)
                    .nextFloat();
            int x = 0;
            double y = 128.0;
            int z = 0;
            // nextFloat lies in [0,1), giving a yaw in [0,360); a draw of 0.25 yields 90 degrees,
            // with pitch fixed at 0.
            enderDragonEntity.method_5808(x, y, z, 360.0F * angle, 0.0f);
        }
    }
}
