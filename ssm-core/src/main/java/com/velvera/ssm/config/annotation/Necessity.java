/*
 * Carries a Level, Optional or Mandatory, which defaults to Optional; no target or retention is
 * declared.
 */
package com.velvera.ssm.config.annotation;

import java.lang.annotation.Inherited;

@Inherited
public @interface Necessity {

    public static enum Level {
        Optional,
        Mandatory
    }
    
    Level value() default Level.Optional;
}
