package com.velvera.ssm.dao.storage.jbod.model;

import java.util.Arrays;
import java.util.Objects;

/**
 * Define an end device on SAS topology which means it cannot provide any I/O
 * fan-out in the topology.
 *
 */
public abstract class EndDevice implements ISASDevice {

    private static final long serialVersionUID = 1L;

    private String            wwn;

    private String            address;

    @Override
    public String getWWN() {
        return this.wwn;
    }

    @Override
    public String getAddress() {
        return this.address;
    }

    /*
     * to update the WWN of the device
     */
    @SuppressWarnings("unchecked")
    public <T extends EndDevice> T setWWN(String wwn) {
        // T is inferred from the call site, so assigning the result to a subclass this object is
        // not throws ClassCastException there.
        this.wwn = wwn;
        return (T) this;
    }

    /*
     * to update the address of the device
     */
    @SuppressWarnings("unchecked")
    public <T extends EndDevice> T setAddress(String address) {
        this.address = address;
        return (T) this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Any EndDevice subclass passes this check, so an Initiator and a TargetDisk with the same
        // WWN and address are equal.
        if (!(obj instanceof EndDevice)) {
            return false;
        }

        EndDevice o = (EndDevice) obj;
        // Null fields compare equal to null, so two devices with WWN and address both unset are
        // equal.
        if (!Objects.equals(this.wwn, o.wwn)) {
            return false;
        }
        if (!Objects.equals(this.address, o.address)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { this.wwn, this.address });
    }

}
