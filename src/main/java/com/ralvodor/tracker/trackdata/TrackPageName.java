/*
 * RUNTIME retention is what lets reflection see this mark while the app runs; value is "" when no
 * name is given.
 */
package com.ralvodor.tracker.trackdata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity whose visits are tracked as pages even when it is a FragmentActivity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackPageName {
    String value() default "";
}
