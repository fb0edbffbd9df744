/*
 * Replaces the world's shared random in spawner code with per-purpose WorldRNGState streams
 * whenever a spawner entry decodes to entity type field_6099, field_6102 or field_6125. Both
 * helpers choose the stream, and any other type keeps the world's own random. In method_8285,
 * onUpdateSpawnPos computes a position into nextSpawnPos when a class_2499's size is read. The
 * three ModifyVariable hooks then overwrite the stored x, y and z with it, so that wrapper has to
 * run before those stores.
 */
package com.example.mcsrranked.sim.standardrng.mixin.world;

import com.example.mcsrranked.sim.standardrng.WorldRNGState;
import com.example.mcsrranked.sim.standardrng.WorldSpawnState;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.class_1299;
import net.minecraft.class_1917;
import net.minecraft.class_1937;
import net.minecraft.class_1952;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;

@SuppressWarnings("DataFlowIssue")
@Mixin(class_1917.class)
public abstract class MixinMobSpawnerLogic {
    /**
     * The current entry; its NBT decides which stream createRandomCheckNextSpawnData returns.
     */
    @Shadow
    private class_1952 field_9155;

    @Shadow
    @Final
    private List<class_1952> field_9152;

    @Shadow
    public abstract class_1937 method_8271();

    @Shadow
    public abstract class_2338 method_8276();

    /**
     * Scales the horizontal offsets in onUpdateSpawnPos, which fall strictly between minus and
     * plus this value and are zero when it is 0.
     */
    @Shadow
    private int field_9157;

    /**
     * Per-instance hand-off from onUpdateSpawnPos to modifySpawnX/Y/Z; it stays null until the
     * first position is computed.
     */
    @Unique
    private class_243 nextSpawnPos;

    /**
     * The type argument only matters for field_6099: 0 gives BLAZE_SPAWN, 1 gives
     * BLAZE_SPAWN_COOLDOWN and any other value gives BLAZE_SPAWN_POSITION. An empty Optional from
     * undecodable NBT matches nothing and falls through to the world random. The casts expect a
     * class_3218; for the three types, any other world class would throw ClassCastException.
     */
    @Unique
    private Random createRandomCheckNextSpawnData(class_1937 world, int type) {
        class_2487 nbt = this.field_9155.method_8678();
        Optional<class_1299<?>> optionalEntityType = class_1299.method_17684(nbt);
        if (optionalEntityType.map(entityType -> entityType == class_1299.field_6099).orElse(false)) {
            return WorldRNGState.fromServer(((class_3218) world).method_8503()).getRandom(type == 0 ? WorldRNGState.Type.BLAZE_SPAWN : type == 1 ? WorldRNGState.Type.BLAZE_SPAWN_COOLDOWN : WorldRNGState.Type.BLAZE_SPAWN_POSITION);
        } else if (optionalEntityType.map(entityType -> entityType == class_1299.field_6102).orElse(false)) {
            return WorldRNGState.fromServer(((class_3218) world).method_8503()).getRandom(WorldRNGState.Type.MAGMA_CUBE_SPAWN);
        } else if (optionalEntityType.map(entityType -> entityType == class_1299.field_6125).orElse(false)) {
            return WorldRNGState.fromServer(((class_3218) world).method_8503()).getRandom(WorldRNGState.Type.SILVERFISH_SPAWN);
        }
        return world.method_8409();
    }

    /**
     * Scans field_9152 instead of field_9155, gives field_6099 BLAZE_SPAWN with no split, and
     * returns on the first entry matching any of the three types; an empty list or no match yields
     * the world random.
     */
    @Unique
    private Random createRandomCheckSpawnPotentials(class_1937 world) {
        for (class_1952 spawnerEntry : this.field_9152){
            class_2487 nbt = spawnerEntry.method_8678();
            Optional<class_1299<?>> optionalEntityType = class_1299.method_17684(nbt);
            if (optionalEntityType.map(entityType -> entityType == class_1299.field_6099).orElse(false)) {
                return WorldRNGState.fromServer(((class_3218) world).method_8503()).getRandom(WorldRNGState.Type.BLAZE_SPAWN);
            } else if (optionalEntityType.map(entityType -> entityType == class_1299.field_6102).orElse(false)) {
                return WorldRNGState.fromServer(((class_3218) world).method_8503()).getRandom(WorldRNGState.Type.MAGMA_CUBE_SPAWN);
            } else if (optionalEntityType.map(entityType -> entityType == class_1299.field_6125).orElse(false)) {
                return WorldRNGState.fromServer(((class_3218) world).method_8503()).getRandom(WorldRNGState.Type.SILVERFISH_SPAWN);
            }
        }
        return world.method_8409();
    }

