/*
 * Holds the texture identifiers for the GUI: fixed constants plus helpers that build paths from a
 * variable part. Every helper ends in id(), which uses the "mcsrranked" namespace. Only the three
 * constants built directly with "minecraft" bypass it.
 */
package com.example.mcsrranked.sim.gui;

import net.minecraft.class_2960;

public final class GuiIdentifiers {
    public static final String NS = "mcsrranked";

    public static final class_2960 BACKGROUND = id("textures/gui/background.png");
    public static final class_2960 BACKGROUND_BLUR = id("textures/gui/background_blur.png");
    public static final class_2960 TITLE = id("textures/gui/title.png");
    public static final class_2960 ICON = id("textures/gui/icon.png");
    public static final class_2960 DEFAULT_GUI = id("textures/gui/default_gui.png");
    public static final class_2960 DISCORD_SOCIAL = id("textures/gui/discord_social.png");
    public static final class_2960 YOUTUBE_SOCIAL = id("textures/gui/youtube_social.png");
    public static final class_2960 TWITCH_SOCIAL = id("textures/gui/twitch_social.png");
    public static final class_2960 ACHIEVEMENT_FRAME = id("textures/gui/achievement_frame.png");
    public static final class_2960 ROLE_ICONS = id("textures/gui/role_icons.png");
    public static final class_2960 STRUCTURE_ICONS = id("textures/gui/structure_icons.png");
    public static final class_2960 USER_BACKGROUND = id("textures/gui/user_background/default.png");
    /**
     * These point at the base game's own resources, so they use the "minecraft" namespace instead
     * of NS.
     */
    public static final class_2960 STREAM_INDICATOR = new class_2960("minecraft", "textures/gui/stream_indicator.png");
    public static final class_2960 DIAMOND_PICKAXE = new class_2960("minecraft", "textures/item/diamond_pickaxe.png");
    public static final class_2960 KNOWLEDGE_BOOK = new class_2960("minecraft", "textures/item/knowledge_book.png");

    private GuiIdentifiers() {
    }

    /**
     * The tier string is inserted unchanged, so rank("gold") gives
     * mcsrranked:textures/gui/rank/gold.png.
     */
    public static class_2960 rank(String tier) {
        return id("textures/gui/rank/" + tier + ".png");
    }

    public static class_2960 flag(String code) {
        return flag(false, code);
    }

    /**
     * The code is lowercased, and framed variants get a "frame_" file prefix: flag(true, "US")
     * resolves to textures/flags/frame_us.png, and flag("US") to textures/flags/us.png. A null
     * code throws NullPointerException at toLowerCase.
     */
    public static class_2960 flag(boolean framed, String code) {
        String file = (framed ? "frame_" : "") + code.toLowerCase() + ".png";
        return id("textures/flags/" + file);
    }

    /**
     * The structure name becomes the file name as given, with no case change, unlike flag().
     */
    public static class_2960 seedBackground(String structure) {
        return id("textures/gui/seed_background/" + structure + ".png");
    }

    public static class_2960 achievement(String achievementId) {
        return id("textures/achievements/" + achievementId + ".png");
    }

    /**
     * Pairs a path relative to the namespace root with NS; callers pass no namespace prefix of
     * their own.
     */
    private static class_2960 id(String path) {
        return new class_2960(NS, path);
    }
}
