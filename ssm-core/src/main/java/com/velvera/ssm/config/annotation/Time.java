/*
 * Marker for methods, kept at runtime and with no members; reflection over a method can only test
 * whether it is present.
 */
package com.velvera.ssm.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited @Target(ElementType.METHOD) @Retention(RetentionPolicy.RUNTIME)
public @interface Time {

}
