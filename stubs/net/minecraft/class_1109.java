// Stand-in for Minecraft 1.16.1's PositionedSoundInstance (class_1109): a sound event with pitch and volume.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_3414 sound;
    private final float volume;
    private final float pitch;

    public class_1109(class_3414 sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** master: a non-positional sound of the MASTER category, volume 0.25 */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        // Ignores volume, which Minecraft's method uses.
        return new class_1109(sound, 0.25F, pitch);
    }
}
