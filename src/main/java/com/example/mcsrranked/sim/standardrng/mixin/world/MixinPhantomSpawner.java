/*
 * Sends every GETFIELD read of the world's field_9229 random inside class_2910's method_6445 to
 * the PHANTOM stream of that world's server WorldRNGState.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world;

import com.example.mcsrranked.sim.standardrng.WorldRNGState;

import java.util.Random;

import net.minecraft.class_2910;
import net.minecraft.class_3218;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_2910.class)
public class MixinPhantomSpawner {
    @Redirect(method = "method_6445",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_3218;field_9229:Ljava/util/Random;", opcode = Opcodes.GETFIELD))
    public Random getRandom(class_3218 world) {
        return WorldRNGState.fromServer(world.method_8503()).getRandom(WorldRNGState.Type.PHANTOM);
    }
}
