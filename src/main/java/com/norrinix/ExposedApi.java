/*
 * Marker annotation for methods and constructors, retained at runtime so that reflection can
 * detect it.
 */
package com.norrinix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({
        ElementType.METHOD,
        ElementType.CONSTRUCTOR,
})
public @interface ExposedApi {
}
