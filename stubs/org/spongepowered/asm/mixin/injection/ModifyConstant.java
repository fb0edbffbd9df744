// Stand-in for SpongePowered Mixin 0.8's @ModifyConstant (applying mixins is not rebuilt here).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ModifyConstant {
    String[] method() default {};

    Constant[] constant() default {};
}
