/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types.redfish;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks where in a resource an "Oem" object sits.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface OemType {
    Type value();

    enum Type {
        TOP_LEVEL_OEM,
        OEM_IN_LINKS,
        OEM_IN_ACTIONS,
        OEM_ELEMENT
    }
}
