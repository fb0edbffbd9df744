// Stand-in for Minecraft 1.16.1's PlayerSkinProvider (class_1071): skins come from Mojang's session servers, which are not
// reachable here, so a profile without textures (the only kind there is offline) gets no skin callback.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

public class class_1071 {
    /** loadSkin */
    public void method_4652(GameProfile profile, class_1072 callback, boolean requireSecure) {
    }

    /** SkinTextureAvailableCallback */
    public interface class_1072 {
        void onSkinTextureAvailable(MinecraftProfileTexture.Type type, class_2960 id, MinecraftProfileTexture texture);
    }
}
