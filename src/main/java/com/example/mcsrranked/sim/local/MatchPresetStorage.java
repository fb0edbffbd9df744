/*
 * Stores match option presets as one JSON file per preset, with the .rsp extension, in a presets
 * folder under the Fabric config directory. Saving flattens a MatchOption into one JSON object
 * through optionToJson. Listing reads each .rsp file back through readPreset, which applies only
 * the keys present, so partial files still load. Listing, name checks, export and save each create
 * the folder on demand, so callers need no setup step. Failures come back as null, false or an
 * empty list, except in savePreset, which throws IOException to its caller.
 */
package com.example.mcsrranked.sim.local;

import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.example.mcsrranked.sim.model.MatchOption;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 比赛预设存储（config/mcsrranked-simulator/presets/*.rsp），使用独立 JSON 持久化。
 */
public final class MatchPresetStorage
{
    /**
     * One shared Gson instance serves all reads and writes, converting only between JSON text and
     * JsonObject trees.
     */
    private static final Gson GSON = new Gson();
    /**
     * Resolved once when the class loads, so every method works against the same
     * mcsrranked-simulator/presets folder.
     */
    private static final Path PRESET_DIR = FabricLoader.getInstance().getConfigDir()
        .resolve("mcsrranked-simulator").resolve("presets");

    /**
     * One preset found on disk, held in final fields: the name taken from the file name, the file
     * location used for deletion, and the options parsed from its JSON.
     */
    public static final class PresetFile
    {
        public final String name;
        public final Path path;
        public final MatchOption option;

        PresetFile(String name, Path path, MatchOption option)
        {
            this.name = name;
            this.path = path;
            this.option = option;
        }
    }

    private MatchPresetStorage() {}

    /**
     * Returns presets in whatever order Files.list yields, unsorted. Files not ending in .rsp are
     * skipped, and a file readPreset cannot parse is dropped instead of failing the whole list. An
     * IOException while creating or listing the folder is logged and gives an empty list.
     */
    public static List<PresetFile> listPresets()
    {
        try
        {
            Files.createDirectories(PRESET_DIR);
            // The directory stream stays open until closed, hence try-with-resources.
            try (Stream<Path> stream = Files.list(PRESET_DIR))
            {
                return stream.filter(p -> p.toString().endsWith(".rsp"))
                    .map(MatchPresetStorage::readPreset)
                    .filter(f -> f != null)
                    .collect(Collectors.toList());
            }
        }
        catch (IOException e)
        {
            MCSRRankedSimulatorMod.LOGGER.warn("Failed to list presets", e);
            return Collections.emptyList();
        }
    }

    /**
     * Turns a user-entered name into a free preset path. It returns null when the name is null or
     * blank, when the file already exists, or when the folder cannot be created. Every character
     * outside ASCII letters, digits, underscore and hyphen becomes an underscore, so "My Run!"
     * maps to My_Run_.rsp, and two different names can map to the same file and be reported as
     * taken.
     */
    public static Path checkName(String name)
    {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) return null;

