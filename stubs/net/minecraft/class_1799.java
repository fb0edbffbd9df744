// Stand-in for Minecraft 1.16.1's ItemStack (class_1799): an item with a damage value; the stack of AIR (or of nothing) is empty.
package net.minecraft;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799((class_1935) null);

    private final class_1792 item;
    private int damage;

    public class_1799(class_1935 item) {
        this.item = item == null ? null : item.method_8389();
    }

    /** isEmpty */
    public boolean method_7960() {
        // Unlike Minecraft, no stack count is checked here.
        return this == field_8037 || this.item == null || this.item == class_1802.field_8162;
    }

    /** getItem */
    public class_1792 method_7909() {
        return this.method_7960() ? class_1802.field_8162 : this.item;
    }

    /** getMaxDamage */
    public int method_7936() {
        return this.method_7909().method_7841();
    }

    /** setDamage */
    public void method_7974(int damage) {
        this.damage = Math.max(0, damage);
    }
}
