// Stand-in for SpongePowered Mixin 0.8's LocalCapture: how an @Inject handler receives locals.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * Mixin's LocalCapture has more modes; only these two exist here.
 */
public enum LocalCapture {
    NO_CAPTURE,
    CAPTURE_FAILHARD
}
