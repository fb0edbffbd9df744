// Stand-in for Minecraft 1.16.1's Language (class_2477): the translations in use; by default those of
// assets/<namespace>/lang/en_us.json on the class path (see TranslationStorage, class_1078).
package net.minecraft;

public abstract class class_2477 {
    private static volatile class_2477 instance;

    /** getInstance */
    public static class_2477 method_10517() {
        class_2477 language = instance;
        if (language == null) {
            synchronized (class_2477.class) {
                if (instance == null) {
                    instance = class_1078.method_4675(new ClasspathResourceManager(),
                            java.util.Collections.singletonList(class_1076.defaultLanguage()));
                }
                language = instance;
            }
        }
        return language;
    }

    /** setInstance */
    public static void method_29427(class_2477 language) {
        instance = language;
    }

    /** get: the translation, or the key when there is none */
    public abstract String method_4679(String key);

    /** hasTranslation */
    public abstract boolean method_4678(String key);
}
