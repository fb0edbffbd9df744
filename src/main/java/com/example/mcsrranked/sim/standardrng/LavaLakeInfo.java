/*
 * Chooses and places up to count lakes around a center position, trying the four axis directions
 * in a shuffled order. generate walks candidate positions in 16-unit steps for each direction,
 * rejects those that fail the distance checks against the center or earlier lakes, then tests
 * column heights and runs the class_3031.field_13573 feature; accepted positions go into
 * placedList. checkGenerated later confirms one placed lake per call by scanning for a
 * class_2246.field_10164 block, and reruns the feature when none turns up. copyForReset rebuilds
 * from the constructor arguments and carries over placements only.
 */
package com.example.mcsrranked.sim.standardrng;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2397;
import net.minecraft.class_2680;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_2919;
import net.minecraft.class_3031;
import net.minecraft.class_3614;
import net.minecraft.class_5138;
import net.minecraft.class_5281;

public class LavaLakeInfo {
    /**
     * The order of this list fixes each direction's index (0 to 3), which generate passes to
     * method_12664, so reordering it changes every candidate position for a given seed.
     */
    private static final List<class_2382> DIRECTIONS = Lists.newArrayList(
            new class_2382(0, 0, -1),
            new class_2382(0, 0, 1),
            new class_2382(-1, 0, 0),
            new class_2382(1, 0, 0)
    );

    private static final double MINIMUM_DISTANCE_BETWEEN_POOLS = 40;

    private static final double MAXIMUM_DISTANCE_BLOCKS = 300;

    private final class_2338 centerPos;
    private final class_2338 centerFlatPos;
    private final int range;
    private final int lakeRadius;
    private final int count;
    private final long seed;
    private final long populationSeed;
    private final List<class_2382> localDirections;


    /**
     * Holds the targetFlatPos of each lake that generate accepted; iterations over a copy-on-write
     * list work on a snapshot.
     */
    private final List<class_2338> placedList = Lists.newCopyOnWriteArrayList();
    /**
     * Subset of placedList that checkGenerated has verified; equal sizes mean nothing is left to
     * check.
     */
    private final List<class_2338> confirmList = Lists.newCopyOnWriteArrayList();

    public LavaLakeInfo(class_2338 centerPos, int range, int lakeRadius, int count, long seed) {
        this.centerPos = centerPos;
        this.centerFlatPos = this.centerPos.method_10069(0, -this.centerPos.method_10264(), 0);
        this.range = range;
        this.lakeRadius = lakeRadius;
        this.count = count;
        // The shuffle below reuses the same class_2919 instance right after method_12661, so any
        // state that call leaves in it shapes the order of localDirections; the two calls must
        // keep this order.
        class_2919 random = new class_2919();
        this.seed = seed;
        this.populationSeed = random.method_12661(seed, getCenterPos().method_10263(), getCenterPos().method_10260());
        this.localDirections = Lists.newArrayList(DIRECTIONS);
        Collections.shuffle(this.localDirections, random);
    }

    public class_2338 getCenterPos() {
        return centerPos;
    }

    public int getCount() {
        return count;
    }

    public int getLakeRadius() {
        return lakeRadius;
    }

    public int getRange() {
        return range;
    }

