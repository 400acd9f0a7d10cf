package com.velvera.ssm.dao.storage.jbod.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Define a topology structure of an expander module, which may contain a list
 * of expanders and external ports.
 *
 */
public class ExpanderModule implements Serializable {

    private static final long       serialVersionUID = 1L;

    private static Logger           logger           = LoggerFactory.getLogger(ExpanderModule.class);

    /**
     * Kept in insertion order. The first expander added supplies the enclosure id, and
     * JBODChassis.getKey reads its WWN.
     */
    private Set<Expander>           expanders        = new LinkedHashSet<>();

    private Set<WidePort>           sasPorts          = new LinkedHashSet<>();

    private Set<DriveBay>           driveBays        = new LinkedHashSet<>();

    /**
     * Defaults to PRIMARY. Position and driveBays are not part of equality.
     */
    private Position                position         = Position.PRIMARY;

    /**
     * Get the expander list on this module.
     *
     * @return Expander list
     */
    public List<Expander> getExpanders() {
        return new ArrayList<>(this.expanders);
    }

    /**
     * Get the external port list on this module.
     *
     * @return the external port list.
     */
    public List<WidePort> getPorts() {
        return new ArrayList<>(this.sasPorts);
    }

    /**
     * Get the DriveBay list on this module.
     * @return the DriveBay list
     */
    public List<DriveBay> getDriveBay() {
        return new ArrayList<>(this.driveBays);
    }

    /**
     * Get the enclosure id of the expanders.
     *
     * @return enclosure id (null if no expanders existed)
     */
    public String getEnclosureId() {
        if (this.expanders.isEmpty()) {
            return null;
        }
        // Only the first-inserted expander is consulted; the enclosure ids of the others are not
        // checked.
        return this.expanders.toArray(new Expander[0])[0].getEnclosureId();
    }

    /**
     * Add a topology instance of an expander into the topology.
     *
     * @param expander topology instance
     * @return a topology instance of an expander module
     */
    public ExpanderModule addExpander(Expander expander) {
        // LinkedHashSet.add ignores an element equal to one already present, so the old entry is
        // removed first. The new instance then replaces it and moves to the end of the order.
        if (this.expanders.contains(expander)) {
            this.expanders.remove(expander);
        }
        this.expanders.add(expander);
        return this;
    }

    public ExpanderModule updateExpanderData(Expander exp) {
        for (Expander iter : this.expanders) {
            // Matches on WWN alone and updates only the first match; no match leaves the module
            // unchanged. A stored expander with a null WWN throws NullPointerException here.
            if (iter.getWWN().equals(exp.getWWN())) {
                // false keeps the stored expander's ports; only identity, enclosure and version
                // fields are copied.
                iter.updateData(exp, false);
                this.expanders = new LinkedHashSet<>(this.expanders);
                break;
            }
        }

        return this;
    }

    /**
     * Add some topology instances of a expanders into the topology.
     *
     * @param expanders (Expander instances)
     * @return a topology instance of an expander module
     */
    public ExpanderModule addExpanders(Collection<Expander> expanders) {
        expanders.forEach(this::addExpander);
        return this;
    }

    public ExpanderModule addExpanders(Expander ... expanders) {
        Stream.of(expanders).forEach(this::addExpander);
        return this;
    }

    /**
     * Add an external port instance into the topology.
     *
     * @param port topology instance
     */
    public void addPort(WidePort port) {
        // Same replace-and-move-to-end rule as addExpander.
        if (this.sasPorts.contains(port)) {
            this.sasPorts.remove(port);
        }
        this.sasPorts.add(port);
    }

    /**
     * Add some external port instance into the topology.
     *
     * @param ports (External Port instances)
     * @return a topology instance of an expander module
     */
    public ExpanderModule addPorts(Collection<WidePort> ports) {
        ports.forEach(this::addPort);
        return this;
    }

    public ExpanderModule addPorts(WidePort ... ports) {
        return addPorts(Arrays.asList(ports));
    }

    /**
     * Add a drive bay instance into the topology.
     *
     * @param bay DriveBay info.
     * @return a topology instance of an expander module
     */
    public ExpanderModule addDriveBay(DriveBay bay) {
        // Bays are equal by index alone, so a bay with an existing index replaces the stored one.
        if (this.driveBays.contains(bay)) {
            this.driveBays.remove(bay);
        }
        this.driveBays.add(bay);
        return this;
    }

    /**
     * Add some drive bay instances into the topology.
     *
     * @param bays (DriveBay instances)
     * @return a topology instance of an expander module
     */
    public ExpanderModule addDriveBays(Collection<DriveBay> bays) {
        bays.forEach(this::addDriveBay);
        return this;
    }

    public ExpanderModule addDriveBays(DriveBay ... bays) {
        return addDriveBays(Arrays.asList(bays));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof ExpanderModule)) {
            return false;
        }

        ExpanderModule o = (ExpanderModule) obj;
        // Both sets compare their elements, so equality follows the WWN and address of each
        // expander and each port's own equality.
        if (!Objects.equals(this.expanders, o.expanders)) {
            return false;
        }

        if (!Objects.equals(this.sasPorts, o.sasPorts)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { this.expanders, this.sasPorts });
    }

    public Position getPosition() {
        return this.position;
    }

    public ExpanderModule setPosition(Position position) {
        this.position = position;
        return this;
    }

    /**
     * Define position of the expander module
     *
     */
    public enum Position {
        PRIMARY, SECONDARY;

        public String getCapitalizeName() {
            // PRIMARY becomes "Primary". Locale.ENGLISH keeps the lowercasing independent of the
            // default locale.
            return StringUtils.capitalize(this.toString().toLowerCase(Locale.ENGLISH));
        }

    }

}
