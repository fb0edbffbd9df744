/*
 * Adds per-entity state to class_1510 that makes its perch and strafe decisions standardized,
 * exposed through EnderDragonPerchTick. When the STANDARDIZED_DRAGON_PERCH rule is on at
 * construction, the entity's random is reseeded from the overworld seed and both luck values are
 * drawn from shared WorldRNGState streams. Callers multiply per-step chances into a running
 * product with the update methods, then ask shouldPerch or shouldStrafe. Those return true once
 * the product falls to or below the drawn luck. Two hooks in method_6007 count perch ticks and
 * reset the perch state.
 */
package com.example.mcsrranked.sim.standardrng.mixin.dragon;

import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.standardrng.WorldRNGState;
import com.example.mcsrranked.sim.standardrng.interfaces.EnderDragonPerchTick;

import java.util.Objects;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1510;
import net.minecraft.class_1526;
import net.minecraft.class_1527;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1510.class)
public class MixinEnderDragonEntity extends class_1308 implements EnderDragonPerchTick {

    /**
     * Source of the value both tick hooks inspect, read through method_6864().method_6849().
     */
    @Shadow @Final private class_1526 field_7028;
    /**
     * Only stored and returned for interface callers; nothing in this class reads it.
     */
    @Unique private boolean zeroNodeArrived = false;
    @Unique private int perchAge = 0;

    /**
     * Running product of no-perch chances; it starts at 1, so the first check compares 1 against
     * the luck alone.
     */
    @Unique private float cumulativeNoPerchProbability = 1.0f;
    @Unique private float cumulativeNoStrafeProbability = 1.0f;
    @Unique private float perchLuck = 0.0f;
    @Unique private float strafeLuck = 0.0f;

    protected MixinEnderDragonEntity(class_1299<? extends class_1308> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    public void onInit(class_1299<class_1510> entityType, class_1937 world, CallbackInfo ci) {
        // The resets below pass method_5682 to requireNonNull, so they must run only where that
        // returns non-null, or construction throws.
        if (!world.method_8608() && world.method_8450().method_8355(RankedGameRules.STANDARDIZED_DRAGON_PERCH)) {
            // Seed the dragon's own random from the overworld seed so its behaviour is reproducible per world
            this.field_5974.setSeed(
                    Objects.requireNonNull(world.method_8503()).method_30002().method_8412() ^ 0xFF52_36aa_1F10_6F11L
            );
            this.ranked$resetPerch();
            this.ranked$resetStrafe();
        }
    }

    @Inject(method = "method_6007", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1521;method_6855()V", shift = At.Shift.AFTER, ordinal = 0))
    public void onTickMoveBefore(CallbackInfo ci) {
        // Runs after the first method_6855 call; perchAge advances only on ticks where method_6871
        // is below 2, and otherwise holds its value.
        if (this.field_7028.method_6864().method_6849().method_6871() < 2) {
            this.perchAge++;
        }
    }

    @Inject(method = "method_6007", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1521;method_6855()V", ordinal = 1))
    public void onTickMove(CallbackInfo ci) {
        // Runs before the second method_6855 call; each tick the value equals
        // class_1527.field_7071, the counter, the product and the perch luck are all renewed,
        // which takes one draw from the DRAGON_PERCH stream every such tick.
        if (this.field_7028.method_6864().method_6849() == class_1527.field_7071) {
            this.ranked$resetPerch();
        }
    }

    @Override
    public int ranked$getPerchTick() {
        return this.perchAge;
    }

    @Override
    public int ranked$getMaxPerchTick() {
        return 2900;
    }

    @Override
    public void ranked$resetPerch() {
        this.perchAge = 0;
        this.cumulativeNoPerchProbability = 1.0f;

        // Clamped to at least 0.1, so a product of 0.1 or less always perches. With luck 0.3 and
        // 0.9 per update, 0.9^11 is about 0.314 and 0.9^12 about 0.282, so shouldPerch first
        // returns true after twelve updates.
        this.perchLuck = Math.max(0.1f,
                WorldRNGState.fromServer(Objects.requireNonNull(this.method_5682()))
                        .getRandom(WorldRNGState.Type.DRAGON_PERCH).nextFloat());
    }

    @Override
    public void ranked$resetStrafe() {
        this.cumulativeNoStrafeProbability = 1.0f;

        // Unlike perch luck, this draw is not clamped, so a low value needs a much smaller product
        // before shouldStrafe holds.
        this.strafeLuck = WorldRNGState.fromServer(Objects.requireNonNull(this.method_5682()))
                .getRandom(WorldRNGState.Type.DRAGON_STRAFE).nextFloat();
    }

    @Override
    public boolean ranked$shouldPerch() {
        return this.cumulativeNoPerchProbability <= this.perchLuck;
    }

    @Override
    public boolean ranked$shouldStrafe() {
        return this.cumulativeNoStrafeProbability <= this.strafeLuck;
    }

    @Override
    public void ranked$updatePerchProbability(float noPerchChance) {
        // A chance above 1 raises the product and postpones the decision; a chance of 0 makes it
        // hold from then until the next reset, since luck is never negative.
        this.cumulativeNoPerchProbability *= noPerchChance;
    }

    @Override
    public void ranked$updateStrafeProbability(float noStrafeChance) {
        this.cumulativeNoStrafeProbability *= noStrafeChance;
    }

    @Override
    public void ranked$setZeroNodeArrived(boolean arrived) {
        this.zeroNodeArrived = arrived;
    }

    @Override
    public boolean ranked$isZeroNodeArrived() {
        return this.zeroNodeArrived;
    }
}
