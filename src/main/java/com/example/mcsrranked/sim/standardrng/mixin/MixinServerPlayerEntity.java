/*
 * Steers where a player first spawns, grows a creature group beside that spawn once per world,
 * records first-seen positions and moves the player after a dimension transfer. In method_14245 a
 * STORE hook keeps the radius local in tempSpawnRadius so the following nextInt results can be
 * redrawn from the server-wide SPAWN random, and a RETURN hook, guarded by the persisted
 * "custom_generated" GenerationState, tries up to 16 nearby chunks for a group matching
 * creaturePredicate. Each tick fills empty position slots in WorldPortalState, and the method_5731
 * hooks read those slots back to place the player.
 */
package com.example.mcsrranked.sim.standardrng.mixin;

import com.example.mcsrranked.sim.config.RankedGameRules;
import com.example.mcsrranked.sim.standardrng.WorldPortalState;
import com.example.mcsrranked.sim.standardrng.WorldRNGState;
import com.example.mcsrranked.sim.standardrng.mixin.spawn.SpawnHelperInvoker;
import com.example.mcsrranked.sim.world.GenerationState;
import com.google.common.collect.Lists;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.mojang.authlib.GameProfile;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1315;
import net.minecraft.class_1317;
import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_1948;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2919;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3549;
import net.minecraft.class_3730;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = class_3222.class, priority = 1005)
public abstract class MixinServerPlayerEntity extends class_1657 {
    /**
     * Accepts exactly four entity types; it drives both the nearby-entity check in onSpawn and the
     * filtering of biome spawn entries in trySpawnCreatures, so both agree on what counts as a
     * creature.
     */
    @Unique
    private static final Predicate<class_1299<?>> creaturePredicate = entityType -> {
        return entityType == class_1299.field_6085 || entityType == class_1299.field_6115
                || entityType == class_1299.field_6093 || entityType == class_1299.field_6132;
    };

    @Shadow @Final public MinecraftServer field_13995;

    @Shadow public abstract class_3218 method_14220();

    /**
     * Shared between the two method_14245 hooks: it is only meaningful once getSpawnRadius has run
     * earlier in the same call.
     */
    @Unique private int tempSpawnRadius;

    public MixinServerPlayerEntity(class_1937 world, class_2338 pos, GameProfile gameProfile) {
        super(world, pos, gameProfile);
    }

    /**
     * Targets the third int local stored in method_14245 and passes it through unchanged, only
     * copying it for onMoveToSpawn.
     */
    @ModifyVariable(method = "method_14245", at = @At(value = "STORE"), ordinal = 2)
    public int getSpawnRadius(int radius) {
        tempSpawnRadius = radius;
        return radius;
    }

    /**
     * With no ordinal this applies to every Random.nextInt(int) result in method_14245, replacing
     * each with a draw from the shared SPAWN random bounded by the captured radius instead of the
     * call's own argument.
     */
    @ModifyExpressionValue(method = "method_14245", at = @At(
            value = "INVOKE",
            target = "Ljava/util/Random;nextInt(I)I"
    ))
    public int onMoveToSpawn(int value) {
        // For example, a captured radius of 10 yields a value from 0 to 9.
        return WorldRNGState.fromServer(field_13995).getRandom(WorldRNGState.Type.SPAWN).nextInt(tempSpawnRadius);
    }

    @Inject(method = "method_5773", at = @At(value = "RETURN"))
    public void onTick(CallbackInfo ci) {
        class_3218 serverWorld = method_14220();
        final WorldPortalState portalState = WorldPortalState.fromServer(field_13995);

        // Only the first position seen in the field_25180 world is kept; once the slot is non-null
        // later ticks leave it alone.
        if (serverWorld.method_27983() == class_1937.field_25180 && portalState.getNetherPos() == null) {
            portalState.setNetherPos(method_24515());
        }
        // The spawn slot is filled only while in the field_25179 world.
        if (serverWorld.method_27983() != class_1937.field_25179) return;

        if (portalState.getSpawnPos() == null) {
            portalState.setSpawnPos(method_24515());
        }
    }

