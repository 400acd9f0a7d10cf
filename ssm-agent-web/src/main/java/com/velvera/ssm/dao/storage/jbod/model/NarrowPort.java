/*
 * Models a single-link port owned by one expander, with an optional attached device and a zone
 * permission byte that starts at 1.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import java.util.Arrays;
import java.util.Objects;

/**
 * Define an SAS narrow port on SAS topology
 *
 */
public class NarrowPort extends SASPort {

    private static final long serialVersionUID = 1L;

    private byte              zperm            = 1;

    private Expander          expander;

    private ISASDevice        attachedDevice;

    /**
     * Holds the parent's WWN as it was when setParentDevice ran. It is not refreshed if the
     * expander's WWN changes later.
     */
    private String            expanderAddress;

    @Override
    public Expander getParentDevice() {
        return this.expander;
    }

    /**
     * Dereferences the argument right away to copy its WWN, so a null expander throws
     * NullPointerException.
     */
    public NarrowPort setParentDevice(Expander expander) {
        this.expander = expander;
        this.expanderAddress = this.expander.getWWN();
        return this;
    }

    @Override
    public ISASDevice getAttachedDevice() {
        return this.attachedDevice;
    }

    public NarrowPort setAttachedDevice(ISASDevice disk) {
        this.attachedDevice = disk;
        return this;
    }

    public NarrowPort setZperm(byte zperm) {
        this.zperm = zperm;
        return this;
    }

    @Override
    public byte getZperm() {
        return this.zperm;
    }

    /**
     * Two narrow ports are equal when their indexes match through SASPort.equals and their cached
     * expander WWNs match. The attached device and zperm do not count.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof NarrowPort)) {
            return false;
        }

        NarrowPort o = (NarrowPort) obj;
        if (!super.equals(o)) {
            return false;
        }
        if (!Objects.equals(this.expanderAddress, o.expanderAddress)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { super.hashCode(), this.expanderAddress });
    }

}
