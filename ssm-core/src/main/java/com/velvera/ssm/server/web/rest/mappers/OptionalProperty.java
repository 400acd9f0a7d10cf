package com.velvera.ssm.server.web.rest.mappers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a REST bean property that is written only when the client asks for all fields
 * ("fields=all"); see SSMBeanPropertyFilter.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface OptionalProperty {

    /** Whether the property is optional, i.e. left out unless all fields are selected. */
    boolean optinal() default true;
}
