/*
 * Stores on/off match options as two 32-bit EasyBitFlag pages, indexed by the ordinal of a Type
 * constant. The page is ordinal / 32 and the bit within it is ordinal % 32. Raw page values can be
 * read and written as plain ints, which lets a whole flag set be copied as two numbers.
 */
package com.example.mcsrranked.sim.model;

import com.example.mcsrranked.sim.util.EasyBitFlag;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MatchFlag {
    private final List<EasyBitFlag> list;

    public MatchFlag() {
        // The 32 current Type constants have ordinals 0 to 31, so they all live in page 0; page 1
        // changes only through setFlagValue.
        this.list = Lists.newArrayList(new EasyBitFlag(0), new EasyBitFlag(0));
    }

    public static MatchFlag empty() {
        return new MatchFlag();
    }

    /**
     * Writes raw page values in order. Values beyond the second are ignored, and missing values
     * leave their page unchanged, e.g. setFlagValue(5) replaces only page 0.
     */
    public void setFlagValue(final int... values) {
        for (int index = 0; index < values.length && index < this.list.size(); ++index) {
            this.list.get(index).setFlagValue(values[index]);
        }
    }

    /**
     * An out-of-range page reads as 0 instead of throwing.
     */
    public int getFlagValue(final int page) {
        if (page < 0 || page >= this.list.size()) {
            return 0;
        }
        return this.list.get(page).getFlagValue();
    }

    public void set(final Type type, final boolean flag) {
        // E.g. HARDCORE has ordinal 22, so it updates bit 22 of page 0.
        this.list.get(type.ordinal() / 32).updateValue(type.ordinal() % 32, flag);
    }

    public boolean isEnableFlag(final Type type) {
        return this.list.get(type.ordinal() / 32).includeValue(type.ordinal() % 32);
    }

    /**
     * Bits follow declaration order, so inserting or reordering constants moves which bit each
     * option uses in stored or transmitted page values.
     */
    public enum Type {
        FILTERED_SEED,
        REDUCE_WAITING_TIME,
        SHOW_ADVANCEMENT,
        SHOW_FIRST_ADVANCEMENT_ONLY,
        RESET_MESSAGE,
        IGT_MODE,
        MODIFIED_PORTAL_BEHAVIORS,
        CLEAN_SPAWN,
        GENERATE_ARTIFICIAL_LAVA_POOLS,
        DISABLE_MINING_FATIGUE,
        MODIFY_PIGLIN_BARTER,
        NO_MONSTER_SPAWN_IN_BASTION,
        STANDARDIZED_PERCH,
        LOWER_DRAGON_FIRST_NODE,
        IMMEDIATELY_DRAGON_PERCH,
        DISABLE_F3_SCREEN,
        DISABLE_COPY_LOCATION,
        DISABLE_F3_DEBUGS,
        DISABLE_FORFEIT,
        DISABLE_RESET,
        ICARUS,
        HALF_HEART,
        HARDCORE,
        DISABLE_MODIFIED_LOOT_TABLES,
        DISABLE_LIVE_MATCH_GUI,
        OPTIMIZED_LIVE_REPLAY,
        DISABLE_PUBLIC_REPLAY,
        DISPLAY_SEED_TYPE,
        ALLOW_USE_COMMANDS,
        FORCE_REJOIN_DISCONNECTION,
        REPLACE_ZOMBIE_SPAWNER,
        READY_TOGGLE;

        private final int order;

        Type() {
            this(0);
        }

        Type(final int order) {
            this.order = order;
        }

        public boolean isShown() {
            return true;
        }

        public static List<Type> sortedValues() {
            final List<Type> values = new ArrayList<>();
            for (final Type type : values()) {
                if (type.isShown()) {
                    values.add(type);
                }
            }
            // Sorts by descending order. Every constant has order 0 and List.sort is stable, so
            // the result keeps declaration order.
            values.sort(Comparator.comparingInt(type -> -type.order));
            return values;
        }
    }
}
