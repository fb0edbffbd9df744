package com.example.mcsrranked.sim.gui.animate;

/**
 * Simple power-curve easing functions. Each constant exposes an
 * {@link #ease(float, float) ease(value, smoothness)} function that
 * maps a [0, 1] input onto a non-linear output curve.
 */
public enum EasingType {

    /** Ease-out: value rises fast then levels off. */
    EASE_OUT {
        @Override
        public float ease(float value, float smoothness) {
            // With smoothness 2 and value 0.5 this gives 1-0.5² = 0.75. Clamping keeps the result
            // in [0, 1] for positive smoothness.
            return 1 - (float) Math.pow(1 - clamp(value), smoothness);
        }
    },

    /** Ease-in: value ramps up slowly at first then accelerates. */
    EASE_IN {
        @Override
        public float ease(float value, float smoothness) {
            // With smoothness 2 and value 0.5 this gives 0.5² = 0.25.
            return (float) Math.pow(clamp(value), smoothness);
        }
    };

    /** Apply the easing curve at input {@code value} ∈ [0, 1] with given {@code smoothness}. */
    public abstract float ease(float value, float smoothness);

    /** Clamp the input into [0, 1]. */
    private static float clamp(float value) {
        // NaN passes through unchanged, because both comparisons fail.
        if (value < 0f) return 0f;
        return Math.min(value, 1f);
    }
}
