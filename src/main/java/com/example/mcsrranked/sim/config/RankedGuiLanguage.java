/*
 * The saved code moves through SimulatorOptions: loadInto fills it, saveFrom writes it back, and
 * the resolvers fall back from it to language definitions, then the client's current language,
 * then en_us.
 */
package com.example.mcsrranked.sim.config;

import com.example.mcsrranked.sim.MCSRRankedSimulatorMod;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1077;
import net.minecraft.class_310;

/**
 * Persists which locale the Ranked GUI uses, in its own file separate from {@link SimulatorOptions}.
 */
public final class RankedGuiLanguage {
	public static final String EN_US = "en_us";

	private static final Path CONFIG_FILE = FabricLoader.getInstance()
			.getGameDir()
			.resolve("config")
			.resolve("mcsrranked_sim")
			.resolve("gui_language.json");

	private RankedGuiLanguage() {
	}

	/**
	 * A missing file applies en_us, but a file without guiLanguageCode applies nothing, and any
	 * read or parse failure, including a non-object root, is only logged; options then keep their
	 * prior value.
	 */
	public static void loadInto(SimulatorOptions options) {
		if (!Files.isRegularFile(CONFIG_FILE)) {
			options.applyLoadedGuiLanguageCode(EN_US);
			return;
		}
		try (Reader reader = Files.newBufferedReader(CONFIG_FILE, StandardCharsets.UTF_8)) {
			JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
			if (root.has("guiLanguageCode")) {
				options.applyLoadedGuiLanguageCode(root.get("guiLanguageCode").getAsString());
			}
		} catch (Exception e) {
			MCSRRankedSimulatorMod.LOGGER.warn("[RankedLanguage] Failed to read {}", CONFIG_FILE, e);
		}
	}

	public static void saveFrom(SimulatorOptions options) {
		try {
			Files.createDirectories(CONFIG_FILE.getParent());
			JsonObject root = new JsonObject();
			String code = options.getGuiLanguageCode();
			// A null code writes an empty object, which loadInto later reads as applying nothing
			// rather than en_us. Only IOException is caught.
			if (code != null) {
				root.addProperty("guiLanguageCode", code);
			}
			try (Writer writer = Files.newBufferedWriter(CONFIG_FILE, StandardCharsets.UTF_8)) {
				writer.write(root.toString());
			}
		} catch (IOException e) {
			MCSRRankedSimulatorMod.LOGGER.warn("[RankedLanguage] Failed to write {}", CONFIG_FILE, e);
		}
	}

	/**
	 * The saved GUI language code, or the game's current language when none is saved.
	 */
	public static String resolveEffectiveSelectionCode() {
		String saved = SimulatorOptions.get().getGuiLanguageCode();
		// Any non-null saved code wins, even an empty one, whereas resolveActiveCode treats empty
		// as unset: saved "" returns "" here but falls through there.
		if (saved != null) {
			return saved;
		}
		class_310 client = class_310.method_1551();
		return client != null ? client.method_1526().method_4669().getCode() : EN_US;
	}

	public static String resolveActiveCode(List<class_1077> definitions) {
		String override = SimulatorOptions.get().getGuiLanguageCode();
		if (override != null && !override.isEmpty()) {
			return override;
		}
		// Without an override the first definition's code is used; a null or empty list falls back
		// to the client's language, or en_us with no client.
		if (definitions != null && !definitions.isEmpty()) {
			return definitions.get(0).getCode();
		}
		class_310 client = class_310.method_1551();
		return client != null ? client.method_1526().method_4669().getCode() : EN_US;
	}

	public static String resolveActiveCode() {
		class_310 client = class_310.method_1551();
		if (client != null) {
			return resolveActiveCode(Collections.singletonList(client.method_1526().method_4669()));
		}
		return resolveActiveCode(Collections.emptyList());
	}

	public static boolean matchesRankedLangPath(String resourcePath, String activeCode) {
		if (activeCode == null || activeCode.isEmpty()) {
			return false;
		}
		// Exact, case-sensitive match on the whole path, e.g. "en_us" matches only
		// "lang/en_us.json".
		return ("lang/" + activeCode + ".json").equals(resourcePath);
	}
}
