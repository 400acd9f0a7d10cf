/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.common.types.net;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Locale;
import java.util.Objects;

/**
 * A MAC address as Redfish reports it ("AA:BB:CC:DD:EE:FF"); kept in lower case.
 */
public final class MacAddress {
    private final String address;

    @JsonCreator
    public MacAddress(String address) {
        this.address = address == null ? null : address.trim().toLowerCase(Locale.ENGLISH);
    }

    @JsonValue
    @Override
    public String toString() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MacAddress && Objects.equals(address, ((MacAddress) o).address);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(address);
    }
}
