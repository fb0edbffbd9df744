/*
 * One timeline event: the player's UUID, a type key and a time. getCompactText turns it into a
 * styled text line for a given nickname. Types not starting with "projectelo" are treated as
 * advancements and shown as the nickname, " - Complete: " and the text for key
 * "advancements.<type>.title". Other types use key "<type>.compact" with the nickname as its
 * argument.
 */
package com.example.mcsrranked.sim.model;

import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2588;
import net.minecraft.class_5250;

public final class SimMatchTimeline {

    private final UUID uuid;
    private final String type;
    private final long time;

    public SimMatchTimeline(UUID uuid, String type, long time) {
        this.uuid = uuid;
        this.type = type;
        this.time = time;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public boolean isAdvancement() {
        // A null type is not an advancement. getCompactText then builds the key "null.compact"
        // through string concatenation.
        return type != null && !type.startsWith("projectelo");
    }

    public class_2561 getCompactText(String nickname) {
        if (isAdvancement()) {
            // The title gets its own formatting before it is appended, so it keeps that style
            // inside the line, which is formatted separately.
            class_5250 title = new class_2588("advancements." + type + ".title")
                    .method_27692(class_124.field_1060);
            return new class_2585(nickname + " - Complete: ")
                    .method_10852(title)
                    .method_27692(class_124.field_1080);
        }
        return new class_2588(type + ".compact", new Object[]{nickname})
                .method_27692(class_124.field_1080);
    }
}
