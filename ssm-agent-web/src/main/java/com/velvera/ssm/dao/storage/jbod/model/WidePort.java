/*
 * Groups several member ports into one wide port and reports the parent expander, attached device
 * and zone permission of the first member in insertion order. An empty wide port returns null,
 * null and 0.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Define an SAS wide port on SAS topology
 *
 */
public class WidePort extends SASPort {

    private static final long serialVersionUID = 1L;

    /**
     * Equality depends on this set alone; the inherited index is neither compared nor hashed. Two
     * wide ports with different indexes but equal members are therefore equal.
     */
    private Set<ISASPort>     ports            = new LinkedHashSet<>();

    @Override
    public Expander getParentDevice() {
        if (this.ports.isEmpty()) {
            return null;
        }
        return this.ports.toArray(new ISASPort[0])[0].getParentDevice();
    }

    @Override
    public ISASDevice getAttachedDevice() {
        if (this.ports.isEmpty()) {
            return null;
        }
        return this.ports.toArray(new ISASPort[0])[0].getAttachedDevice();
    }

    @Override
    public byte getZperm() {
        if (this.ports.isEmpty()) {
            return 0;
        }
        return this.ports.toArray(new ISASPort[0])[0].getZperm();
    }

    /**
     * to add a port into the port list of this wide port
     */
    public WidePort addPort(ISASPort port) {
        // Removing an equal member first makes the set store the given instance and move it to the
        // end. If the first member is replaced this way, the getters read the next member instead.
        if (this.ports.contains(port)) {
            this.ports.remove(port);
        }
        this.ports.add(port);
        return this;
    }

    public WidePort addPorts(ISASPort ... ports) {
        Stream.of(ports).forEach(this::addPort);
        return this;
    }

    public WidePort addPorts(Collection<ISASPort> ports) {
        ports.forEach(this::addPort);
        return this;
    }

    /**
     * Returns a copy in insertion order, so edits to it do not change the members.
     */
    public List<ISASPort> getPorts() {
        return new ArrayList<>(this.ports);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof WidePort)) {
            return false;
        }

        WidePort o = (WidePort) obj;
        if (!Objects.equals(this.ports, o.ports)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { this.ports });
    }

}
