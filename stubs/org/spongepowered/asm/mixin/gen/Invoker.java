// Stand-in for SpongePowered Mixin 0.8's @Invoker: names the target member.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Invoker {
    String value() default "";
}
