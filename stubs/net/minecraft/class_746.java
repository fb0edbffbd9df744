// Stand-in for Minecraft 1.16.1's ClientPlayerEntity (class_746): the client's own player, in a client world.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public class_746(class_638 world, GameProfile profile) {
        super(world, class_2338.field_10980, profile);
    }
}
