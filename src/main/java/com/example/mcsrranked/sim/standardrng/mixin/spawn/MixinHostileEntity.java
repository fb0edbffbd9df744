/*
 * Adds three refusals after class_1588.method_20680 has produced its answer. First it applies the
 * bastion rule from RNGConstant. Then, only on a class_3218 world with a true answer still
 * standing, it refuses positions in WorldSpawnPreventState and positions whose block above is a
 * class_2323.
 */
package com.example.mcsrranked.sim.standardrng.mixin.spawn;

import com.example.mcsrranked.sim.standardrng.RNGConstant;
import com.example.mcsrranked.sim.standardrng.WorldSpawnPreventState;

import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_1936;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1588.class)
public class MixinHostileEntity {
    @Inject(
            method = "method_20680",
            at = @At("RETURN"),
            cancellable = true
    )
    private static void structureCheck(class_1299<? extends class_1588> type, class_1936 world, class_3730 spawnReason, class_2338 pos, Random random, CallbackInfoReturnable<Boolean> cir) {
        // Because this runs at RETURN, the original method and its random use have already
        // happened; this only overrides the answer.
        if (RNGConstant.shouldCancelBastionSpawn(world.method_8410(), pos, spawnReason)) {
            cir.setReturnValue(false);
        }
        // Checking getReturnValue() after the bastion rule means a position that has already been
        // refused skips the state lookups below.
        if (world.method_8410() instanceof class_3218 && cir.getReturnValue()) {
            if (WorldSpawnPreventState.fromWorld((class_3218) world.method_8410()).containsBlockPos(pos)) {
                cir.setReturnValue(false);
            } else if (world.method_8320(pos.method_10069(0, 1, 0)).method_26204() instanceof class_2323) {
                cir.setReturnValue(false);
            }
        }
    }
}
