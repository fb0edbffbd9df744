/*
 * Checks WorldRNGState streams and the save and load of the world states. Equal seeds give equal
 * draws per type, and a state passed through method_75 and read back with method_77 continues its
 * streams. The block counter, portal and box states also keep what they held.
 */
package com.example.mcsrranked.sim.standardrng;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.mcsrranked.sim.standardrng.pathing.WorldPiglinPathState;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3341;

import org.junit.jupiter.api.Test;

class WorldRNGStateTest {
    /**
     * Draws count values below 1000 from the type's Random, advancing that stream.
     */
    private static int[] draw(WorldRNGState state, WorldRNGState.Type type, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = state.getRandom(type).nextInt(1000);
        }
        return values;
    }

    @Test
    void sameSeedGivesSameStreamPerType() {
        WorldRNGState a = new WorldRNGState(1234L);
        WorldRNGState b = new WorldRNGState(1234L);
        // Two states built from seed 1234 must give the same eight SPAWN draws.
        int[] spawn = draw(a, WorldRNGState.Type.SPAWN, 8);
        assertArrayEquals(spawn, draw(b, WorldRNGState.Type.SPAWN, 8));
        // other types and other seeds draw other streams
        assertFalse(Arrays.equals(spawn, draw(new WorldRNGState(1234L), WorldRNGState.Type.PHANTOM, 8)));
        assertFalse(Arrays.equals(spawn, draw(new WorldRNGState(1235L), WorldRNGState.Type.SPAWN, 8)));
    }

    @Test
    void savedStreamGoesOnWhereItStopped() {
        WorldRNGState played = new WorldRNGState(99L);
        draw(played, WorldRNGState.Type.DRAGON_PERCH, 5);
        WorldRNGState loaded = new WorldRNGState(99L);
        // After five draws, played goes through method_75 on a fresh class_2487 into method_77 of
        // a new state. The next five draws of both must match, so the stream resumes where it
        // stopped rather than from its seed.
        loaded.method_77(played.method_75(new class_2487()));
        assertArrayEquals(draw(played, WorldRNGState.Type.DRAGON_PERCH, 5), draw(loaded, WorldRNGState.Type.DRAGON_PERCH, 5));
    }

    @Test
    void theOtherWorldStatesReadBackWhatTheySaved() {
        class_2338 pos = new class_2338(-1234, 70, 5678);
        WorldBlockRNGState blocks = new WorldBlockRNGState();
        blocks.getAndIncreaseIndex(WorldBlockRNGState.Type.EXPLODE, pos);
        WorldBlockRNGState blocksLoaded = new WorldBlockRNGState();
        blocksLoaded.method_77(blocks.method_75(new class_2487()));
        // One EXPLODE draw was saved, so the loaded counter returns 1 for that type and position,
        // while BREAK_DROP at the same position starts at 0.
        assertEquals(1, blocksLoaded.getAndIncreaseIndex(WorldBlockRNGState.Type.EXPLODE, pos));
        assertEquals(0, blocksLoaded.getAndIncreaseIndex(WorldBlockRNGState.Type.BREAK_DROP, pos));

        WorldPortalState portal = new WorldPortalState();
        portal.setSpawnPos(pos);
        WorldPortalState portalLoaded = new WorldPortalState();
        portalLoaded.method_77(portal.method_75(new class_2487()));
        assertEquals(pos, portalLoaded.getSpawnPos());
        // Only the spawn position was set, so the actual position must stay null after loading.
        assertNull(portalLoaded.getActualPos());

        class_3341 box = new class_3341(-20, 0, -20, 20, 80, 20);
        WorldSpawnPreventState spawn = new WorldSpawnPreventState();
        spawn.addBlockBox(box);
        WorldSpawnPreventState spawnLoaded = new WorldSpawnPreventState();
        spawnLoaded.method_77(spawn.method_75(new class_2487()));
        WorldPiglinPathState piglin = new WorldPiglinPathState();
        piglin.addBlockBox(box);
        WorldPiglinPathState piglinLoaded = new WorldPiglinPathState();
        piglinLoaded.method_77(piglin.method_75(new class_2487()));
        // (-20, 0, 20) is a corner of the box and (21, 40, 0) is one past its x edge. Each must
        // get the same answer before and after loading, and the corner must be inside.
        for (class_2338 probe : List.of(new class_2338(-20, 0, 20), new class_2338(21, 40, 0))) {
            assertEquals(spawn.containsBlockPos(probe), spawnLoaded.containsBlockPos(probe));
            assertEquals(piglin.containsBlockPos(probe), piglinLoaded.containsBlockPos(probe));
        }
        assertTrue(spawnLoaded.containsBlockPos(new class_2338(-20, 0, 20)) && piglinLoaded.containsBlockPos(new class_2338(-20, 0, 20)));
    }
}
