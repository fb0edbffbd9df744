/*
 * Perch and strafe hooks that a dragon class implements: the perch tick and its maximum, resets,
 * yes-or-no checks, chance updates that take the no-action chance, and a first-node arrival flag.
 */
package com.example.mcsrranked.sim.standardrng.interfaces;

/**
 * Perch and strafe bookkeeping of the ender dragon.
 */
public interface EnderDragonPerchTick {
    int ranked$getPerchTick();

    int ranked$getMaxPerchTick();

    void ranked$resetPerch();

    void ranked$resetStrafe();

    boolean ranked$shouldPerch();

    boolean ranked$shouldStrafe();

    void ranked$updatePerchProbability(float noPerchChance);

    void ranked$updateStrafeProbability(float noStrafeChance);

    void ranked$setZeroNodeArrived(boolean arrived);

    boolean ranked$isZeroNodeArrived();
}