    /**
     * Runs until count lakes are placed or localDirections is empty; each direction is removed
     * once it yields a lake or its search passes chunkOffset 16, so directionOffset stays 0 and
     * always reads the next untried direction.
     */
    public void generate(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator) {
        // First, select a random direction from the localDirections list
        int directionOffset = 0;
        // Filled lazily at most once per call and then reused for every direction.
        Integer centerY = null;

        while (placedList.size() < getCount() && directionOffset < localDirections.size()) {
            class_2382 direction = localDirections.get(directionOffset);
            class_2919 random = new class_2919();
            random.method_12664(populationSeed, DIRECTIONS.indexOf(direction), 30);
            int modifierX = direction.method_10263();
            int modifierZ = direction.method_10260();
            // distance falls in [range, range+lakeRadius-1] and offset in [-range, range-1]; e.g.
            // range 32 and lakeRadius 16 give distance 32..47 and offset -32..31.
            int distance = getRange() + random.nextInt(getLakeRadius());
            int offset = random.nextInt(getRange() * 2) - getRange();
            // True for the two z-axis directions, so chunkOffset then steps across on x and
            // distanceOffset along z; for x-axis directions the roles swap.
            boolean xOffset = direction.method_10260() != 0;
            // For direction (1,0,0), distance 40 and offset -5 the arguments are (40, 100, -5);
            // for (0,0,-1) they are (5, 100, -40), so distance runs along the direction and offset
            // across it.
            class_2338 lakeOffsetPos = getCenterPos()
                    .method_10069(distance * modifierX + (offset * modifierZ),
                            100,
                            distance * modifierZ + (offset * modifierX));
            int chunkOffset = 0;
            int distanceOffset = 0;
            // Index 0 covers chunkOffset <= 0 and index 1 positive values; a side only ever goes
            // from true to false, so after it fails the MAXIMUM_DISTANCE_BLOCKS test or hits the
            // excluded biome class, later candidates on that side are skipped while the other side
            // keeps searching.
            boolean[] offsetChecker = {true, true};
            class_2338 targetPos;
            do {
                int offsetIndex = chunkOffset <= 0 ? 0 : 1;
                targetPos = lakeOffsetPos.method_10069((xOffset ? chunkOffset : distanceOffset) * 16, 0, (!xOffset ? chunkOffset : distanceOffset) * 16);
                class_2338 targetFlatPos = targetPos.method_10069(0, -targetPos.method_10264(), 0);
                if (offsetChecker[offsetIndex] && !this.centerFlatPos.method_19771(targetFlatPos, MAXIMUM_DISTANCE_BLOCKS)) {
                    offsetChecker[offsetIndex] = false;
                }
                boolean shouldGenerate = offsetChecker[offsetIndex];
                if (shouldGenerate) {
                    // A candidate is dropped when method_19771 with MINIMUM_DISTANCE_BETWEEN_POOLS
                    // is true for any lake already placed; with an empty placedList nothing is
                    // dropped here.
                    for (class_2338 blockPos : placedList) {
                        if (!blockPos.method_19771(targetFlatPos, MINIMUM_DISTANCE_BETWEEN_POOLS)) {
                            continue;
                        }
                        shouldGenerate = false;
                        break;
                    }
                }

                if (shouldGenerate) {
                    // Check the y value of the center of the lake
                    // If we meet the criteria, generate the lake.
                    int poolY = getSafeYHeight(world, targetPos.method_10263(), targetPos.method_10260());
                    // poolMaxY is the highest of 15 diagonal samples at (x+i, z+i) for i 1..15,
                    // floored at 0, so a -1 from getSafeYHeight never lowers it.
                    int poolMaxY = 0;
                    for (int i = 1; i < 16; i++) {
                        poolMaxY = Math.max(poolMaxY, getSafeYHeight(world, targetPos.method_10263() +i, targetPos.method_10260() + i));
                    }
                    if (centerY == null) {
                        centerY = world.method_8624(class_2902.class_2903.field_13203, getCenterPos().method_10263(), getCenterPos().method_10260());
                    }
                    class_2919 lakeRandom = new class_2919();
                    // Seeded from populationSeed and the target's method_10263 and method_10260
                    // values, the same way checkGenerated seeds its retry.
                    lakeRandom.method_12661(populationSeed, targetPos.method_10263(), targetPos.method_10260());
                    // This result shuts off the whole current side, not just this candidate;
                    // otherwise acceptance needs poolY below centerY+10, terrain rising at most 6
                    // over poolY, and method_13151 returning true, which is evaluated only after
                    // both height tests pass.
                    if (world.method_23753(targetPos).method_8688() == class_1959.class_1961.field_9367) {
                        offsetChecker[offsetIndex] = false;
                    } else if ((centerY > poolY || (poolY - centerY) < 10) &&
                            (poolMaxY - poolY) <= 6 &&
                            class_3031.field_13573.method_13151(
                                    world,
                                    structureAccessor,
                                    chunkGenerator,
                                    lakeRandom,
                                    targetPos,
                                    RNGConstant.LAVA_FEATURE_CONFIG)
                    ) {
                        placedList.add(targetFlatPos);
                        // Removing instead of advancing keeps directionOffset at 0 for the next
                        // direction.
                        localDirections.remove(directionOffset);
                        break;
                    }
                }

                // Alternate the chunk offset between both sides, stepping sideways once past -4
                if (chunkOffset > 0) {
                    // Traced order: 0, 1, -1, 2, -2, 3, -3, 4, -4, 5, -5, then -5 again with
                    // distanceOffset -1 and with 1, then 6, -6, 7, ... 16, -16, 17; once 17 has
                    // been tried the direction is dropped. distanceOffset stays 1 afterwards
                    // because later negatives fall to the last branch.
                    if (chunkOffset > 16) {
                        localDirections.remove(directionOffset);
                        break;
                    }
                    chunkOffset = -chunkOffset;
                } else if (chunkOffset < -4) {
                    if (distanceOffset == 0) {
                        distanceOffset = -1;
                    } else if (distanceOffset == -1) {
                        distanceOffset = 1;
                    } else {
                        chunkOffset = Math.abs(chunkOffset) + 1;
                    }
                } else {
                    chunkOffset = Math.abs(chunkOffset) + 1;
                }
            } while (true);
        }
    }

