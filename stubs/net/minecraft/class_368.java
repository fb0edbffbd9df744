// Stand-in for Minecraft 1.16.1's Toast (class_368): drawn by the toast manager until its draw says HIDE.
package net.minecraft;

public interface class_368 {
    /** draw: startTime is the time the toast has been shown, in ms */
    class_369 method_1986(class_4587 matrices, class_374 manager, long startTime);

    /** Visibility */
    enum class_369 {
        /** SHOW */
        field_2210,
        /** HIDE */
        field_2209;
    }
}
