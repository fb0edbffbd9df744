// Stand-in for Minecraft 1.16.1's LanguageManager (class_1076): the languages that have a lang file on the class path,
// and the selected one (en_us unless chosen otherwise); applying it rebuilds the translations of Language (class_2477).
package net.minecraft;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

public class class_1076 {
    private class_1077 language;

    public class_1076(String code) {
        this.language = class_1077.fromCode(code);
    }

    static class_1077 defaultLanguage() {
        return class_1077.fromCode("en_us");
    }

    /** getAllLanguages */
    public SortedSet<class_1077> method_4665() {
        SortedSet<class_1077> out = new TreeSet<>();
        out.add(defaultLanguage());
        // The game lists the languages declared in pack.mcmeta, not those with lang files.
        for (String path : ClasspathResourceManager.listAssetPaths()) {
            int lang = path.indexOf("/lang/");
            if (lang > 0 && path.endsWith(".json") && path.indexOf('/', lang + 6) < 0) {
                out.add(class_1077.fromCode(path.substring(lang + 6, path.length() - 5)));
            }
        }
        return out;
    }

    /** getLanguage */
    public class_1077 method_4669() {
        return this.language;
    }

    /** apply: rebuilds the translations for the selected language */
    public void method_14491(class_3300 manager) {
        class_2477.method_29427(class_1078.method_4675(manager, Collections.singletonList(this.language)));
    }
}
