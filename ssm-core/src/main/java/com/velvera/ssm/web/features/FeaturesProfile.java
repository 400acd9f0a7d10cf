/*
 * Marks a class or bean method for registration only when FeaturesCondition finds one of its enum
 * features or raw string keys enabled; both lists default to empty.
 */
package com.velvera.ssm.web.features;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE, ElementType.METHOD } )
@Documented
@Conditional(FeaturesCondition.class)
public @interface FeaturesProfile {
    // if any of the feature is enabled, enable this component
    SSMWebFeatureEnum[] value() default {};
    String[] keys() default {};
}
