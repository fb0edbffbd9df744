/*
 * Builds the text components for the simulator's edit screens, mostly by joining a suffix onto one
 * shared translation-key prefix and wrapping the result in a class_2588. Yes/no and on/off labels
 * come from RankedScreenTexts. formatted() and save() copy the keyed text with method_27662 before
 * applying formatting.
 */
package com.example.mcsrranked.sim.gui;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_5250;

public final class EditScreenTexts {
    /**
     * Every key() result starts with this prefix, so key("save") looks up
     * "mcsrranked_simulator.edit.save".
     */
    private static final String PREFIX = "mcsrranked_simulator.edit.";

    private EditScreenTexts() {
    }

    public static class_2561 key(String suffix) {
        return new class_2588(PREFIX + suffix);
    }

    public static class_2561 key(String suffix, Object... args) {
        return new class_2588(PREFIX + suffix, args);
    }

    public static class_5250 formatted(String suffix, class_124... formatting) {
        return key(suffix).method_27662().method_27695(formatting);
    }

    /**
     * Unlike key(), the given translation key is used as is, without PREFIX.
     */
    public static class_2561 timelineNode(String translationKey) {
        return new class_2588(translationKey);
    }

    public static class_2561 yesNo(boolean yes) {
        return (yes ? RankedScreenTexts.YES : RankedScreenTexts.NO).text();
    }

    public static class_2561 onOff(boolean on) {
        return (on ? RankedScreenTexts.ON : RankedScreenTexts.OFF).text();
    }

    public static class_2561 save() {
        return key("save").method_27662().method_27692(class_124.field_1060);
    }

    public static class_2561 edit() {
        return key("edit");
    }

    public static class_2561 delete() {
        return key("delete");
    }

    public static class_2561 createNew() {
        return key("create_new");
    }

    public static class_2561 reset() {
        return key("reset");
    }

    public static class_2561 grant() {
        return key("grant");
    }

    public static class_2561 unequip() {
        return key("unequip");
    }

    /**
     * The tier key is wrapped in its own translated component and passed as the single argument of
     * the sponsor_tier_label entry.
     */
    public static class_2561 sponsorTierLabel(String tierKey) {
        return key("sponsor_tier_label", new class_2588(tierKey));
    }
}
