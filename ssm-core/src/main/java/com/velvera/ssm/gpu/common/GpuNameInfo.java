/*
 * Immutable value that pairs a GPU component's display name with its slot number. Its equals and
 * hashCode let it serve as a map key or set element.
 */
package com.velvera.ssm.gpu.common;

import java.util.Objects;

/**
 * The display name of a GPU component (e.g. "GPU3", "NVSwitch2") and its slot.
 */
public final class GpuNameInfo {
    private final String componentName;
    private final int slot;

    public GpuNameInfo(String componentName, int slot) {
        this.componentName = componentName;
        this.slot = slot;
    }

    public String getComponentName() {
        return componentName;
    }

    public int getSlot() {
        return slot;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and gives false. The class is final, so no subclass can
        // make equality lopsided.
        if (!(o instanceof GpuNameInfo)) {
            return false;
        }
        GpuNameInfo other = (GpuNameInfo) o;
        // Both parts must match, and two null names count as equal.
        return slot == other.slot && Objects.equals(componentName, other.componentName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentName, slot);
    }

    @Override
    public String toString() {
        // For example, ("GPU3", 3) prints "GPU3(slot 3)".
        return componentName + "(slot " + slot + ")";
    }
}
