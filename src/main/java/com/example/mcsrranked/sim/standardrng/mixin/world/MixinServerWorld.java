/*
 * Feeds a weather timer reset from the RAIN_WITH_THUNDER stream of the server's WorldRNGState and
 * exposes two chunk access methods. The hook runs in method_18765 just before field_24456's
 * method_155 is called, and acts only when method_190 reads zero.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world;

import com.example.mcsrranked.sim.standardrng.WorldRNGState;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.class_1937;
import net.minecraft.class_2791;
import net.minecraft.class_2802;
import net.minecraft.class_2874;
import net.minecraft.class_3215;
import net.minecraft.class_3218;
import net.minecraft.class_3695;
import net.minecraft.class_5138;
import net.minecraft.class_5268;
import net.minecraft.class_5269;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("DataFlowIssue")
@Mixin(class_3218.class)
public abstract class MixinServerWorld extends class_1937 {
    @Shadow
    public abstract class_5138 method_27056();

    @Shadow
    public abstract class_3215 method_14178();

    /**
     * Server used to look up the WorldRNGState.
     */
    @Shadow
    @Final
    private MinecraftServer field_13959;
    /**
     * Properties object whose timers onUpdateWeather reads and writes.
     */
    @Shadow
    @Final
    private class_5268 field_24456;

    /**
     * Exists only so the class compiles against class_1937's constructor.
     */
    protected MixinServerWorld(class_5269 properties, class_5321<class_1937> registryKey, class_5321<class_2874> dimensionRegistryKey, class_2874 dimensionType, Supplier<class_3695> supplier, boolean isClient, boolean debugWorld, long seed) {
        super(properties, registryKey, dimensionRegistryKey, dimensionType, supplier, isClient, debugWorld, seed);
    }

    @Inject(method = "method_18765",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_5268;method_155()I"))
    public void onUpdateWeather(BooleanSupplier shouldKeepTicking, CallbackInfo ci) {
        int rainTime = this.field_24456.method_190();
        // When method_156 is true the new value is nextInt(12000) + 3600, giving 3600 to 15599;
        // when it is false it is nextInt(168000) + 12000, giving 12000 to 179999. A nonzero timer
        // draws nothing from the stream.
        if (rainTime == 0) {
            this.field_24456.method_164(WorldRNGState.fromServer(this.field_13959).getRandom(WorldRNGState.Type.RAIN_WITH_THUNDER).nextInt(this.field_24456.method_156() ? 12000 : 168000) + (this.field_24456.method_156() ? 3600 : 12000));
            // method_173 receives whatever method_190 returns after the method_164 write.
            this.field_24456.method_173(this.field_24456.method_190());
        }
    }

    @Inject(method = "method_18765",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3218;method_29203()V"))
    public void onTick(BooleanSupplier shouldKeepTicking, CallbackInfo ci) {

    }

    @Shadow public class_2802 method_8398() {
        return this.method_14178();
    }

    /**
     * Calling super.method_8497 skips any override of it in this class.
     */
    public class_2791 method_8392(int chunkX, int chunkZ) {
        return super.method_8497(chunkX, chunkZ);
    }
}
