/*
 * Runtime-retained field annotation that tags a field with one TargetTypeEnum value, so reflection
 * can read which kind of target the field identifies.
 */
package com.velvera.ssm.domain.actionlog.annotation;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TargetIDs {
	TargetTypeEnum type();
}
