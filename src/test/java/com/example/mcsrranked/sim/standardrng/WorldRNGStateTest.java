package com.example.mcsrranked.sim.standardrng;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import net.minecraft.class_2487;

import org.junit.jupiter.api.Test;

class WorldRNGStateTest {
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
        loaded.method_77(played.method_75(new class_2487()));
        assertArrayEquals(draw(played, WorldRNGState.Type.DRAGON_PERCH, 5), draw(loaded, WorldRNGState.Type.DRAGON_PERCH, 5));
    }
}
