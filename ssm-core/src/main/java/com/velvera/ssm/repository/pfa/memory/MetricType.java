/*
 * Metric categories whose numeric index is what performance data rows record as their type.
 */
package com.velvera.ssm.repository.pfa.memory;

public enum MetricType {
    NONE(0),
    MEMORY(1),
    ;
    private final int index;

    MetricType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
