/*
 * Hooks both ends of method_28509 to share the generator's field_24749 list through the
 * WorldCreator singleton. While its cache status is READY, an empty list is filled from
 * getCachedStrongholds before the method body runs; while it is CACHING, the finished list is
 * copied out through updateCachedStrongholds. Both hooks act only when field_16567.method_28602()
 * equals class_5311.field_24823, and under any other status neither changes anything.
 */
package com.example.mcsrranked.sim.mixin.chunkcacher;

import com.example.mcsrranked.sim.world.WorldCacheStatus;
import com.example.mcsrranked.sim.world.WorldCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2794;
import net.minecraft.class_5311;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_2794.class)
public class MixinChunkGenerator {

    @Shadow
    @Final
    private List<class_1923> field_24749;
    @Shadow
    @Final
    private class_5311 field_16567;


    @Inject(method = "method_28509", remap = false, at = @At(value = "HEAD"))
    private void applyCachedStrongholds(CallbackInfo ci) {
        if(WorldCreator.getInstance().getCacheStatus() != WorldCacheStatus.READY){
            return;
        }

        if(field_16567.method_28602() == class_5311.field_24823) {
            // Only an empty list is filled, so entries the generator already holds are never
            // duplicated or replaced.
            if (field_24749.isEmpty()) {
                field_24749.addAll(WorldCreator.getInstance().getCachedStrongholds());
            }
        }
    }

    @Inject(method = "method_28509", remap = false, at = @At(value = "TAIL"))
    private void cacheStrongholds(CallbackInfo ci) {
        if(WorldCreator.getInstance().getCacheStatus() != WorldCacheStatus.CACHING){
            return;
        }
        if(field_16567.method_28602() == class_5311.field_24823) {
            // The list is copied before being wrapped, so later changes to field_24749 don't show
            // through the stored value.
            WorldCreator.getInstance().updateCachedStrongholds(Collections.unmodifiableList(new ArrayList<>(this.field_24749)));
        }
    }

}
