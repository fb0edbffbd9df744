/*
 * Replaces method_13979 of the targeted class_3185 outright: every path sets a return value at
 * HEAD, so the original body never runs. The method tests blocks against springFeatureConfig's set
 * field_21287. It checks the method_10084 neighbour, optionally the method_10074 neighbour, and
 * the position itself. It then counts side neighbours and, on an exact match, calls method_8652
 * and method_8405().method_8676 with values from field_21283.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world.gen;

import java.util.Random;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_3185;
import net.minecraft.class_4642;
import net.minecraft.class_5138;
import net.minecraft.class_5281;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3185.class)
public class MixinSpringFeature {
    @Inject(method = "method_13979", at = @At("HEAD"), cancellable = true)
    public void generate(class_5281 serverWorldAccess, class_5138 structureAccessor, class_2794 chunkGenerator,
                         Random random, class_2338 blockPos,
                         class_4642 springFeatureConfig,
                         CallbackInfoReturnable<Boolean> cir) {
        // The method_10084 neighbour must be in field_21287; otherwise the result is false and
        // nothing is placed.
        if (!springFeatureConfig.field_21287.contains(serverWorldAccess.method_8320(blockPos.method_10084()).method_26204())) {
            cir.setReturnValue(false);
            return;
        }

        // When field_21284 is true, the method_10074 neighbour must also be in field_21287; when
        // it is false, this test is skipped.
        if (springFeatureConfig.field_21284 && !springFeatureConfig.field_21287.contains(
                serverWorldAccess.method_8320(blockPos.method_10074()).method_26204())) {
            cir.setReturnValue(false);
            return;
        }

        class_2680 blockState = serverWorldAccess.method_8320(blockPos);
        // The position itself passes if method_26215 is true or its block is in field_21287.
        if (!blockState.method_26215() && !springFeatureConfig.field_21287.contains(blockState.method_26204())) {
            cir.setReturnValue(false);
            return;
        }

        int rock = 0;
        int hole = 0;
        // The chunk of the centre position; neighbours in a different chunk are left out of both
        // counts.
        class_1923 mainChunk = new class_1923(blockPos);

        for (class_2350 direction : class_2350.values()) {
            class_2338 sidePos = blockPos.method_10093(direction);
            // The field_11036 direction is never counted, and neither is a neighbour across a
            // chunk border.
            if (direction == class_2350.field_11036 || !mainChunk.equals(new class_1923(sidePos))) {
                continue;
            }

            class_2680 sideBlockState = serverWorldAccess.method_8320(sidePos);
            // A side in field_21287 counts as rock before method_26215 is tested, so each side
            // adds to at most one count, and sides matching neither add nothing.
            if (springFeatureConfig.field_21287.contains(sideBlockState.method_26204())) {
                ++rock;
            } else if (sideBlockState.method_26215()) {
                ++hole;
            }
        }

        // Both counts must match exactly. For example, with field_21285 at 4 and field_21286 at 1,
        // four rock sides and one hole pass, but five rock sides and no hole fail.
        if (rock == springFeatureConfig.field_21285 && hole == springFeatureConfig.field_21286) {
            // Flag 2 goes to method_8652 with field_21283.method_15759; method_8676 then gets
            // field_21283.method_15772 and 0.
            serverWorldAccess.method_8652(blockPos, springFeatureConfig.field_21283.method_15759(), 2);
            serverWorldAccess.method_8405().method_8676(blockPos, springFeatureConfig.field_21283.method_15772(), 0);
            cir.setReturnValue(true);
            return;
        }

        // Any count mismatch returns false with no changes made.
        cir.setReturnValue(false);
    }
}
