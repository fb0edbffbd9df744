/*
 * Each tick while NO_MONSTER_SPAWN_IN_BASTION is on, sets this class_1590's path penalty for
 * ZombiefiedPiglinAvoid.BLOCK_ZOMBIEFIED_PIGLIN from whether field_25381 is set. It also replaces
 * the entity's navigation with AntiBastionMobNavigation.
 */
package com.example.mcsrranked.sim.standardrng.mixin.pathing;

import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.standardrng.pathing.AntiBastionMobNavigation;
import com.example.mcsrranked.sim.standardrng.pathing.ZombiefiedPiglinAvoid;

import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1408;
import net.minecraft.class_1590;
import net.minecraft.class_1642;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1590.class)
public class MixinZombiefiedPiglinEntity extends class_1642 {

    /**
     * Only its null-ness is read: non-null selects penalty 0, null selects -1.
     */
    @Shadow private UUID field_25381;

    public MixinZombiefiedPiglinEntity(class_1299<? extends class_1642> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Inject(method = "method_5958", at = @At("HEAD"))
    public void onTick(CallbackInfo ci) {
        // Re-evaluated at the head of every tick, so a change in the rule or in field_25381 takes
        // effect within one tick; with the rule off, the last penalty set stays.
        if (field_6002.method_8450().method_8355(RankedGameRules.NO_MONSTER_SPAWN_IN_BASTION)) {
            // Blocked bastion nodes are walkable only while the piglin is angry at someone
            this.method_5941(ZombiefiedPiglinAvoid.BLOCK_ZOMBIEFIED_PIGLIN, this.field_25381 != null ? 0.0f : -1.0f);
        }
    }

    /**
     * Unlike the tick hook, this navigation is used whatever the game rule says.
     */
    protected class_1408 method_5965(class_1937 world) {
        return new AntiBastionMobNavigation(this, world);
    }

}
