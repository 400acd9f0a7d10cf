/*
 * Models a numbered drive slot that reaches its disk and its expander through one narrow port.
 * Both lookups read through the port at call time, so they reflect whatever that port holds at
 * that moment.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class DriveBay implements Serializable {

    private static final long serialVersionUID = 1L;

    private int        index;

    private NarrowPort port;

    public DriveBay(int index, NarrowPort port) {
        this.index = index;
        this.port = port;
    }

    public int getIndex() {
        return index;
    }

    public DriveBay setIndex(int index) {
        this.index = index;
        return this;
    }

    public NarrowPort getPort() {
        return port;
    }

    public DriveBay setPort(NarrowPort port) {
        this.port = port;
        return this;
    }

    /**
     * Returns null both when nothing is attached and when the attached device is not a TargetDisk,
     * because instanceof is false for null.
     */
    public TargetDisk getTargetDisk() {
        ISASDevice device = this.port.getAttachedDevice();
        if (!(device instanceof TargetDisk)) {
            return null;
        }
        return (TargetDisk) device;
    }

    public Expander getExpander() {
        return this.port.getParentDevice();
    }

    /**
     * Bays compare by index alone and hashCode uses the same field, so the port is ignored. Two
     * bays with index 3 on different ports are equal and replace each other in a set.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof DriveBay)) {
            return false;
        }

        DriveBay o = (DriveBay) obj;
        if (!Objects.equals(this.index, o.index)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { this.index });
    }
}
