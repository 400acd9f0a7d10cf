package com.velvera.ssm.server.web.rest;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the parameter indicates user wants to filter data in a time range.
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface SinceUntil {

    /**
     *
     * @return since The start of the time range.
     */
    String since() default "";

    /**
     *
     * @return until The end of the time range.
     */
    String until() default "";

    /**
     *
     * @return fieldName The field the time filter is based on.
     */
    String fieldName();
}
