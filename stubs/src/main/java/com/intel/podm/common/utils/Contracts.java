/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.utils;

public final class Contracts {
    private Contracts() {
    }

    public static <T> T requiresNonNull(T obj, String name) {
        if (obj == null) {
            throw new IllegalArgumentException(name + " should not be null");
        }
        return obj;
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
