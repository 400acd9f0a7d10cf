/*
 * Marks a class, and through @Inherited its subclasses, with an integer order that can be read by
 * reflection at run time.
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
public @interface ConfigChain {
    int order();
}
