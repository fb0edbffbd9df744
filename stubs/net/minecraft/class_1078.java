// Stand-in for Minecraft 1.16.1's TranslationStorage (class_1078): translations merged from assets/<namespace>/lang/<code>.json
// of every namespace, English first and then the selected languages.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class class_1078 extends class_2477 {
    private static final Pattern UNSUPPORTED_FORMAT = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");

    private final Map<String, String> translations;

    private class_1078(Map<String, String> translations) {
        this.translations = translations;
    }

    /** load: reads en_us and then each definition's file, later files overriding earlier keys */
    public static class_1078 method_4675(class_3300 manager, List<class_1077> definitions) {
        Map<String, String> map = new HashMap<>();
        // English is always read first, even when the list lacks it, so its keys stay the fallback
        // for every other language.
        loadCode(manager, "en_us", map);
        for (class_1077 definition : definitions) {
            if (!"en_us".equals(definition.getCode())) {
                loadCode(manager, definition.getCode(), map);
            }
        }
        return new class_1078(map);
    }

    private static void loadCode(class_3300 manager, String code, Map<String, String> map) {
        for (String namespace : manager.method_14487()) {
            class_2960 id = new class_2960(namespace, "lang/" + code + ".json");
            if (!manager.method_18234(id)) {
                continue;
            }
            try {
                for (class_3298 resource : manager.method_14489(id)) {
                    // A file that cannot be read or parsed is skipped silently, whereas the game
                    // logs a warning for it.
                    try (class_3298 r = resource; Reader reader = new InputStreamReader(r.method_14482(), StandardCharsets.UTF_8)) {
                        JsonElement root = JsonParser.parseReader(reader);
                        if (!root.isJsonObject()) {
                            continue;
                        }
                        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                            if (e.getValue().isJsonPrimitive()) {
                                map.put(e.getKey(), UNSUPPORTED_FORMAT.matcher(e.getValue().getAsString()).replaceAll("%$1s"));
                            }
                        }
                    } catch (IOException | RuntimeException ignored) {
                        // a broken language file is skipped, as the game does
                    }
                }
            } catch (IOException ignored) {
                // no such file
            }
        }
    }

    @Override
    public String method_4679(String key) {
        return this.translations.getOrDefault(key, key);
    }

    @Override
    public boolean method_4678(String key) {
        return this.translations.containsKey(key);
    }
}
