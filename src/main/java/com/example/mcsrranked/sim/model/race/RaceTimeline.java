/*
 * A named race timestamp that round-trips through the type:time form.
 */
package com.example.mcsrranked.sim.model.race;

/**
 * Store timeline components of one race
 */
public final class RaceTimeline {
    private final String type;
    private final long time;

    public RaceTimeline(String type, long time) {
        this.type = type;
        this.time = time;
    }

    public RaceTimeline(String source) {
        // The source needs at least two parts, or this throws. A type that contains a colon keeps
        // only its first part, so "a:b:5" fails when "b" is parsed as a number.
        String[] values = source.split(":");
        this.type = values[0];
        this.time = Long.parseLong(values[1]);
    }

    public String getType() { return this.type; }
    public long getTime() { return this.time; }

    @Override
    public String toString() {
        return this.type + ":" + this.time;
    }

}
