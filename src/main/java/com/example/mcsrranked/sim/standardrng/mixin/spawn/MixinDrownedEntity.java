/*
 * Changes how class_1551 equips and drops a class_1802.field_8547 stack. In method_5964, the first
 * method_5673 call is cancelled when an online match exists, and the 0.9 constant is lowered to
 * 0.8 when the MODIFIED_LOOT_TABLES rule is on. Under the same rule, the method_6099 override
 * draws the drop roll and the damage from WorldRNGState's TRIDENT_DROP and TRIDENT_DURATION
 * streams instead of the entity's own random. It then clears the slot and always finishes by
 * calling the parent method_6099.
 */
package com.example.mcsrranked.sim.standardrng.mixin.spawn;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.standardrng.AccessibleRandom;
import com.example.mcsrranked.sim.standardrng.WorldRNGState;

import net.minecraft.class_1266;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1551;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1890;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1551.class)
public class MixinDrownedEntity extends class_1642 {

    public MixinDrownedEntity(class_1299<? extends class_1642> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Inject(
            method = "method_5964",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1551;method_5673(Lnet/minecraft/class_1304;Lnet/minecraft/class_1799;)V",
                    ordinal = 0
            ),
            cancellable = true
    )
    public void onEquipTrident(class_1266 difficulty, CallbackInfo ci) {
        // Cancelling at the first method_5673 call skips that call and the rest of method_5964
        // whenever getOnlineMatch() is present.
        if (MCSRRankedSimulatorClient.getOnlineMatch().isPresent()) {
            ci.cancel();
        }
    }

    @ModifyConstant(
            method = "method_5964",
            constant = @Constant(doubleValue = 0.9)
    )
    public double buffTridentEquip(double constant) {
        // With no ordinal given, every 0.9 double constant in method_5964 goes through this
        // method, and each one is swapped only while the rule is on.
        if (method_5770().method_8450().method_8355(RankedGameRules.MODIFIED_LOOT_TABLES)) {
            return 0.8;
        } else {
            return constant;
        }
    }

    @Override
    protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) {
        if (method_5770().method_8450().method_8355(RankedGameRules.MODIFIED_LOOT_TABLES)) {
            for (class_1304 equipmentSlot : class_1304.values()) {
                class_1799 itemStack = this.method_6118(equipmentSlot);
                // Only a non-empty field_8547 stack on a mob with a non-null method_5682(), with
                // drops allowed and method_8221 false, takes the custom path; other slots are left
                // for the parent call.
                if (this.method_5682() != null && !itemStack.method_7960() && !class_1890.method_8221(itemStack) && allowDrops && itemStack.method_7909() == class_1802.field_8547) {
                    // The chance is 1 in (6 - lootingMultiplier): 1/6 at looting 0 and 1/4 at
                    // looting 2. A multiplier of 6 or more gives nextInt a bound of zero or less,
                    // which throws.
                    if (WorldRNGState.fromServer(this.method_5682()).getRandom(WorldRNGState.Type.TRIDENT_DROP).nextInt(6 - lootingMultiplier) == 0) {
                       AccessibleRandom damageRandom = WorldRNGState.fromServer(this.method_5682()).getRandom(WorldRNGState.Type.TRIDENT_DURATION);
                       // r1 = nextInt(max(max - 3, 1)), and the damage is max - nextInt(1 + r1).
                       // If method_7936() returns 250, r1 is in 0..246, so the damage falls
                       // between 4 and 250.
                       itemStack.method_7974(itemStack.method_7936() - damageRandom.nextInt(1 + damageRandom.nextInt(Math.max(itemStack.method_7936() - 3, 1))));
                       this.method_5775(itemStack);
                    }
                    // The slot is emptied whether or not the roll succeeded, so the parent
                    // method_6099 below finds nothing there to drop a second time.
                    this.method_5673(equipmentSlot, class_1799.field_8037);
                }
            }
        }
        super.method_6099(source, lootingMultiplier, allowDrops);
    }
}
