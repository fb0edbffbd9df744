// Stand-in for Minecraft 1.16.1's AdvancementDisplay (class_185): an advancement's icon and whether it shows a toast.
package net.minecraft;

public class class_185 {
    private final class_1799 icon;
    private final boolean showToast;

    public class_185(class_1799 icon, boolean showToast) {
        this.icon = icon;
        this.showToast = showToast;
    }

    /** getIcon */
    public class_1799 method_821() {
        return this.icon;
    }

    /** shouldShowToast */
    public boolean method_823() {
        return this.showToast;
    }
}
