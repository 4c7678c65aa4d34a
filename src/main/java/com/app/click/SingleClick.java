/*
 * Marks a click handler method, kept at runtime so it can be read by reflection; value is the
 * discard window in milliseconds.
 */
package com.app.click;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防重复点击：value 毫秒内同一个 View 的再次点击被丢弃
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    long value() default 5000;
}
