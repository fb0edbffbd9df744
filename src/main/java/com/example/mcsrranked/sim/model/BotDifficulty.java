/*
 * Bot difficulty levels, each with a numeric level used for lookup and a translatable label for
 * display.
 */
package com.example.mcsrranked.sim.model;

import net.minecraft.class_2588;

public enum BotDifficulty {
    RANDOM(0, "projectelo.option.ranked_bot.difficulty.random"),
    EASY(1, "projectelo.option.ranked_bot.difficulty.easy"),
    NORMAL(2, "projectelo.option.ranked_bot.difficulty.normal"),
    HARD(3, "projectelo.option.ranked_bot.difficulty.hard");

    private final int level;
    private final class_2588 text;

    BotDifficulty(final int level, final String textKey) {
        this.level = level;
        // The label is built once per constant here, so getText returns the same instance on every
        // call.
        this.text = new class_2588(textKey);
    }

    /**
     * Looks up by level, not ordinal; an unknown value such as 7 or -1 falls back to RANDOM rather
     * than null.
     */
    public static BotDifficulty byId(final int value) {
        for (final BotDifficulty diff : values()) {
            if (diff.level == value) {
                return diff;
            }
        }
        return RANDOM;
    }

    public int getLevel() {
        return this.level;
    }

    public class_2588 getText() {
        return this.text;
    }
}
