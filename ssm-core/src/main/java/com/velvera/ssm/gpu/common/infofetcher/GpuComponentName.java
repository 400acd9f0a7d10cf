/*
 * Immutable wrapper of a file name, used as the key of the per-component map that GpuInfoFetcher
 * implementations return. Two instances are equal exactly when their names are equal.
 */
package com.velvera.ssm.gpu.common.infofetcher;

import java.util.Objects;

/**
 * The file name a GPU component's information is saved under (e.g. "GPU_SXM_1.json").
 */
public final class GpuComponentName {
    private final String name;

    public GpuComponentName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Null names are allowed; two null names are equal and hash to 0.
        return o instanceof GpuComponentName && Objects.equals(name, ((GpuComponentName) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
