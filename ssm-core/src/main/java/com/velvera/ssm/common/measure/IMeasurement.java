/*
 * A measurement returns a map of named values, and through get it can also serve as a Supplier.
 */
package com.velvera.ssm.common.measure;

import java.util.Map;
import java.util.function.Supplier;

public interface IMeasurement extends Supplier<Map<String, ?>> {
    Map<String, ?> measure();

    /**
     * <p>
     * Gets a result.
     *
     * @return a result
     */
    @Override
    default Map<String, ?> get() {
        return measure();
    }

    default String getName() {
        return getClass().getSimpleName();
    }
}
