/*
 * Casting a class_310 to this interface gives generated setters for three of its fields and direct
 * calls to method_1523, taking a boolean, and method_1574; each setter only writes its field and
 * runs no other code.
 */
package com.example.mcsrranked.sim.mixin.access;

import net.minecraft.class_1132;
import net.minecraft.class_2535;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_310.class)
public interface MinecraftClientAccess {
    @Accessor("field_1746")
    void setConnection(class_2535 connection);

    @Accessor("field_1759")
    void setIntegratedServerRunning(boolean integratedServerRunning);

    @Accessor("field_1766")
    void setServer(class_1132 server);

    @Invoker("method_1523")
    void mcsrranked$render(boolean tick);

    @Invoker("method_1574")
    void mcsrranked$tick();
}
