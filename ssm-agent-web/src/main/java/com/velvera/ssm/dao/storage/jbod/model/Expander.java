/*
 * Represents one expander in the SAS topology: identity and version strings, per-region version
 * strings, and three port collections. Ports are kept in a map keyed by port index and also in
 * separate disk and expander lists that are filled independently, so adding to one does not update
 * the others. Setters return this for chaining, and equality rests only on WWN and address.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Define an SAS expander on SAS topology
 *
 */
public class Expander implements ISASDevice {

    private static final long   serialVersionUID = 1L;

    private String              wwn;

    private String              address;

    private String              enclosureId;

    private String              mfgFwVersion;

    private String              mfgVersion;

    private String              platformVersion;

    private String              productName;

    private String              platformName;

    /**
     * Insertion-ordered, so getRegionVersions lists regions in the order they were first added. A
     * later put for the same region replaces the string but keeps its position.
     */
    private Map<Integer, String> regionVersions  = new LinkedHashMap<>();

    /**
     * Keyed by each port's own index, so adding a second port with the same index replaces the
     * first.
     */
    private Map<Integer, ISASPort> ports         = new LinkedHashMap<>();

    private List<NarrowPort>    diskPorts        = new LinkedList<>();

    private List<WidePort>      expPorts         = new LinkedList<>();

    /**
     * Copies identity and version fields from exp into this instance and merges region versions.
     * Entries from exp overwrite ones with the same region, and other existing regions stay. Ports
     * are merged only when updatePorts is true: the port map replaces by index, while the two
     * lists simply append exp's entries.
     */
    public Expander updateData(Expander exp, boolean updatePorts) {
        this.wwn = exp.wwn;
        this.address = exp.address;
        this.enclosureId = exp.enclosureId;
        this.mfgFwVersion = exp.mfgFwVersion;
        this.mfgVersion = exp.mfgVersion;
        this.platformName = exp.platformName;
        this.platformVersion = exp.platformVersion;
        this.regionVersions.putAll(exp.regionVersions);
        if (updatePorts) {
            this.ports.putAll(exp.ports);
            this.diskPorts.addAll(exp.diskPorts);
            this.expPorts.addAll(exp.expPorts);
        }
        return this;
    }

    /**
     * Get the list of expander ports.
     * @return the wide port list of this expander.
     */
    public List<WidePort> getExpPorts() {
        // Returns the live list, not a copy, so changes the caller makes show up in this expander.
        return this.expPorts;
    }

    /**
     * This method is used for add an expander port. It will return itself after added.
     * @param port the WidePort
     * @return return itself
     */
    public Expander addExpPort(WidePort port) {
        this.expPorts.add(port);
        return this;
    }

    /**
     * Get the list of disk ports.
     * @return the narrow port list of this expander.
     */
    public List<NarrowPort> getDiskPorts() {
        // Like getExpPorts, this returns the backing list itself.
        return this.diskPorts;
    }

    /**
     * This method is used for add a disk port. It will return itself after added.
     * @param port the NarrowPort
     * @return return itself
     */
    public Expander addDiskPort(NarrowPort port) {
        this.diskPorts.add(port);
        return this;
    }

    @Override
    public String getWWN() {
        return this.wwn;
    }

    @Override
    public String getAddress() {
        return this.address;
    }

    public String getEnclosureId() {
        return this.enclosureId;
    }

    public String getRegionVersion(int region) {
        return this.regionVersions.get(Integer.valueOf(region));
    }

    public Expander addRegionVersion(int region, String version) {
        this.regionVersions.put(Integer.valueOf(region), version);
        return this;
    }

    /**
     * Returns a copy, so callers can modify it without affecting this expander.
     */
    public Map<Integer, String> getRegionVersions() {
        return new LinkedHashMap<>(this.regionVersions);
    }

    public String getMFGFWVersion() {
        return this.mfgFwVersion;
    }

    public String getMFGVersion() {
        return this.mfgVersion;
    }

    public String getPlatformVersion() {
        return this.platformVersion;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getPlatformName() {
        return this.platformName;
    }

    /**
     * Builds a new list from the map values in insertion order; changes to it do not reach the
     * map.
     */
    public List<ISASPort> getPorts() {
        return this.ports.values()
                .stream()
                .collect(Collectors.toList());
    }

    public Expander addPort(ISASPort port) {
        this.ports.put(Integer.valueOf(port.getIndex()), port);
        return this;
    }

    /**
     * Wraps the varargs array with Arrays.asList and delegates, so each port goes through addPort.
     */
    public Expander addPorts(ISASPort ... ports) {
        return addPorts(Arrays.asList(ports));
    }

    public Expander addPorts(Collection<ISASPort> ports) {
        ports.forEach(this::addPort);
        return this;
    }

    public Expander setWWN(String wwn) {
        this.wwn = wwn;
        return this;
    }

    public Expander setAddress(String address) {
        this.address = address;
        return this;
    }

    public Expander setEnclosureId(String enclosureId) {
        this.enclosureId = enclosureId;
        return this;
    }

    public Expander setMFGFWVersion(String mfgFwVersion) {
        this.mfgFwVersion = mfgFwVersion;
        return this;
    }

    public Expander setMFGVersion(String mfgVersion) {
        this.mfgVersion = mfgVersion;
        return this;
    }

    public Expander setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
        return this;
    }

    public Expander setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public Expander setPlatformName(String platformName) {
        this.platformName = platformName;
        return this;
    }

    public ISASPort getPort(int index) {
        return this.ports.get(Integer.valueOf(index));
    }

    /**
     * Only WWN and address count; versions, ports and enclosure id are ignored. hashCode hashes
     * the same two fields, which keeps equal expanders in the same bucket.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Expander)) {
            return false;
        }

        Expander o = (Expander) obj;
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

    @Override
    public String toString() {
        // For WWN W1, address A1 and no platform name, this yields [Expander]W1,A1,null@ followed
        // by the hash code, because StringBuffer appends null as the text null.
        StringBuffer buff = new StringBuffer();
        buff.append("[Expander]")
            .append(this.wwn)
            .append(",")
            .append(this.address)
            .append(",")
            .append(this.platformName)
            .append("@")
            .append(hashCode());

        return buff.toString();
    }

}
