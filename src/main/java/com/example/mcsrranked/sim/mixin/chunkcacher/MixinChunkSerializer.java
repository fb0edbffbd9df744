/*
 * Patches class_2852 at two points. On return from method_12410 it adds two long-array entries to
 * the third class_2487 local when the chunk is a class_2839. In method_12395 it replaces the
 * class_2806.method_12160 lookup, so the deserializer is given every class_2902.class_2903
 * constant whatever the chunk's status.
 */
package com.example.mcsrranked.sim.mixin.chunkcacher;

import java.util.EnumSet;

import net.minecraft.class_2487;
import net.minecraft.class_2501;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2839;
import net.minecraft.class_2852;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

//Writes the extra heightmaps of proto chunks and reads back every heightmap type
//This can cause an incompatibility with other mods
@Mixin(class_2852.class)
public class MixinChunkSerializer {
    //the 3rd nbtCompound is the HeightMap one
    @ModifyVariable(method = "method_12410", remap = false, at = @At(value = "RETURN"), ordinal = 2)
    private static class_2487 serializeHeightmaps2(class_2487 nbtCompound, class_3218 world, class_2791 chunk) {
        // Any other chunk type is returned unchanged; for a class_2839 each key comes from
        // method_12605 and each value wraps the long array from method_12598.
        if (chunk instanceof class_2839) {
            nbtCompound.method_10566(class_2902.class_2903.field_13197.method_12605(), new class_2501(chunk.method_12032(class_2902.class_2903.field_13197).method_12598()));
            nbtCompound.method_10566(class_2902.class_2903.field_13202.method_12605(), new class_2501(chunk.method_12032(class_2902.class_2903.field_13202).method_12598()));
        }
        return nbtCompound;
    }

    @Redirect(method= "method_12395", remap = false, at = @At(value = "INVOKE" ,target = "Lnet/minecraft/class_2806;method_12160()Ljava/util/EnumSet;"))
    private static EnumSet<class_2902.class_2903> deserializeHeightmaps(class_2806 status){
        // The status argument is ignored, so the same full set comes back for every chunk.
        return EnumSet.allOf(class_2902.class_2903.class);
    }

}
