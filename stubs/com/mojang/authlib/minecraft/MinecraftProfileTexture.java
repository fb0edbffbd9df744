// Stand-in for Mojang authlib's MinecraftProfileTexture: a profile texture, passed to skin callbacks.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    /**
     * Only SKIN is listed here; authlib's Type also has CAPE and ELYTRA.
     */
    public enum Type {
        SKIN
    }
}
