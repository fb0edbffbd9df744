// Stand-in for SpongePowered Mixin 0.8's @Constant: the constant a @ModifyConstant replaces.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Constant {
    double doubleValue() default 0.0;
}
