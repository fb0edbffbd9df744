/*
 * Lists the match events a timeline can hold, each with a translation-style type key, an icon
 * offset in a texture and a display flag. Incoming text is matched against the type key by
 * fromTimelineType and fromString, or against either the name or the type by byName. STARTED is
 * the fallback wherever a non-null result is required.
 */
package com.example.mcsrranked.sim.model;

import java.util.Locale;

public enum MatchSplit {
    COMPLETE_MATCH("projectelo.timeline.complete", 48, 48, false),
    /**
     * Forfeit, leave and scouting use -1 for both offsets instead of an icon position.
     */
    FORFEIT_MATCH("projectelo.timeline.forfeit", -1, -1, false),
    LEAVE_MATCH("projectelo.timeline.leave", -1, -1, false),
    ENTER_END("story.enter_the_end", 32, 48, true),
    EYE_SPY("story.follow_ender_eye", 16, 48, true),
    BLINDED("projectelo.timeline.blind_travel", 0, 48, true),
    DRAGON_DEATH("projectelo.timeline.dragon_death", 48, 48, true),
    ENTER_FORTRESS("nether.find_fortress", 48, 32, true),
    ENTER_BASTION("nether.find_bastion", 32, 32, true),
    ENTER_NETHER("story.enter_the_nether", 16, 32, true),
    RESET_WORLD("projectelo.timeline.reset", 0, 32, true),
    SCOUTING("projectelo.timeline.scout", -1, -1, true),
    STARTED("projectelo.timeline.started", 0, 32, true);

    private final String type;
    private final int u;
    private final int v;
    private final boolean display;

    MatchSplit(final String type, final int u, final int v, final boolean display) {
        this.type = type;
        this.u = u;
        this.v = v;
        this.display = display;
    }

    public String getTranslationKey() {
        // Built from the constant name, not the type field, e.g. ENTER_END gives
        // "projectelo.player.status.enter_end", so renaming a constant changes its key.
        return "projectelo.player.status." + name().toLowerCase(Locale.ROOT);
    }

    public String getType() {
        return this.type;
    }

    public int getU() {
        return this.u;
    }

    public int getV() {
        return this.v;
    }

    public boolean shouldDisplay() {
        return this.display;
    }

    public static MatchSplit fromString(final String value) {
        final MatchSplit fromTimeline = fromTimelineType(value);
        return fromTimeline == null ? STARTED : fromTimeline;
    }

    /**
     * Returns null on no match so callers can detect an unknown type; fromString maps that null to
     * STARTED.
     */
    public static MatchSplit fromTimelineType(final String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (final MatchSplit split : values()) {
            if (split.type.equalsIgnoreCase(value)) {
                return split;
            }
        }
        return null;
    }

    public static MatchSplit byName(final String value) {
        if (value == null || value.isEmpty()) {
            return STARTED;
        }
        for (final MatchSplit split : values()) {
            // Accepts either form, e.g. "enter_end" or "story.enter_the_end" both give ENTER_END.
            if (split.name().equalsIgnoreCase(value) || split.type.equalsIgnoreCase(value)) {
                return split;
            }
        }
        return STARTED;
    }
}
