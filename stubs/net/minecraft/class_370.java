// Stand-in for Minecraft 1.16.1's SystemToast (class_370): a title and description toast shown for 5 seconds.
package net.minecraft;

public class class_370 implements class_368 {
    private final class_371 type;
    private final class_2561 title;
    private final class_2561 description;

    public class_370(class_371 type, class_2561 title, class_2561 description) {
        this.type = type;
        this.title = title;
        this.description = description;
    }

    /** add */
    public static void method_27024(class_374 manager, class_371 type, class_2561 title, class_2561 description) {
        manager.method_1999(new class_370(type, title, description));
    }

    @Override
    public class_368.class_369 method_1986(class_4587 matrices, class_374 manager, long startTime) {
        class_327 textRenderer = manager.method_1995().field_1772;
        // Only the text is drawn here. The game's system toast draws its frame texture first.
        if (this.description == null) {
            textRenderer.method_27528(matrices, this.title, 18.0F, 12.0F, -256);
        } else {
            textRenderer.method_27528(matrices, this.title, 18.0F, 7.0F, -256);
            textRenderer.method_27528(matrices, this.description, 18.0F, 18.0F, -1);
        }
        return startTime < 5000L ? class_368.class_369.field_2210 : class_368.class_369.field_2209;
    }

    /** Type */
    public enum class_371 {
        /** TUTORIAL_HINT */
        field_2218;
    }
}
