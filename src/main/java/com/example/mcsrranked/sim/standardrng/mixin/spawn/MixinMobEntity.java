/*
 * Ties each class_1308 spawned from a WorldSpawnState.SpawnPick back to that pick through
 * SpawnPickMarker. MixinSpawnHelper calls ranked$initMarker after a successful spawn, which stores
 * the pick and adds this mob to the pick's shared entity list. At the end of every method_5670
 * tick, the pick is triggered if the mob targets a class_1657 or is of type field_6051. When
 * method_5650 runs server-side and the pick never triggered, the pick is handed back to
 * WorldSpawnState once every entity in its list has field_5988 set.
 */
package com.example.mcsrranked.sim.standardrng.mixin.spawn;

import com.example.mcsrranked.sim.standardrng.WorldSpawnState;
import com.example.mcsrranked.sim.standardrng.interfaces.SpawnPickMarker;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class MixinMobEntity extends class_1309 implements SpawnPickMarker {
    /**
     * Stays null for mobs not created through a pick, and every hook below checks for null first.
     */
    @Unique private WorldSpawnState.SpawnPick targetPick;
    
    @Shadow @Nullable public abstract class_1309 method_5968();

    protected MixinMobEntity(class_1299<? extends class_1309> entityType, class_1937 world) {
        super(entityType, world);
    }

    public void ranked$initMarker(WorldSpawnState.SpawnPick pick) {
        this.targetPick = pick;
        // All mobs from one pick share this list, so triggers and removals are judged per pick,
        // not per mob.
        this.targetPick.getEntities().add(this);
    }
    
    public class_1308 ranked$getEntity() {
        return (class_1308) (Object) this;
    }

    @Inject(
            method = "method_5670",
            at = @At("RETURN")
    )
    public void onTick(CallbackInfo ci) {
        // trigger() is called on every qualifying tick, not just the first; this code gives no
        // guard against repeats.
        if (this.targetPick != null && (this.method_5968() instanceof class_1657 || this.method_5864() == class_1299.field_6051)) {
            this.targetPick.trigger();
        }
    }
    
    @Override
    public void method_5650() {
        super.method_5650();
        // field_9236 is the client flag on field_6002, so only the server world returns picks. The
        // cast to class_3218 below relies on that.
        if (this.targetPick != null && !this.targetPick.hasTriggered() && !this.field_6002.field_9236) {
            for (SpawnPickMarker entity : this.targetPick.getEntities()) {
                if (!(entity.ranked$getEntity().field_5988)) {
                    // 有一个活着
                    return;
                }
            }
            // 没一个活着
            WorldSpawnState.fromWorld((class_3218) this.field_6002).addOldSpawnPick(this.targetPick);
        }
    }
}
