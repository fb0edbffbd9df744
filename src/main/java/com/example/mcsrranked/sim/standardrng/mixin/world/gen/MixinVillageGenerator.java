/*
 * After each Stream.forEach call inside method_8702 of the targeted class_1959, this checks
 * whether the captured class_3195 local is field_24858. If it is, it looks up that feature's
 * structure start for the chunk holding pos. When the start qualifies, a LavaLakeInfo built from
 * it is added to the server world's WorldSpawnState, the same state the MixinDesertTempleGenerator
 * hook writes to.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world.gen;

import com.example.mcsrranked.sim.standardrng.LavaLakeInfo;
import com.example.mcsrranked.sim.standardrng.WorldSpawnState;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2806;
import net.minecraft.class_2893;
import net.minecraft.class_2897;
import net.minecraft.class_2919;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3449;
import net.minecraft.class_4076;
import net.minecraft.class_5138;
import net.minecraft.class_5281;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1959.class)
public class MixinVillageGenerator {
    /**
     * Shift AFTER places the hook right after forEach returns, at every matching forEach call in
     * method_8702, so feature holds whatever value it has at that point.
     */
    @Inject(method = "method_8702",
            at = @At(value = "INVOKE", target = "Ljava/util/stream/Stream;forEach(Ljava/util/function/Consumer;)V",
                    shift = At.Shift.AFTER))
    public void onGenerate(class_2893.class_2895 step, class_5138 structureAccessor, class_2794 chunkGenerator,
                           class_5281 serverWorldAccess,
                           long populationSeed, class_2919 chunkRandom, class_2338 pos, CallbackInfo ci,
                           @Local class_3195<?> feature) {
        // Only field_24858 proceeds; any other feature returns before the chunk lookup.
        if (feature != class_3195.field_24858) {
            return;
        }

        class_1923 chunkPos = new class_1923(pos);
        // Gets the chunk at chunkPos's field_9181 and field_9180 with class_2806.field_16423; the
        // chunk is used both for the section position and as the last argument to method_26975.
        class_2791 chunk = serverWorldAccess.method_22342(chunkPos.field_9181, chunkPos.field_9180,
                class_2806.field_16423);
        // The section position comes from method_18681 with the chunk's method_12004 value and 0.
        class_3449<?> structureStart = structureAccessor.method_26975(
                class_4076.method_18681(chunk.method_12004(), 0),
                feature, chunk);

        // Every condition must hold. pos must lie strictly within -500..500 on method_10263 and
        // method_10260. The start must be non-null with method_16657 true, and its method_14967
        // and method_14966 must equal this chunk's field_9181 and field_9180. chunkGenerator must
        // not be a class_2897. The chunk match means only one chunk records a given start; for
        // example, a start reporting 3, 5 is added only when pos lies in chunk 3, 5.
        if (Math.abs(pos.method_10263()) < 500 && Math.abs(pos.method_10260()) < 500
                && structureStart != null && structureStart.method_16657()
                && structureStart.method_14967() == chunkPos.field_9181
                && structureStart.method_14966() == chunkPos.field_9180
                && !(chunkGenerator instanceof class_2897)) {
            // The centre is the start's method_14962; 80, 20, 3 are used here in place of the 64,
            // 16, 3 passed by the desert hook.
            LavaLakeInfo lavaLake = new LavaLakeInfo(structureStart.method_14962(), 80, 20, 3,
                    serverWorldAccess.method_8412());
            // Unlike the desert hook, no WorldSpawnPreventState check or box applies here.
            WorldSpawnState.fromWorld((class_3218) serverWorldAccess.method_8410())
                    .addLavaLake(serverWorldAccess.method_8410(), lavaLake);
        }
    }
}
