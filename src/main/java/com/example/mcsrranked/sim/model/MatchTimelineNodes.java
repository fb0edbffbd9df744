/*
 * Defines the string identifiers of match timeline nodes and the fixed orders they are listed in.
 * There are two editable orders: the full one includes the scouting node, and the ranked one is
 * the same list without it. editableOrderFor picks the full order only when the match's game mode
 * is a ScoutRouteGameMode. isTimelineNodeForMatch checks a node type against whichever order
 * applies, and OnlineMatch uses that check to filter reference timelines.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.model.gamemode.ScoutRouteGameMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class MatchTimelineNodes {
    public static final String STARTED = "projectelo.timeline.started";
    public static final String ENTER_NETHER = "story.enter_the_nether";
    public static final String ENTER_BASTION = "nether.find_bastion";
    public static final String ENTER_FORTRESS = "nether.find_fortress";
    public static final String SCOUTING = "projectelo.timeline.scout";
    public static final String BLINDED = "projectelo.timeline.blind_travel";
    public static final String EYE_SPY = "story.follow_ender_eye";
    public static final String ENTER_END = "story.enter_the_end";
    public static final String DRAGON_DEATH = "projectelo.timeline.dragon_death";
    public static final String COMPLETE = "projectelo.timeline.complete";

    /**
     * Wrapped as unmodifiable, so any attempt to add, remove or set entries throws
     * UnsupportedOperationException.
     */
    public static final List<String> EDITABLE_ORDER = Collections.unmodifiableList(Arrays.asList(
            STARTED,
            ENTER_NETHER,
            ENTER_BASTION,
            ENTER_FORTRESS,
            SCOUTING,
            BLINDED,
            EYE_SPY,
            ENTER_END,
            DRAGON_DEATH,
            COMPLETE
    ));

    public static final List<String> RANKED_EDITABLE_ORDER = Collections.unmodifiableList(Arrays.asList(
            STARTED,
            ENTER_NETHER,
            ENTER_BASTION,
            ENTER_FORTRESS,
            BLINDED,
            EYE_SPY,
            ENTER_END,
            DRAGON_DEATH,
            COMPLETE
    ));

    public static final List<String> KEY_DISPLAY_ORDER = Collections.unmodifiableList(Arrays.asList(
            ENTER_BASTION,
            ENTER_FORTRESS,
            BLINDED,
            ENTER_END
    ));

    private MatchTimelineNodes() {
    }

    /**
     * A null match falls back to the ranked order, so SCOUTING is then not accepted.
     */
    public static List<String> editableOrderFor(OnlineMatch match) {
        if (match != null && match.getOption().getGameMode() instanceof ScoutRouteGameMode) {
            return EDITABLE_ORDER;
        }
        return RANKED_EDITABLE_ORDER;
    }

    /**
     * A null type is rejected before the list lookup. For example, SCOUTING passes only for a
     * scout route match.
     */
    public static boolean isTimelineNodeForMatch(String type, OnlineMatch match) {
        return type != null && editableOrderFor(match).contains(type);
    }
}
