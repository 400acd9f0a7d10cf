/*
 * Holds one named zone's wide ports, keyed by port index, and its drive bays, both kept in
 * insertion order and created only when first needed. The add methods remove any entry with the
 * same key before adding, so the given object is stored and moves to the end of the order. The
 * getters return new lists, so changing a returned list does not change the zone.
 */
package com.velvera.ssm.dao.storage.jbod.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Zone implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private String name;
    /**
     * Keyed by WidePort.getIndex(), so the zone holds at most one port per index.
     */
    private Map<Integer, WidePort> ports;
    private Set<DriveBay> driveBays;
    
    public Zone(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Renaming changes equals and hashCode, so a zone already held in a set or map under its old
     * name will not be found by its new one.
     */
    public Zone setName(String name) {
        this.name = name;
        return this;
    }
    
    private void initDriveBays() {
        if (this.driveBays == null) {
            this.driveBays = new LinkedHashSet<DriveBay>();
        }
    }
    
    private void initPorts() {
        if (this.ports == null) {
            this.ports = new LinkedHashMap<Integer, WidePort>();
        }
    }
    
    public List<ISASPort> getPorts() {
        initPorts();
        // Returns a copy in insertion order, typed as the ISASPort interface.
        return new ArrayList<ISASPort>(this.ports.values());
    }
    
    /**
     * 
     * @param ports
     * @return this
     */
    public Zone removePorts(WidePort... ports) {
        initPorts();
        Stream.of(ports).forEach(p-> {
            WidePort remove = this.ports.remove(p.getIndex());
        });
        return this;
    }
    
    /**
     * 
     * @param widePort
     * @return this
     */
    public Zone addPort(WidePort widePort) {
        initPorts();
        // A plain put on an existing key keeps that key's old position in a LinkedHashMap, so the
        // removal moves the port to the end: ports 1, 2, 3 followed by addPort(2) give the order
        // 1, 3, 2.
        if(this.ports.containsKey(widePort.getIndex())) {
            this.ports.remove(widePort.getIndex());
        }
        this.ports.put(widePort.getIndex(), widePort);
        return this;
    }
    
    /**
     * 
     * @param driveBay
     * @return this
     */
    public Zone addDriveBay(DriveBay driveBay) {
        initDriveBays();
        // A LinkedHashSet ignores an add of an element equal to one it already holds, so the old
        // bay is removed first to store this instance and move it to the end.
        if (driveBays.contains(driveBay)) {
            driveBays.remove(driveBay);
        }
                
        driveBays.add(driveBay);
        
        return this;
    }
    
    /**
     * Add the given drive bays.
     * 
     * @param driveBays
     * @return this
     */
    public Zone addDriveBays(DriveBay... driveBays) {
        final List<DriveBay> driveBaysArray = Arrays.asList(driveBays);
        return addDriveBays(driveBaysArray);
    }
    
    /**
     * Add the given drive bays.
     * 
     * @param driveBays
     * @return this
     */
    public Zone addDriveBays(Collection<DriveBay> driveBays) {
        driveBays.forEach(this::addDriveBay);
        return this;
    }   
    
    public Zone removeDriveBays(DriveBay... driveBays) {
        initDriveBays();
        Stream.of(driveBays).forEach(this.driveBays::remove);
        return this;
    }
    
    public List<DriveBay> getDriveBays() {
        initDriveBays();
        return new ArrayList<DriveBay>(this.driveBays);
    }
    
    public String getDriveBayIdString() {
        // For bays with indexes 3 and 7 this gives "3, 7".
        return String.join(", ", getDriveBayIds());
    }
       
    public List<String> getDriveBayIds() {
        // Returns an empty list without creating the set when no bay has been added.
        if (this.driveBays == null) {
            return Collections.emptyList();
        }
        return this.driveBays.stream()
            .map(DriveBay::getIndex)
            .map(String::valueOf)
            .collect(Collectors.toList());
    }
    
    public List<TargetDisk> getTargetDisks() {
        initDriveBays();
        // Bays without a target disk are skipped, so this list can be shorter than getDriveBays().
        return this.driveBays.stream()
            .map(DriveBay::getTargetDisk)
            .filter(disk -> disk != null)
            .collect(Collectors.toList());
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Zone)) {
            return false;
        }
        Zone other = (Zone) obj;
        // Only the name is compared, so two zones with the same name but different ports or bays
        // are equal.
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {name });
    }
}