    @Inject(method = "method_14245", at = @At(value = "RETURN"))
    public void onSpawn(CallbackInfo ci) {
        class_3218 serverWorld = method_14220();
        // Generation runs only when the player lands in the field_25179 world.
        if (serverWorld.method_27983() != class_1937.field_25179) return;

        // The flag is set before any spawning, so the block runs at most once per world even when
        // no chunk yields a group.
        final GenerationState generateState = serverWorld.method_17983().method_17924(GenerationState::new, "custom_generated");

        if (!generateState.isGenerated()) {
            generateState.setGenerated(true);

            class_2919 chunkRandom = new class_2919();

            // Searches a box 128 blocks wide and 10 tall around the player for other entities
            // passing creaturePredicate; any match skips generation entirely.
            final List<class_1297> entities = serverWorld.method_8333(this, new class_238(method_24515().method_10069(-64, -5, -64), method_24515().method_10069(64, 5, 64)), entity -> creaturePredicate.test(entity.method_5864()));

            if (entities.isEmpty()) {
                class_1923 spawnChunk = new class_1923(this.method_24515());

                // The sequence depends only on method_8412 and the player's block x and z, so the
                // same inputs repeat the same chunk picks and groups.
                chunkRandom.method_12661(serverWorld.method_8412(), method_24515().method_10263(), method_24515().method_10260());

                int tried = 0;

                // The post-increment allows attempts for tried 0 through 15, sixteen in all.
                while (tried++ < 16) {
                    // One sign serves both axes, so candidates are the eight chunks one or two
                    // away on each axis in the same direction, e.g. modifier -1 with rolls 0 and 1
                    // gives offset (-1, -2).
                    int modifier = chunkRandom.nextBoolean() ? 1 : -1;

                    int chunkX = spawnChunk.field_9181 + (chunkRandom.nextInt(2) + 1) * modifier;
                    int chunkZ = spawnChunk.field_9180 + (chunkRandom.nextInt(2) + 1) * modifier;

                    class_1923 chunkPos = new class_1923(chunkX, chunkZ);

                    // Stops at the first chunk where at least three creatures were placed.
                    if (trySpawnCreatures(serverWorld, chunkPos, chunkRandom)) break;
                }
            }
        }
    }

    @Unique
    private static boolean trySpawnCreatures(class_3218 world, class_1923 chunkPos, Random random) {
        List<class_1959.class_1964> list = Lists.newArrayList();

        for(Iterator<class_1959.class_1964> iter = world.method_23753(chunkPos.method_8323()).method_8700(class_1311.field_6294).iterator(); iter.hasNext();) {
            class_1959.class_1964 spawnEntry = iter.next();

            if (!creaturePredicate.test(spawnEntry.field_9389)) continue;

            list.add(spawnEntry);
        }

        // When the filtered list totals zero or less, for example when nothing matched, no value
        // is drawn from random and the chunk fails.
        if (class_3549.method_15445(list) <= 0) {
            return false;
        } else {
            class_1959.class_1964 spawnEntry = class_3549.method_15446(random, list);
            class_1299<?> entityType = spawnEntry.field_9389;

            // Group size is uniform over field_9388 to field_9387 inclusive: bounds 2 and 4 give 2
            // plus nextInt(3), so 2 to 4.
            int spawnSize = spawnEntry.field_9388 + random.nextInt(1 + spawnEntry.field_9387 - spawnEntry.field_9388);
            int spawnEntities = 0;
            class_1315 entityData = null;

            // The start column lies inside the chunk, at offsets 0 to 15 on each axis.
            int targetX = chunkPos.method_8326() + random.nextInt(16);
            int targetZ = chunkPos.method_8328() + random.nextInt(16);

            // Kept so that out-of-chunk steps restart around the first column.
            int originalX = targetX;
            int originalZ = targetZ;

            int spawnCount = 0;

            while(spawnCount < spawnSize) {
                boolean spawned = false;

                // Each member gets up to four positions and stops at the first success.
                for (int tried = 0; !spawned && tried < 4; tried++) {
                    class_2338 blockPos = SpawnHelperInvoker.invokeGetEntitySpawnPos(world, entityType, targetX, targetZ);
                    if (entityType.method_5896() && class_1948.method_8660(class_1317.method_6159(entityType), world, blockPos, entityType)) {
                        float entityWidth = entityType.method_17685();
                        // Clamping keeps the entity's box inside the chunk: with chunk start 32
                        // and width 0.9, x is held to 32.9 through 47.1.
                        double clampedX = (double) class_3532.method_15363((float) targetX, chunkPos.method_8326() + entityWidth, (float) chunkPos.method_8326() + 16 - entityWidth);
                        double clampedZ = class_3532.method_15363((float) targetZ, chunkPos.method_8328() + entityWidth, (float) chunkPos.method_8328() + 16 - entityWidth);

                        // This continue, like those below, skips the position step at the loop's
                        // end, so the next try reuses the same target.
                        if (!world.method_18026(entityType.method_17683(clampedX, blockPos.method_10264(), clampedZ)) || !class_1317.method_20638(entityType, world, class_3730.field_16472, new class_2338(clampedX, blockPos.method_10264(), clampedZ), world.method_8409())) {
                            continue;
                        }

                        class_1297 entity;

                        try {
                            // A creation failure is logged and treated like a rejected position.
                            entity = entityType.method_5883(world.method_8410());
                        } catch (Exception exception) {
                            field_5955.warn("Failed to create mob", exception);
                            continue;
                        }

                        if (entity == null) continue;

                        // The entity faces a random angle in [0, 360) drawn from the same random,
                        // which shifts every later draw.
                        entity.method_5808(clampedX, blockPos.method_10264(), clampedZ, random.nextFloat() * 360.0F, 0.0F);
                        class_1308 mobEntity;
                        if (entity instanceof class_1308 && (mobEntity = (class_1308) entity).method_5979(world, class_3730.field_16472) && mobEntity.method_5957(world)) {
                            // The data returned for one member is passed to the next, starting
                            // from null for the first.
                            entityData = mobEntity.method_5943(world, world.method_8404(mobEntity.method_24515()), class_3730.field_16472, entityData, null);
                            world.method_8649(mobEntity);
                            spawned = true;
                        }
                    }

                    // Each step moves the target by -4 to +4 on each axis, the difference of two
                    // nextInt(5) draws.
                    targetX += random.nextInt(5) - random.nextInt(5);

                    // re-roll around the original position until the target lies inside the chunk
                    for(targetZ += random.nextInt(5) - random.nextInt(5); targetX < chunkPos.method_8326() || targetX >= chunkPos.method_8326() + 16 || targetZ < chunkPos.method_8328() || targetZ >= chunkPos.method_8328() + 16; targetZ = originalZ + random.nextInt(5) - random.nextInt(5)) {
                        targetX = originalX + random.nextInt(5) - random.nextInt(5);
                    }
                }

                if (spawned) {
                    spawnEntities++;
                }

                spawnCount++;
            }

            // The threshold is fixed: a group of four with two placed still fails, so onSpawn
            // moves on to the next chunk.
            return spawnEntities >= 3;
        }
    }

