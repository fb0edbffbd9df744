/*
 * Land navigation that builds its path finder around AntiBastionLandPathNodeMaker and rejects the
 * marker node type for mobs that penalise it.
 */
package com.example.mcsrranked.sim.standardrng.pathing;

import net.minecraft.class_13;
import net.minecraft.class_1308;
import net.minecraft.class_1409;
import net.minecraft.class_1937;
import net.minecraft.class_7;

public class AntiBastionMobNavigation extends class_1409 {
    public AntiBastionMobNavigation(class_1308 mobEntity, class_1937 world) {
        super(mobEntity, world);
    }

    @Override
    protected class_13 method_6336(int range) {
        // field_6678 is replaced with the custom maker for field_6684 and has method_15(true) set
        // before it is wrapped in class_13 with the given range.
        this.field_6678 = new AntiBastionLandPathNodeMaker(this.field_6684);
        this.field_6678.method_15(true);
        return new class_13(this.field_6678, range);
    }

    @Override
    protected boolean method_26338(class_7 pathType) {
        // Returns false for the marker type only when the mob's penalty for it is negative; every
        // other case defers to the superclass.
        if (pathType == ZombiefiedPiglinAvoid.BLOCK_ZOMBIEFIED_PIGLIN) {
            if (this.field_6684.method_5944(pathType) < 0.0f) {
                return false;
            }
        }
        return super.method_26338(pathType);
    }
}
