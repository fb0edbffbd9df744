/*
 * Stores user-picked skin PNGs per player and binds them as textures that PlayerSkinCache hands
 * out before any other skin. applySkinFile checks the size, copies the file to the player's stored
 * path and calls loadStoredSkin, which decodes it again, queues the texture registration on the
 * client and records the skin in PlayerSkinCache from that queued task. The local player, matched
 * against MCSRRankedSimulatorClient.LOCAL_PLAYER, gets its own file, a fixed texture id, and its
 * source path remembered in LocalProfileStore. reloadPersistedSkin and reloadAllMatchPlayerSkins
 * rebuild these bindings from disk for the local player and every player in match history.
 */
package com.example.mcsrranked.sim.gui.util;

import com.example.mcsrranked.sim.MCSRRankedSimulatorClient;
import com.example.mcsrranked.sim.local.LocalProfileStore;
import com.example.mcsrranked.sim.model.OnlinePlayer;
import com.example.mcsrranked.sim.model.SimMatchData;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Manages user-uploaded PNG skins, keyed by the player's {@link java.util.UUID}.
 * <p>
 * Only 64×32 or 64×64 Minecraft skin PNGs are accepted. Stored under
 * {@code config/mcsrranked_skins/<uuid>.png}; the local player's skin is kept at
 * {@code config/mcsrranked_custom_skin.png}.
 */
public final class CustomSkinService {

    /** Texture id used for the local player's skin. */
    private static final class_2960 LOCAL_SKIN_ID = new class_2960("mcsrranked-simulator", "custom_skin/local");
    /**
     * Kept directly in the config directory, apart from the per-UUID folder below.
     */
    private static final String STORED_FILE = "mcsrranked_custom_skin.png";
    private static final String SKINS_DIR = "mcsrranked_skins";
    /**
     * Set on every failure path of applySkinFile and loadStoredSkin, and cleared at the start of
     * applySkinFile.
     */
    private static volatile String lastError = "";

    private CustomSkinService() {
    }

    /** Last error from the most recent {@link #applySkinFile}; empty on success. */
    public static String getLastError() {
        return lastError;
    }

    public static Path getStoredSkinPath() {
        return FabricLoader.getInstance().getConfigDir().resolve(STORED_FILE);
    }

    /**
     * Returns null only for a null UUID. If LOCAL_PLAYER is not set yet, the local UUID falls
     * through to the per-UUID folder like any other player.
     */
    public static Path getStoredSkinPath(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        if (isLocalPlayer(uuid)) {
            return getStoredSkinPath();
        }
        return getSkinsDirectory().resolve(uuid + ".png");
    }

    private static Path getSkinsDirectory() {
        return FabricLoader.getInstance().getConfigDir().resolve(SKINS_DIR);
    }

    /**
     * False whenever LOCAL_PLAYER is null, so the local-player special cases only apply once that
     * field is set.
     */
    private static boolean isLocalPlayer(UUID uuid) {
        return MCSRRankedSimulatorClient.LOCAL_PLAYER != null
                && uuid.equals(MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID());
    }

    private static class_2960 textureIdFor(UUID uuid) {
        if (isLocalPlayer(uuid)) {
            return LOCAL_SKIN_ID;
        }
        // Hyphens are stripped from the UUID to form the path part of the texture id, so each
        // non-local UUID gets its own fixed id.
        return new class_2960("mcsrranked-simulator", "custom_skin/" + uuid.toString().replace("-", ""));
    }

    public static boolean hasStoredSkin(UUID uuid) {
        Path stored = getStoredSkinPath(uuid);
        return stored != null && Files.isRegularFile(stored);
    }