        String safe = trimmed.replaceAll("[^a-zA-Z0-9_\\-]", "_");
        Path path = PRESET_DIR.resolve(safe + ".rsp");
        try
        {
            Files.createDirectories(PRESET_DIR);
            // A non-null result always points at a file that did not exist at check time; null
            // tells the caller to pick another name.
            return Files.exists(path) ? null : path;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Writes the options plus a displayName entry to the given path, replacing any file already
     * there. Only PRESET_DIR is created, so a path elsewhere needs an existing parent. readPreset
     * never reads displayName back; the listed name comes from the file name.
     */
    public static boolean exportPreset(Path path, String displayName, MatchOption option)
    {
        try
        {
            Files.createDirectories(PRESET_DIR);
            JsonObject root = optionToJson(option);
            root.addProperty("displayName", displayName);
            Files.write(path, GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        catch (IOException e)
        {
            MCSRRankedSimulatorMod.LOGGER.warn("Failed to export preset", e);
            return false;
        }
    }

    public static void tryImport(ImportCallback callback)
    {
        // 不打开文件对话框：仅提示预设目录，并以空结果回调。
        MCSRRankedSimulatorMod.LOGGER.info("Preset import: place .rsp files in {}", PRESET_DIR);
        // The callback runs synchronously before tryImport returns. Because cancelled is false,
        // callers must check the preset itself for null to tell that nothing was imported.
        callback.onResult(null, false);
    }

    /**
     * Receives an import outcome; the only call shown passes a null preset and false.
     */
    public interface ImportCallback
    {
        void onResult(PresetFile preset, boolean cancelled);
    }

    /**
     * Builds the path with the same character replacement as checkName, but with no blank or
     * existence check. It therefore overwrites an existing preset of that name, and it writes no
     * displayName.
     */
    public static void savePreset(String name, MatchOption option) throws IOException
    {
        Files.createDirectories(PRESET_DIR);
        String safe = name.replaceAll("[^a-zA-Z0-9_\\-]", "_");
        Path file = PRESET_DIR.resolve(safe + ".rsp");
        Files.write(file, GSON.toJson(optionToJson(option)).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Parses one preset file into a fresh MatchOption, applying each key only when present, so
     * absent fields keep MatchOption's defaults. Any exception is swallowed and returns null,
     * which listPresets filters out: malformed JSON, a value of the wrong type, or a null root
     * from an empty file.
     */
    private static PresetFile readPreset(Path path)
    {
        try
        {
            String json = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            MatchOption opt = new MatchOption();
            if (root.has("manualMaxPlayers")) opt.setManualMaxPlayers(root.get("manualMaxPlayers").getAsInt());
            if (root.has("completions")) opt.setCompletions(root.get("completions").getAsInt());
            if (root.has("timeLimit")) opt.setTimeLimit(root.get("timeLimit").getAsInt());
            if (root.has("timeAttack")) opt.setTimeAttack(root.get("timeAttack").getAsInt());
            if (root.has("category")) opt.setCategoryId(root.get("category").getAsString());
            // Seeds are set unconditionally, because readSeedProperty already turns a missing key
            // into an empty string.
            opt.setOverworldSeed(readSeedProperty(root, "overworldSeed"));
            opt.setNetherSeed(readSeedProperty(root, "netherSeed"));
            opt.setTheEndSeed(readSeedProperty(root, "theEndSeed"));
            opt.setRngSeed(readSeedProperty(root, "rngSeed"));
            if (root.has("seedType")) opt.getSeedType().setFlagValue(root.get("seedType").getAsInt());
            if (root.has("gameModePayload")) opt.applyGameModePayload(root.get("gameModePayload").getAsString());
            if (root.has("roomName")) opt.setRoomName(root.get("roomName").getAsString());
            if (root.has("command")) opt.setCommand(root.get("command").getAsString());
            if (root.has("waitingImageUrl")) opt.setWaitingImageUrl(root.get("waitingImageUrl").getAsString());
            // The flag is restored only when both halves exist, since setFlagValue takes the two
            // values together.
            if (root.has("flag0") && root.has("flag1"))
                opt.getFlag().setFlagValue(root.get("flag0").getAsInt(), root.get("flag1").getAsInt());
            // For example, My_Run_.rsp is listed as My_Run_, whatever displayName the file holds.
            String name = path.getFileName().toString().replace(".rsp", "");
            return new PresetFile(name, path, opt);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Returns true only when a file was actually removed. A missing file gives false, and so does
     * any IOException, such as from a non-empty directory.
     */
    public static boolean deletePreset(Path path)
    {
        try
        {
            return Files.deleteIfExists(path);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Writes every option under the same keys readPreset looks for, so a saved preset reads back
     * into the same settings. The two-part flag is split into flag0 and flag1.
     */
    private static JsonObject optionToJson(MatchOption option)
    {
        JsonObject root = new JsonObject();
        root.addProperty("manualMaxPlayers", option.getManualMaxPlayers());
        root.addProperty("completions", option.getCompletions());
        root.addProperty("timeLimit", option.getTimeLimit());
        root.addProperty("timeAttack", option.getTimeAttack());
        root.addProperty("category", option.getCategoryId());
        root.addProperty("overworldSeed", option.getOverworldSeed());
        root.addProperty("netherSeed", option.getNetherSeed());
        root.addProperty("theEndSeed", option.getTheEndSeed());
        root.addProperty("rngSeed", option.getRngSeed());
        root.addProperty("seedType", option.getSeedType().getFlagValue());
        root.addProperty("gameModePayload", option.getGameModePayload());
        root.addProperty("roomName", option.getRoomName());
        root.addProperty("command", option.getCommand());
        root.addProperty("waitingImageUrl", option.getWaitingImageUrl());
        root.addProperty("flag0", option.getFlag().getFlagValue(0));
        root.addProperty("flag1", option.getFlag().getFlagValue(1));
        return root;
    }

    /**
     * Accepts a seed stored as either a JSON number or a string: 12345 and "12345" both yield
     * "12345". A missing key yields an empty string. A non-primitive value such as an object or
     * null throws, and readPreset catches it.
     */
    private static String readSeedProperty(JsonObject root, String key)
    {
        if (!root.has(key)) return "";
        if (root.get(key).getAsJsonPrimitive().isNumber())
            return String.valueOf(root.get(key).getAsLong());
        return root.get(key).getAsString();
    }
}
