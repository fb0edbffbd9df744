// Stand-in for Minecraft 1.16.1's ProgressScreen (class_435): a title and a stage while something loads.
package net.minecraft;

public class class_435 extends class_437 {
    public class_435() {
        super(class_2585.field_24366);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
