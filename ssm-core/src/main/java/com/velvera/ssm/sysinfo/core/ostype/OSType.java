package com.velvera.ssm.sysinfo.core.ostype;

import com.google.inject.BindingAnnotation;
import com.velvera.ssm.sysinfo.core.ostype.OSTypeEnum.OSSubtypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OS type annotation definition. This annotation will be used to define which implementation should
 * be binding by the OS type and subtype.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@BindingAnnotation
public @interface OSType {
  OSTypeEnum value();
  // Defaults to UNKNOWN_SUBTYPE. A binding keyed only by OS type matches only a key whose subtype
  // is also UNKNOWN_SUBTYPE.
  OSSubtypeEnum subValue() default OSSubtypeEnum.UNKNOWN_SUBTYPE;
}
