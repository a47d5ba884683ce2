/*
 * Stand-in for the uni-app host runtime (DCloud), which no registry serves. Only the members that
 * the plug-in calls; the start command and the tests play the host with it.
 */
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that the uni side may call; uiThread says where the host runs it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    boolean uiThread() default true;
}
