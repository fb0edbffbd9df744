// Stand-in for Minecraft 1.16.1's Advancement (class_161): an identifier and its display (null for hidden ones).
package net.minecraft;

public class class_161 {
    private final class_2960 id;
    private final class_185 display;

    public class_161(class_2960 id, class_185 display) {
        this.id = id;
        this.display = display;
    }

    /** getDisplay */
    public class_185 method_686() {
        return this.display;
    }

    /** getId */
    public class_2960 method_688() {
        return this.id;
    }
}
