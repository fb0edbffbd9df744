// Stand-in for SpongePowered Mixin 0.8's @ModifyVariable (applying mixins is not rebuilt here).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ModifyVariable {
    String[] method() default {};

    Slice slice() default @Slice;

    At at();

    int ordinal() default -1;

    boolean remap() default true;
}
