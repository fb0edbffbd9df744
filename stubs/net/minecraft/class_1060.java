// Stand-in for Minecraft 1.16.1's TextureManager (class_1060): the registered textures by identifier; binding draws nothing.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    /**
     * Binding never loads a missing texture here, unlike the game.
     */
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    /** bindTexture */
    public void method_22813(class_2960 id) {
    }

    /** registerTexture: replaces (and frees) a texture registered under the same id */
    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old;
        synchronized (this.textures) {
            old = this.textures.put(id, texture);
        }
        if (old != null && old != texture) {
            old.method_4528();
        }
    }

    /** getTexture: null when none is registered */
    public class_1044 method_4619(class_2960 id) {
        synchronized (this.textures) {
            return this.textures.get(id);
        }
    }

    /** destroyTexture: unregisters and frees it */
    public void method_4615(class_2960 id) {
        class_1044 old;
        synchronized (this.textures) {
            old = this.textures.remove(id);
        }
        if (old != null) {
            old.method_4528();
        }
    }
}
