/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a Ref field: which JSON values are read as "unassigned" instead of a Ref holding them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface AsUnassigned {
    Strategy[] value() default {Strategy.WHEN_NULL};

    enum Strategy {
        WHEN_NULL,
        WHEN_EMPTY_COLLECTION
    }
}
