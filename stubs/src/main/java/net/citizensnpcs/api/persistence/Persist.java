// Stand-in for Citizens' Persist: a trait field that Citizens saves with the NPC and loads back, under the name
// given (the field's name by default).
package net.citizensnpcs.api.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Persist {
    String value() default "";
}
