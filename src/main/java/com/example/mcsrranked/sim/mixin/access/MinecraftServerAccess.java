/*
 * Generated setter that writes field_4544 of a MinecraftServer cast to this interface, running
 * nothing else.
 */
package com.example.mcsrranked.sim.mixin.access;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(MinecraftServer.class)
public interface MinecraftServerAccess {
    @Accessor("field_4544")
    void setRunning(boolean running);
}
