// Stand-in for Minecraft 1.16.1's MathHelper (class_3532): clamping, ceiling and linear interpolation.
package net.minecraft;

public class class_3532 {
    /** clamp(int) */
    public static int method_15340(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    /** clamp(long) */
    public static long method_24156(long value, long min, long max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    /** clamp(float) */
    public static float method_15363(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    /** ceil */
    public static int method_15386(float value) {
        int i = (int) value;
        return value > (float) i ? i + 1 : i;
    }

    /** lerp */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
