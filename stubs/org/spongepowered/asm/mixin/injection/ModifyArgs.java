// Stand-in for SpongePowered Mixin 0.8's @ModifyArgs (applying mixins is not rebuilt here).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ModifyArgs {
    String[] method() default {};

    At at();

    int require() default -1;
}