    /**
     * Rechecks whether a placed lava lake generated, regenerating it if no lava is found.
     * @param worldAccess The world access.
     */
    public void checkGenerated(class_5281 worldAccess, class_5138 structureAccessor, class_2794 chunkGenerator) {
        // Handles at most one unconfirmed lake per call, so confirming all of them takes repeated
        // calls; a regenerated lake stays unconfirmed until a later call finds the block.
        if (placedList.size() == confirmList.size()) return;
        for (class_2338 blockPos : placedList) {
            if (confirmList.contains(blockPos)) continue;
            boolean hasLava = false;
            // The scan height comes from method_8624 at the stored column, not from the stored
            // position's own y.
            int poolY = worldAccess.method_8624(class_2902.class_2903.field_13203, blockPos.method_10263(), blockPos.method_10260());
            search:
            for (int x = 0; x < 16; x++) {
                // Probes arguments (x, poolY+y, z) for x and z in 0..15 and y in -8..0, at most
                // 16*9*16 = 2304 lookups, stopping at the first match.
                for (int y = -8; y <= 0; y++) {
                    for (int z = 0; z < 16; z++) {
                        if (worldAccess.method_8320(blockPos.method_10069(x, poolY + y, z)).method_26204() == class_2246.field_10164) {
                            hasLava = true;
                            break search;
                        }
                    }
                }
            }

            if (hasLava) {
                confirmList.add(blockPos);
            } else {
                class_2919 lakeRandom = new class_2919();
                lakeRandom.method_12661(populationSeed, blockPos.method_10263(), blockPos.method_10260());
                // The feature result is ignored; confirmation only happens when a later call finds
                // the block.
                class_3031.field_13573.method_13151(
                        worldAccess,
                        structureAccessor,
                        chunkGenerator,
                        lakeRandom,
                        blockPos.method_10069(0, 100, 0),
                        RNGConstant.LAVA_FEATURE_CONFIG
                );
            }

            // Exits after the first unconfirmed entry, whether it was confirmed or retried.
            break;
        }
    }

    /**
     * Walks down from method_24853 and returns the first y whose state has method_15801 true on
     * its material, is not a class_2397 block and is not class_3614.field_15932; returns -1 if
     * none down to 0 qualifies.
     */
    private int getSafeYHeight(class_5281 world, int x, int z) {
        int maxY = world.method_24853();
        while (maxY >= 0) {
            class_2680 state = world.method_8320(new class_2338(x, maxY, z));
            if (!state.method_26207().method_15801() || state.method_26204() instanceof class_2397 || state.method_26207() == class_3614.field_15932) {
                maxY--;
            } else {
                return maxY;
            }
        }

        return maxY;
    }

    public LavaLakeInfo copyForReset() {
        // The constructor recomputes populationSeed and reshuffles localDirections from scratch
        // instead of copying this object's partly consumed list, and confirmList starts empty, so
        // checkGenerated re-verifies every inherited lake.
        LavaLakeInfo newLake = new LavaLakeInfo(this.getCenterPos(), this.getRange(), this.getLakeRadius(), this.getCount(), this.seed);
        newLake.placedList.addAll(this.placedList);
        return newLake;
    }
}
