// Stand-in for SpongePowered Mixin 0.8's @Inject (applying mixins is not rebuilt here).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
    String[] method() default {};

    At[] at();

    boolean cancellable() default false;

    LocalCapture locals() default LocalCapture.NO_CAPTURE;

    int require() default -1;

    boolean remap() default true;
}
