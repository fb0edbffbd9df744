// Stand-in for Minecraft 1.16.1's SoundManager (class_1144): there is no audio device, so sounds are not played.
package net.minecraft;

public class class_1144 {
    /** play */
    public void method_4873(class_1113 sound) {
    }

    /** stopAll */
    public void method_4881() {
    }
}
