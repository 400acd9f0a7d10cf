/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.utils;

public final class Casts {
    private Casts() {
    }

    /**
     * Casts obj to type; throws ClassCastException with both type names when it is not one.
     */
    public static <T> T tryCast(Object obj, Class<T> type) {
        if (obj == null) {
            return null;
        }
        if (!type.isInstance(obj)) {
            throw new ClassCastException(obj.getClass().getName() + " cannot be cast to " + type.getName());
        }
        return type.cast(obj);
    }
}
