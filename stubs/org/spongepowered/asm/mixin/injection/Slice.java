// Stand-in for SpongePowered Mixin 0.8's @Slice: where an injector starts looking.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Slice {
    At from() default @At("HEAD");
}
