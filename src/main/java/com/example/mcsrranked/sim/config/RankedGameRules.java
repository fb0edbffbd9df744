/*
 * Declares sixteen boolean game rules, each registered through class_1928.method_8359 with
 * category class_1928.class_5198.field_24100 when the class initializes; the public fields hold
 * the returned keys. Ten default to true and six to false.
 */
package com.example.mcsrranked.sim.config;

import net.minecraft.class_1928;

public final class RankedGameRules {
    /**
     * Field names differ from the registered strings, e.g. NO_MONSTER_SPAWN_IN_BASTION is
     * registered as "noMonsterInBastion" and IMMEDIATELY_DRAGON_PERCH as "instantDragonPerch", so
     * anything looking a rule up by name must use the string in the static block.
     */
    public static final class_1928.class_4313<class_1928.class_4310> MODIFIED_PORTAL_BEHAVIORS;
    public static final class_1928.class_4313<class_1928.class_4310> NO_MONSTER_SPAWN_IN_BASTION;
    public static final class_1928.class_4313<class_1928.class_4310> LOWER_DRAGON_FIRST_NODE;
    public static final class_1928.class_4313<class_1928.class_4310> STANDARDIZED_DRAGON_PERCH;
    public static final class_1928.class_4313<class_1928.class_4310> STANDARDIZED_DRAGON_PATH;
    public static final class_1928.class_4313<class_1928.class_4310> IMMEDIATELY_DRAGON_PERCH;
    public static final class_1928.class_4313<class_1928.class_4310> GENERATE_ARTIFICIAL_LAVA_POOLS;
    public static final class_1928.class_4313<class_1928.class_4310> STANDARDIZED_FORTRESS_SPAWN;
    public static final class_1928.class_4313<class_1928.class_4310> MODIFIED_LOOT_TABLES;
    public static final class_1928.class_4313<class_1928.class_4310> CLEAN_SPAWN_BLOCK_ENTITIES;
    public static final class_1928.class_4313<class_1928.class_4310> DISABLE_MINING_FATIGUE;
    public static final class_1928.class_4313<class_1928.class_4310> MODIFY_PIGLIN_BARTER;
    public static final class_1928.class_4313<class_1928.class_4310> RESPAWN_AT_MAJOR_SPLIT;
    public static final class_1928.class_4313<class_1928.class_4310> REPLACE_ZOMBIE_SPAWNER;
    public static final class_1928.class_4313<class_1928.class_4310> UPDATED_RNG_VERSION;
    public static final class_1928.class_4313<class_1928.class_4310> FIX_ONE_SHOT_VELOCITY;

    private RankedGameRules() {
    }

    /**
     * Empty: calling it triggers class initialization, which runs the static block once; the first
     * read of any field does the same.
     */
    public static void init() {
    }

    static {
        // Each call pairs the rule's name with its default, e.g. "noMonsterInBastion" starts true
        // and "modifiedPortalBehaviors" starts false.
        MODIFIED_PORTAL_BEHAVIORS = register("modifiedPortalBehaviors", false);
        NO_MONSTER_SPAWN_IN_BASTION = register("noMonsterInBastion", true);
        LOWER_DRAGON_FIRST_NODE = register("lowerDragonFirstNode", true);
        STANDARDIZED_DRAGON_PERCH = register("standardDragonPerch", false);
        STANDARDIZED_DRAGON_PATH = register("standardDragonPath", false);
        IMMEDIATELY_DRAGON_PERCH = register("instantDragonPerch", false);
        GENERATE_ARTIFICIAL_LAVA_POOLS = register("artificialLavaPool", true);
        STANDARDIZED_FORTRESS_SPAWN = register("standardFortressSpawn", true);
        MODIFIED_LOOT_TABLES = register("modifiedLootTables", true);
        CLEAN_SPAWN_BLOCK_ENTITIES = register("removeSpawnBlockEntities", true);
        DISABLE_MINING_FATIGUE = register("disableMiningFatigue", true);
        MODIFY_PIGLIN_BARTER = register("modifyPiglinBarter", true);
        RESPAWN_AT_MAJOR_SPLIT = register("respawnAtSplit", false);
        REPLACE_ZOMBIE_SPAWNER = register("replaceZombieSpawner", true);
        UPDATED_RNG_VERSION = register("updatedRngVersion", false);
        FIX_ONE_SHOT_VELOCITY = register("fixOneShotVelocity", true);
    }

    /**
     * Wraps the default with class_1928.class_4310.method_20759 and returns the key from
     * method_8359.
     */
    private static class_1928.class_4313<class_1928.class_4310> register(String name, boolean defaultValue) {
        return class_1928.method_8359(name,
                class_1928.class_5198.field_24100, class_1928.class_4310.method_20759(defaultValue));
    }
}
