// Stand-in for Minecraft 1.16.1's SoundEvents (class_3417): the vanilla sound events the mod plays, registered in
// Registry.SOUND_EVENT.
package net.minecraft;

/**
 * Only ten vanilla sound events are declared and registered here, unlike Minecraft's SoundEvents,
 * which declares every vanilla sound.
 */
public class class_3417 {
    /** ENTITY_GHAST_AMBIENT */
    public static final class_3414 field_14566 = register("entity.ghast.ambient");
    /** ENTITY_ENDERMAN_SCREAM */
    public static final class_3414 field_14713 = register("entity.enderman.scream");
    /** ENTITY_ENDER_DRAGON_DEATH */
    public static final class_3414 field_14773 = register("entity.ender_dragon.death");
    /** ENTITY_ENDERMAN_TELEPORT */
    public static final class_3414 field_14879 = register("entity.enderman.teleport");
    /** UI_LOOM_SELECT_PATTERN */
    public static final class_3414 field_14920 = register("ui.loom.select_pattern");
    /** UI_BUTTON_CLICK */
    public static final class_3414 field_15015 = register("ui.button.click");
    /** ENTITY_ENDER_DRAGON_AMBIENT */
    public static final class_3414 field_15024 = register("entity.ender_dragon.ambient");
    /** BLOCK_GRASS_BREAK */
    public static final class_3414 field_15037 = register("block.grass.break");
    /** UI_TOAST_CHALLENGE_COMPLETE */
    public static final class_3414 field_15195 = register("ui.toast.challenge_complete");
    /** BLOCK_END_PORTAL_FRAME_FILL */
    public static final class_3414 field_19197 = register("block.end_portal_frame.fill");

    private static class_3414 register(String id) {
        class_2960 identifier = new class_2960(id);
        return class_2378.method_10230(class_2378.field_11156, identifier, new class_3414(identifier));
    }
}
