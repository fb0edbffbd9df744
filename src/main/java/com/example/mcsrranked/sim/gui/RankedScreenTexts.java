/*
 * Maps each label to a translation key and builds a new translatable text on every text() call.
 * Keys starting with "projectelo." are used as is, while others get the "projectelo.vanilla."
 * prefix, so DONE becomes "projectelo.vanilla.gui.done". ON and OFF also get class_124 formatting.
 */
package com.example.mcsrranked.sim.gui;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2588;

/**
 * Shared labels from vanilla / ProjectElo translations.
 */
public enum RankedScreenTexts {
    CANCEL("gui.cancel"),
    DONE("gui.done"),
    ON("options.on"),
    OFF("options.off"),
    SHOW("projectelo.button.show"),
    HIDE("projectelo.button.hide"),
    BACK("gui.back"),
    MISC("gamerule.category.misc"),
    GENERAL("stat.generalButton"),
    STATS("gui.stats"),
    NONE("gui.none"),
    YES("gui.yes"),
    NO("gui.no"),
    PROCEED("gui.proceed"),
    ACCESSIBILITY("options.accessibility");

    private final String key;

    RankedScreenTexts(String key) {
        this.key = key;
    }

    public class_2561 text() {
        // getTextKey still returns the unprefixed key.
        class_2588 t = key.startsWith("projectelo.")
                ? new class_2588(key)
                : new class_2588("projectelo.vanilla." + key);
        // Only ON and OFF are formatted, each with its own class_124 value.
        if (this == ON) {
            return t.method_27692(net.minecraft.class_124.field_1060);
        }
        if (this == OFF) {
            return t.method_27692(net.minecraft.class_124.field_1061);
        }
        return t;
    }

    public String getTextKey() {
        return key;
    }

    public String getString() {
        return text().getString();
    }

    public class_2561 asText() {
        return text();
    }
}
