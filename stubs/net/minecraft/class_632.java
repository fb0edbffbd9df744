// Stand-in for Minecraft 1.16.1's ClientAdvancementManager (class_632): the advancements the client knows.
package net.minecraft;

public class class_632 {
    private final class_163 manager = new class_163();

    /** getManager */
    public class_163 method_2863() {
        return this.manager;
    }
}
