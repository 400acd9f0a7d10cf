package com.velvera.ssm.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention is required because OrderUtil reads the annotation with getAnnotation while
 * the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
public @interface Order {
    /**
     * The order value. Lowest are 1, highest are MAX_INT.
     * @return The order value.
     */
    int value() default 1;
}
