/*
 * Holds a season's elo rate, phase points and an elo rank. The rank is an Integer and may be null
 * when none is given.
 */
package com.example.mcsrranked.sim.model;

public final class SimpleSeasonResult {

    private final int eloRate;
    private final Integer eloRank;
    private final int phasePoint;

    public SimpleSeasonResult(int eloRate, Integer eloRank, int phasePoint) {
        this.eloRate = eloRate;
        this.eloRank = eloRank;
        this.phasePoint = phasePoint;
    }

    public int getEloRate() {
        return eloRate;
    }

    public Integer getEloRank() {
        return eloRank;
    }

    public int getPhasePoint() {
        return phasePoint;
    }
}
