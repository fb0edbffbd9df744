// Stand-in for Minecraft 1.16.1's BufferBuilder (class_287): tracks begin/end of a vertex batch; the vertices are dropped.
package net.minecraft;

public class class_287 implements class_4588 {
    private boolean building;

    public class_287(int initialCapacity) {
    }

    /** begin: fails when a batch is already being built */
    public void method_1328(int drawMode, class_293 format) {
        if (this.building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
    }

    /** end: fails when no batch is being built */
    public void method_1326() {
        if (!this.building) {
            throw new IllegalStateException("Not building!");
        }
        this.building = false;
    }

    /** isBuilding */
    public boolean method_22893() {
        return this.building;
    }

    @Override
    public class_4588 method_22912(double x, double y, double z) {
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public void method_1344() {
    }
}
