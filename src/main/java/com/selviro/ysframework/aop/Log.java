/*
 * Marker for logging methods and constructors; CLASS retention keeps it in class files but hides
 * it from runtime reflection.
 */
package com.selviro.ysframework.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法日志：logs the call, its arguments and its time under the tag (applied by an aspect).
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface Log {

    // Tag the entries are written under when none is given.
    String value() default "AppLog";
}