    public static boolean applySkinFile(Path source, UUID uuid) {
        lastError = "";
        if (source == null || uuid == null || !Files.isRegularFile(source)) {
            lastError = "文件不存在";
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client == null) {
            lastError = "客户端未就绪";
            return false;
        }

        try {
            Path stored = getStoredSkinPath(uuid);
            if (stored == null) {
                lastError = "无效 UUID";
                return false;
            }
            // Only the dimensions are checked here; the probe is closed before the result is acted
            // on, and a decode failure stops the call before anything is copied.
            try (InputStream check = Files.newInputStream(source)) {
                class_1011 probe = class_1011.method_4309(check);
                boolean valid = isValidSkinSize(probe.method_4307(), probe.method_4323());
                probe.close();
                if (!valid) {
                    lastError = "皮肤尺寸须为 64x32 或 64x64";
                    return false;
                }
            } catch (IOException e) {
                lastError = "加载皮肤失败";
                return false;
            }
            // A copy or directory failure lands in the outer catch with its own message, while a
            // bad image was already rejected above.
            Files.createDirectories(stored.getParent());
            Files.copy(source, stored, StandardCopyOption.REPLACE_EXISTING);
            // The absolute source path is passed along so that, for the local player,
            // LocalProfileStore remembers which file was picked.
            return loadStoredSkin(uuid, stored, source.toAbsolutePath().toString());
        } catch (IOException e) {
            lastError = "读取皮肤失败";
            return false;
        }
    }

    /**
     * Re-registers the stored skin for {@code uuid} on the texture manager and binds the cache;
     * clears the cached custom skin if no file is stored.
     */
    public static void reloadPersistedSkin(UUID uuid) {
        if (uuid == null) {
            return;
        }
        Path stored = getStoredSkinPath(uuid);
        // No stored file means the custom binding is dropped, so resolve falls back to the normal
        // skin lookup.
        if (stored == null || !Files.isRegularFile(stored)) {
            PlayerSkinCache.clearCustomSkin(uuid);
            return;
        }
        // For the local player the path remembered in LocalProfileStore is passed back so
        // reloading rewrites the same value; if none is remembered, the stored path is used.
        String rememberedPath = isLocalPlayer(uuid)
                ? LocalProfileStore.getCustomSkinPath()
                : stored.toString();
        loadStoredSkin(uuid, stored, rememberedPath != null ? rememberedPath : stored.toString());
    }

    /**
     * Re-binds every stored skin the session might display: the local player plus all
     * UUIDs in match history.
     */
    public static void reloadAllMatchPlayerSkins() {
        // The set makes sure each UUID, including the local one, is reloaded once even when it
        // appears in many matches.
        Set<UUID> seen = new HashSet<>();
        if (MCSRRankedSimulatorClient.LOCAL_PLAYER != null) {
            UUID local = MCSRRankedSimulatorClient.LOCAL_PLAYER.getUUID();
            reloadPersistedSkin(local);
            seen.add(local);
        }
        // Any exception or initializer error from reading match history ends the loop silently;
        // skins already reloaded stay bound.
        try {
            for (SimMatchData match : LocalProfileStore.getMatches()) {
                for (OnlinePlayer player : match.getPlayers()) {
                    if (player != null && player.getUUID() != null && seen.add(player.getUUID())) {
                        reloadPersistedSkin(player.getUUID());
                    }
                }
            }
        } catch (ExceptionInInitializerError | Exception ignored) {
        }
    }

    private static boolean loadStoredSkin(UUID uuid, Path stored, String rememberedPath) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            lastError = "客户端未就绪";
            return false;
        }

        // Chosen up front so the queued task and the cache both refer to the same id.
        class_2960 skinId = textureIdFor(uuid);
        try (InputStream in = Files.newInputStream(stored)) {
            class_1011 image = class_1011.method_4309(in);
            if (!isValidSkinSize(image.method_4307(), image.method_4323())) {
                image.close();
                lastError = "皮肤尺寸须为 64x32 或 64x64";
                return false;
            }

            // Release, registration and the cache update all run in the queued task, so resolve
            // only returns the id after the texture exists.
            client.execute(() -> {
                if (client.method_1531().method_4619(skinId) != null) {
                    client.method_1531().method_4615(skinId);
                }
                class_1043 texture = new class_1043(image);
                client.method_1531().method_4616(skinId, texture);
                PlayerSkinCache.setCustomSkin(uuid, skinId);
            });

            // Runs right away on the calling thread, before the queued registration above.
            if (isLocalPlayer(uuid)) {
                LocalProfileStore.setCustomSkinPath(rememberedPath);
            }
            return true;
        } catch (IOException e) {
            lastError = "加载皮肤失败";
            return false;
        }
    }

    private static boolean isValidSkinSize(int width, int height) {
        // Only the two standard skin layouts pass: width exactly 64 and height 32 or 64.
        return width == 64 && (height == 32 || height == 64);
    }
}
