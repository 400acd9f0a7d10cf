/*
 * Runtime-visible class annotation, inherited by subclasses, with four required values: a default
 * flag, a short and a full name, and whether finding no services is allowed.
 */
package com.velvera.ssm.tool.genconfig.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DiscoveryType {
    boolean isDefault();

    String name();

    String fullName();

    boolean allowNoServices();
}
