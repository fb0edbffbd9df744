// Stand-in for Minecraft 1.16.1's Item (class_1792): an item type with its maximum damage (0 = not damageable).
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxDamage;

    public class_1792(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    /** getMaxDamage */
    public final int method_7841() {
        return this.maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }
}
