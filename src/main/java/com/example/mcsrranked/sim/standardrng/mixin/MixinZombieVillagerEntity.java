/*
 * Sends the nextInt rolls in class_1641's method_5992 to the server's VILLAGE_CURING stream
 * whenever a server is available, so curing follows that shared sequence.
 */
package com.example.mcsrranked.sim.standardrng.mixin;

import com.example.mcsrranked.sim.standardrng.WorldRNGState;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_1641;
import net.minecraft.class_1642;
import net.minecraft.class_1937;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1641.class)
public class MixinZombieVillagerEntity extends class_1642 {
    public MixinZombieVillagerEntity(class_1299<? extends class_1642> entityType, class_1937 world) {
        super(entityType, world);
    }

    @WrapOperation(method = "method_5992", at = @At(
        value = "INVOKE",
        target = "Ljava/util/Random;nextInt(I)I"
    ))
    public int onCuring(Random instance, int bound, Operation<Integer> original) {
        final MinecraftServer server = this.method_5682();
        // Without a server, the original nextInt runs on the entity's own Random, keeping the
        // bound, instead of throwing.
        if (server == null) return original.call(instance, bound);

        return WorldRNGState.fromServer(server).getRandom(WorldRNGState.Type.VILLAGE_CURING).nextInt(bound);
    }
}
