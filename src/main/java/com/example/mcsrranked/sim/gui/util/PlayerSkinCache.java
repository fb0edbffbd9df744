/*
 * Maps player UUIDs to skin texture ids for GUI drawing. setCustomSkin and clearCustomSkin, called
 * from CustomSkinService, manage the custom map that resolve checks first. On a miss resolve
 * caches the default skin for the UUID, then asks the client's skin provider for the player's
 * skin, whose callback overwrites that entry, so later calls return the fetched skin.
 */
package com.example.mcsrranked.sim.gui.util;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1068;
import net.minecraft.class_1071;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** Resolves skin textures by UUID: uploaded custom skins first, then the loaded Mojang skin, else the default skin. */
public final class PlayerSkinCache {
    private static final ConcurrentHashMap<UUID, class_2960> SKINS = new ConcurrentHashMap<>();
    /**
     * Only entries set through setCustomSkin live here; resolve checks this map before SKINS.
     */
    private static final ConcurrentHashMap<UUID, class_2960> CUSTOM_SKINS = new ConcurrentHashMap<>();

    private PlayerSkinCache() {
    }

    public static void setCustomSkin(UUID uuid, class_2960 skinId) {
        if (uuid == null || skinId == null) {
            return;
        }
        CUSTOM_SKINS.put(uuid, skinId);
        SKINS.put(uuid, skinId);
    }

    public static void clearCustomSkin(UUID uuid) {
        if (uuid == null) {
            return;
        }
        CUSTOM_SKINS.remove(uuid);
        // Removing the SKINS entry too makes the next resolve cache the default again and request
        // the player's skin anew.
        SKINS.remove(uuid);
    }

    public static class_2960 resolve(UUID uuid, String nickname) {
        if (uuid == null) {
            return class_1068.method_4648(new UUID(0L, 0L));
        }
        class_2960 custom = CUSTOM_SKINS.get(uuid);
        if (custom != null) {
            return custom;
        }

        class_2960 cached = SKINS.get(uuid);
        if (cached != null) {
            return cached;
        }

        class_2960 fallback = class_1068.method_4648(uuid);
        // Cached before the request so later calls hit the cache and the skin is requested only
        // once per UUID until cleared.
        SKINS.put(uuid, fallback);

        class_310 client = class_310.method_1551();
        if (client == null) {
            return fallback;
        }

        class_1071 provider = client.method_1582();
        GameProfile profile = new GameProfile(uuid, nickname == null ? "" : nickname);
        provider.method_4652(profile, (type, id, texture) -> {
            if (type == MinecraftProfileTexture.Type.SKIN) {
                // Only the SKIN texture type replaces the cached default; other texture types
                // reported to the callback are ignored.
                SKINS.put(uuid, id);
            }
        }, true);

        return fallback;
    }
}
