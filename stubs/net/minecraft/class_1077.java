// Stand-in for Minecraft 1.16.1's LanguageDefinition (class_1077): a language code with its display name and region.
package net.minecraft;

import java.util.Locale;

public class class_1077 implements Comparable<class_1077> {
    private final String code;
    private final String name;
    private final String region;

    public class_1077(String code, String region, String name) {
        this.code = code;
        this.region = region;
        this.name = name;
    }

    /** A definition named after the Java locale of the code (e.g. en_us: "English (United States)"). */
    public static class_1077 fromCode(String code) {
        // Name and region come from Java's locale data; the game reads them from pack.mcmeta.
        String[] parts = code.split("_", 2);
        Locale locale = parts.length == 2 ? new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT)) : new Locale(parts[0]);
        String name = locale.getDisplayLanguage(locale);
        String region = locale.getDisplayCountry(locale);
        return new class_1077(code, region.isEmpty() ? code : region, name.isEmpty() ? code : name);
    }

    public String getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return this.name + " (" + this.region + ")";
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_1077 && this.code.equals(((class_1077) o).code);
    }

    @Override
    public int hashCode() {
        return this.code.hashCode();
    }

    @Override
    public int compareTo(class_1077 other) {
        return this.code.compareTo(other.code);
    }
}
