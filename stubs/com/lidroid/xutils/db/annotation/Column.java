/* Stand-in for xUtils 2 (com.lidroid.xutils, not served): @Column of the DbUtils entity mapping. */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String column() default "";
    String defaultValue() default "";
}
