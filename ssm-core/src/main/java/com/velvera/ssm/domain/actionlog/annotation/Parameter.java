/*
 * Runtime-retained field annotation carrying a name, a visibility flag and a type label that
 * defaults to "String".
 */
package com.velvera.ssm.domain.actionlog.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Parameter {
	String name();

	boolean isVisible();

	String type() default "String";
}
