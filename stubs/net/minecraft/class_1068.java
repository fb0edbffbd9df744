// Stand-in for Minecraft 1.16.1's DefaultSkinHelper (class_1068): Steve or Alex by the UUID's hash, as the game picks them.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    private static final class_2960 STEVE_SKIN = new class_2960("textures/entity/steve.png");
    private static final class_2960 ALEX_SKIN = new class_2960("textures/entity/alex.png");

    /** getTexture(UUID) */
    public static class_2960 method_4648(UUID uuid) {
        return (uuid.hashCode() & 1) == 1 ? ALEX_SKIN : STEVE_SKIN;
    }
}
