// Stand-in for SpongePowered Mixin 0.8's @At: an injection point (applying mixins is not rebuilt here).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    String value();

    String target() default "";

    int ordinal() default -1;

    Shift shift() default Shift.NONE;

    int opcode() default -1;

    /**
     * Mixin's Shift also has BEFORE and BY; only NONE and AFTER exist here.
     */
    enum Shift {
        NONE,
        AFTER
    }
}