    /**
     * With no ordinal, every method_8409 call inside method_8285 goes to the type 0 stream.
     */
    @Redirect(method = "method_8285",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1937;method_8409()Ljava/util/Random;"))
    private Random overrideRandomInTick2(class_1937 world) {
        return createRandomCheckNextSpawnData(world, 0);
    }

    /**
     * The first field_9229 read in method_8282 takes type 1 and the second (ordinal 1 below) takes
     * type 0; swapping the ordinals would swap which roll each stream feeds.
     */
    @Redirect(method = "method_8282",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_1937;field_9229:Ljava/util/Random;", ordinal = 0))
    private Random overrideRandomInDelay(class_1937 world) {
        return createRandomCheckNextSpawnData(world, 1);
    }

    @Redirect(method = "method_8282",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_1937;field_9229:Ljava/util/Random;", ordinal = 1))
    private Random overrideRandomInPick(class_1937 world) {
        return createRandomCheckNextSpawnData(world, 0);
    }

    @Redirect(method = "method_8280",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_1937;field_9229:Ljava/util/Random;"))
    private Random overrideRandomInLoad(class_1937 world) {
        return createRandomCheckSpawnPotentials(world);
    }

    /**
     * The count is returned unchanged, so the game's own branching on the list size is unaffected.
     */
    @WrapOperation(method = "method_8285",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2499;size()I"))
    public int onUpdateSpawnPos(class_2499 instance, Operation<Integer> original) {
        int posCount = original.call(instance);
        class_3218 serverWorld = (class_3218) this.method_8271();
        class_2338 blockPos = this.method_8276();
        class_2350 direction = WorldSpawnState.fromWorld(serverWorld).getSpawnerDirection(blockPos);
        boolean xReverse = direction.method_10171() == class_2350.class_2352.field_11060;
        boolean zReverse = direction.method_10166() == class_2350.class_2351.field_11048;

        // Five draws in fixed order (two doubles, one int, two doubles) happen even when the list
        // supplies every coordinate, so each call advances the stream by the same amount; the y
        // offset is 0, 1 or 2.
        Random random = this.createRandomCheckNextSpawnData(serverWorld, 2);
        double offsetX = (random.nextDouble() - random.nextDouble()) * (double)this.field_9157;
        double offsetY = (double)random.nextInt(3);
        double offsetZ = (random.nextDouble() - random.nextDouble()) * (double)this.field_9157;
        // Offset is oriented relative to the spawner's facing direction
        class_243 vec3d = new class_243(offsetX, offsetY, offsetZ);
        // A raw offset (1, 2, 3) becomes (-1, 2, -3) here and (-3, 2, 1) after the swap below;
        // with only zReverse it becomes (3, 2, -1).
        if (xReverse) {
            vec3d = vec3d.method_18805(-1, 1, -1);
        }
        // Swaps x and z and negates the new z, a quarter turn about the vertical axis applied
        // after any half turn above.
        if (zReverse) {
            vec3d = new class_243(vec3d.method_10215(), vec3d.method_10214(), -vec3d.method_10216());
        }
        // Coordinates given in the spawn data's Pos list take precedence over the random offset
        this.nextSpawnPos = new class_243(posCount >= 1 ? instance.method_10611(0) : blockPos.method_10263() + 0.5D + vec3d.method_10216(),
                posCount >= 2 ? instance.method_10611(1) : (double)(blockPos.method_10264() - 1) + vec3d.method_10214(),
                posCount >= 3 ? instance.method_10611(2) : blockPos.method_10260() + 0.5D + vec3d.method_10215());
        // For example, an empty list, a spawner at (10, 64, -5) and an oriented offset (1.2, 2,
        // -0.4) leave nextSpawnPos at (11.7, 65, -4.9).
        return posCount;
    }

    /**
     * The slice starts at the method_10554 lookup, so ordinal 0 is the first double stored after
     * it; this reads nextSpawnPos, which onUpdateSpawnPos must already have set.
     */
    @ModifyVariable(method = "method_8285",
            at = @At("STORE"),
            ordinal = 0,
            slice = @Slice(
                    from = @At(value = "INVOKE", target = "Lnet/minecraft/class_2487;method_10554(Ljava/lang/String;I)Lnet/minecraft/class_2499;")
            )
    )
    private double modifySpawnX(double value) {
        return this.nextSpawnPos.method_10216();
    }

    /**
     * Second double store after the same lookup receives y.
     */
    @ModifyVariable(method = "method_8285",
            at = @At("STORE"),
            ordinal = 1,
            slice = @Slice(
                    from = @At(value = "INVOKE", target = "Lnet/minecraft/class_2487;method_10554(Ljava/lang/String;I)Lnet/minecraft/class_2499;")
            )
    )
    private double modifySpawnY(double value) {
        return this.nextSpawnPos.method_10214();
    }

    /**
     * Third store receives z; ordinals 0, 1 and 2 must match the order x, y and z are stored in
     * method_8285.
     */
    @ModifyVariable(method = "method_8285",
            at = @At("STORE"),
            ordinal = 2,
            slice = @Slice(
                    from = @At(value = "INVOKE", target = "Lnet/minecraft/class_2487;method_10554(Ljava/lang/String;I)Lnet/minecraft/class_2499;")
            )
    )
    private double modifySpawnZ(double value) {
        return this.nextSpawnPos.method_10215();
    }
}
