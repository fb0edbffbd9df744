/*
 * Classifies land path nodes, swapping in ZombiefiedPiglinAvoid.BLOCK_ZOMBIEFIED_PIGLIN for
 * positions recorded in the world's WorldPiglinPathState, so an owner that gives that type a
 * negative penalty routes around them. method_25 decides from the owner's penalty whether the
 * check is active, then getLandNodeType classifies the position. When the position itself is
 * field_7, getLandNodeType looks at the block below, and a field_12 result is passed through
 * method_59. getCommonNodeType unwraps the block view to a class_3218 world before it consults the
 * saved state.
 */
package com.example.mcsrranked.sim.standardrng.pathing;

import com.example.mcsrranked.sim.standardrng.interfaces.ChunkWorldAccessor;

import net.minecraft.class_1308;
import net.minecraft.class_14;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1950;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7;

public class AntiBastionLandPathNodeMaker extends class_14 {
    /**
     * Mob whose method_5944 value for the marker type is read on every lookup to decide whether
     * tagged positions get marked.
     */
    private final class_1308 owner;

    public AntiBastionLandPathNodeMaker(class_1308 owner) {
        this.owner = owner;
    }

    @Override
    public class_7 method_25(class_1922 blockView, int x, int y, int z) {
        // The flag is true only when the owner's value for the marker type is below zero; at zero
        // or above, the WorldPiglinPathState lookup is skipped and plain types come back.
        return getLandNodeType(blockView, new class_2338.class_2339(x, y, z), this.owner.method_5944(ZombiefiedPiglinAvoid.BLOCK_ZOMBIEFIED_PIGLIN) < 0.0F);
    }

    /**
     * The passed mutable is moved as a side effect: if the below lookup runs and the result is not
     * field_12, it is left one block down at y - 1.
     */
    public static class_7 getLandNodeType(class_1922 blockView, class_2338.class_2339 mutable, boolean active) {
        int x = mutable.method_10263();
        int y = mutable.method_10264();
        int z = mutable.method_10260();
        class_7 pathNodeType = getCommonNodeType(blockView, mutable, active);
        // At y 0 the block below is never read and field_7 is returned unchanged.
        if (pathNodeType == class_7.field_7 && y >= 1) {
            class_7 belowNodeType = getCommonNodeType(blockView, mutable.method_10103(x, y - 1, z), active);
            // Worked case: a field_7 position above a type other than field_12, field_7, field_18
            // or field_14 becomes field_12; above any of those four it stays field_7.
            pathNodeType = belowNodeType != class_7.field_12 && belowNodeType != class_7.field_7 && belowNodeType != class_7.field_18 && belowNodeType != class_7.field_14 ? class_7.field_12 : class_7.field_7;
            // Each following check matches a different value, so at most one overrides, copying
            // the below type upward; a tagged block below therefore marks the open position above
            // it too.
            if (belowNodeType == class_7.field_3) {
                pathNodeType = class_7.field_3;
            }

            if (belowNodeType == class_7.field_11) {
                pathNodeType = class_7.field_11;
            }

            if (belowNodeType == class_7.field_17) {
                pathNodeType = class_7.field_17;
            }

            if (belowNodeType == class_7.field_21326) {
                pathNodeType = class_7.field_21326;
            }

            if (belowNodeType == ZombiefiedPiglinAvoid.BLOCK_ZOMBIEFIED_PIGLIN) {
                pathNodeType = ZombiefiedPiglinAvoid.BLOCK_ZOMBIEFIED_PIGLIN;
            }
        }

        // The mutable is reset to the original x, y, z because the below lookup may have shifted
        // it down.
        if (pathNodeType == class_7.field_12) {
            pathNodeType = method_59(blockView, mutable.method_10103(x, y, z), pathNodeType);
        }

        return pathNodeType;
    }

    /**
     * Air returns field_7 at once; otherwise only a base field_22 result with active set is
     * eligible for the marker.
     */
    protected static class_7 getCommonNodeType(class_1922 blockView, class_2338 blockPos, boolean active) {
        class_2680 blockState = blockView.method_8320(blockPos);
        if (blockState.method_26215()) {
            return class_7.field_7;
        } else {
            class_7 pathNodeType = class_14.method_58(blockView, blockPos);
            if (active && pathNodeType == class_7.field_22) {
                // Views that are class_1950 are unwrapped through ChunkWorldAccessor, and
                // class_1936 through method_8410; if the result is not a class_3218, the base type
                // is kept.
                Object worldLike = blockView;
                if (worldLike instanceof class_1950) {
                    worldLike = ((ChunkWorldAccessor) worldLike).ranked$getWorld();
                }

                if (worldLike instanceof class_1936) {
                    worldLike = ((class_1936) worldLike).method_8410();
                }

                if (worldLike instanceof class_3218) {
                    class_3218 world = (class_3218) worldLike;
                    WorldPiglinPathState state = WorldPiglinPathState.fromWorld(world);
                    // Only positions contained in this world's WorldPiglinPathState are marked.
                    if (state.containsBlockPos(blockPos)) {
                        pathNodeType = ZombiefiedPiglinAvoid.BLOCK_ZOMBIEFIED_PIGLIN;
                    }
                }
            }

            return pathNodeType;
        }
    }
}