    /**
     * Runs right after the second call of method_18770 on the destination inside method_5731.
     */
    @Inject(
        method = "method_5731",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3218;method_18770(Lnet/minecraft/class_3222;)V", ordinal = 1, shift = At.Shift.AFTER)
    )
    public void onChangeDimension(class_3218 destination, CallbackInfoReturnable<class_1297> cir) {
        if (field_6002.method_27983() == class_1937.field_25181) return;

        WorldPortalState portalState = WorldPortalState.fromServer(destination.method_8503());

        class_2382 spawnPos = portalState.getSpawnPos();
        if (spawnPos == null) return;

        // Every redirect needs the server's method_27432 value to contain "mcsrranked".
        if (!this.field_13995.method_27728().method_27432().contains("mcsrranked")) return;

        class_1923 currentChunk = new class_1923(method_24515());

        class_2382 actualPos = portalState.getActualPos();

        // Leaving the field_25179 world requires the destination's MODIFIED_PORTAL_BEHAVIORS rule
        // and, once actualPos exists, a current chunk within the radius-9 range around it.
        if (this.field_6002.method_27983() == class_1937.field_25179) {
            if (!destination.method_8450().method_8355(RankedGameRules.MODIFIED_PORTAL_BEHAVIORS)) return;
            if (actualPos != null) {
                if (class_1923.method_19280(new class_1923(new class_2338(actualPos)), 9).noneMatch(chunkPos -> chunkPos.equals(currentChunk))) {
                    return;
                }
            }

            // The first qualifying transfer records where the player was; later ones keep that
            // value.
            if (actualPos == null) {
                portalState.setActualPos(method_24515());
            }

            // The player is moved to the recorded spawn x and z at y 64, keeping the current yaw
            // and pitch.
            method_5808(spawnPos.method_10263(), 64, spawnPos.method_10260(), this.field_6031, this.field_5965);
        } else if (this.field_6002.method_27983() == class_1937.field_25180) {
            class_2382 netherPos = portalState.getNetherPos();
            // Block coordinates are halved before forming the chunk position: block x 40 gives
            // chunk x 20.
            class_1923 overworldChunk = new class_1923(method_24515().method_10263() / 2, method_24515().method_10260() / 2);

            if (actualPos == null || netherPos == null) return;

            if (class_1923.method_19280(new class_1923(new class_2338(spawnPos)), 9).noneMatch(chunkPos -> chunkPos.equals(overworldChunk))) {
                return;
            }

            // Places the player at actualPos divided by 8, e.g. x 800 becomes 100.0, keeping the
            // current height.
            method_5808(actualPos.method_10263() / 8.0f, method_23318(), actualPos.method_10260() / 8.0f, this.field_6031, this.field_5965);
        }
    }

    /**
     * Without an ordinal this runs after every method_18770 call in method_5731, independently of
     * the handler above.
     */
    @Inject(
            method = "method_5731",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3218;method_18770(Lnet/minecraft/class_3222;)V", shift = At.Shift.AFTER)
    )
    public void onChangeDimensionModify(class_3218 destination, CallbackInfoReturnable<class_1297> cir) {
        if (!destination.method_8450().method_8355(RankedGameRules.MODIFIED_PORTAL_BEHAVIORS)) return;

        // Centers the player on the current block while keeping height: block x 12 becomes 12.5,
        // and block x -3 becomes -2.5.
        method_23327(method_24515().method_10263() + 0.5, method_23318(), method_24515().method_10260() + 0.5);
    }
}
