/*
 * Marks a type or bean method to be registered only when FeaturesCondition finds one of its value
 * features or keys enabled; leaving both empty excludes it.
 */
package com.velvera.ssm.server.features;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
@Documented
@Conditional(FeaturesCondition.class)
public @interface FeaturesProfile {
	SSMServerFeatureEnum[] value() default {};
	String[] keys() default {};
}
