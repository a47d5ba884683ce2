package com.selviro.ysframework.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防重复点击：a second click within the interval is ignored (applied by an aspect).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SingleClick {

    /** 快速点击的间隔（毫秒） */
    long value() default 1000;
}
