/*
 * Stores one on/off toggle per Type in a bit flag, using each constant's ordinal as its position.
 * Reordering or inserting constants therefore changes what stored values mean. getDefault builds a
 * value from each constant's default.
 */
package com.example.mcsrranked.sim.model.race;

import com.example.mcsrranked.sim.util.EasyBitFlag;

/**
 * Race toggles used by local races.
 */
public final class RaceFlag extends EasyBitFlag {
    /**
     * Available feature flags for one race.
     */
    public enum Type {
        /**
         * This constant is position 0, and each following constant takes the next position.
         */
        CLEAN_SPAWN(true),
        GENERATE_ARTIFICIAL_LAVA_POOLS(true),
        NO_MONSTER_SPAWN_IN_BASTION(true),
        STANDARDIZED_DRAGON_PATH(false),
        LOWER_DRAGON_FIRST_NODE(true),
        MODIFIED_LOOT_TABLES(true),
        IMMEDIATELY_DRAGON_PERCH(false),
        UPDATED_RNG_VERSION(false);

        private final boolean defaultEnabled;

        Type(boolean defaultEnabled) {
            this.defaultEnabled = defaultEnabled;
        }

        public boolean isDefaultEnabled() {
            return this.defaultEnabled;
        }

    }

    public static RaceFlag getDefault() {
        // Because it starts at zero and sets every Type explicitly, constants whose default is
        // false end up cleared.
        RaceFlag flag = new RaceFlag(0);

        for (Type type : Type.values()) {
            flag.setFlag(type, type.isDefaultEnabled());
        }

        return flag;
    }

    public RaceFlag(int value) {
        super(value);
    }

    public void setFlag(Type type, boolean enable) {
        this.updateValue(type.ordinal(), enable);
    }

    public boolean isEnableFlag(Type type) {
        return this.includeValue(type.ordinal());
    }

}
