package com.velvera.ssm.ipmi.util;

import java.util.function.Supplier;

/**
 * Data supplier designed for IPMI need. A supplier caching data, controlled by {@code condition}. Data will cached
 * while {@code condition} not change. If condition changed, new data prepared by {@code delegate} and return.
 *
 */
public class IPMIDataSupplier<T> implements Supplier<T> {

    private Supplier<?> conditionSupplier;
    private Supplier<T> delegate;

    private Object condition;

    private transient volatile T value;

    /**
     * @param conditionSupplier Condition supplier
     * @param delegate Delegate data supplier
     */
    public IPMIDataSupplier(Supplier<?> conditionSupplier, Supplier<T> delegate) {
        this.conditionSupplier = conditionSupplier;
        this.delegate = delegate;
    }

    @Override
    public T get() {
        Object tmpCondition = conditionSupplier.get();
        synchronized (this) {
            if (condition == null || !condition.equals(tmpCondition)) {
                condition = tmpCondition;
                value = delegate.get();
            }
            return value;
        }
    }
}
