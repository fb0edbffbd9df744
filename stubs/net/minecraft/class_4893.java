// Stand-in for Minecraft 1.16.1's TickableElement (class_4893): something ticked by the client loop.
package net.minecraft;

public interface class_4893 {
    void method_25393();
}
