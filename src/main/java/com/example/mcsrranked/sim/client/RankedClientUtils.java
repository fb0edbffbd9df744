/*
 * Two static helpers that act on class_310.method_1551() and do nothing when it is null.
 */
package com.example.mcsrranked.sim.client;

import net.minecraft.class_1934;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_445;

public final class RankedClientUtils {

    private RankedClientUtils() {
    }

    /**
     * Close the current screen
     */
    public static void closeScreen() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        class_437 screen = client.field_1755;
        if (screen instanceof class_445) {
            client.method_1507(null);
        } else {
            client.method_1507(null);
        }
    }

    /**
     * Put every player on the integrated server into spectator mode
     */
    public static void changeSpectate() {
        class_310 client = class_310.method_1551();
        // With no server from method_1576(), nothing changes.
        if (client == null || client.method_1576() == null) {
            return;
        }

        // Set from server side
        for (class_3222 serverPlayer : client.method_1576().method_3760().method_14571()) {
            // Each player listed by method_3760().method_14571() gets method_7336 with field_9219,
            // applied to the server-side player objects.
            serverPlayer.method_7336(class_1934.field_9219);
        }
    }
}
